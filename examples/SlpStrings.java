import com.syrerio.twg.libs.MultiLocaleBundle;
import com.syrerio.twg.libs.ServiceThread;
import com.syrerio.twg.libs.TWGVersion;
import java.util.Locale;

/**
 * The README's example: prints the Japanese SLP string of each key given, dumps the debug stack
 * of a ServiceThread, and prints the library version.
 */
public class SlpStrings {
    public static void main(String[] args) throws InterruptedException {
        MultiLocaleBundle slp = MultiLocaleBundle.getSharedBundle("com.syrerio.twg.engine.slp.slpConfigNLS");
        for (String key : args)
            System.out.println(key + " = " + slp.getString(Locale.JAPANESE, key, "(no such key)"));

        ServiceThread.setApplicationName("SlpStrings");
        ServiceThread worker = new ServiceThread(() -> {
            ServiceThread.pushDebugObject("printing the SLP strings");
            ServiceThread.dumpThreadDebugObjects(System.out);
        }, "slp-worker");
        worker.start();
        worker.join();

        System.out.println("TWG version " + TWGVersion.getVersionMajor() + "."
            + TWGVersion.getVersionMinor() + "." + TWGVersion.getVersionLevel());
    }
}

/*
 * Tests MultiLocaleBundle: per-locale lookups with an English fallback and default values, one
 * shared instance per family name, lookups from several threads at once, and families found only
 * through an external class loader. The class-level setup makes Japan the JVM default locale and
 * restores the saved default afterwards, so each expected value below holds with a Japanese
 * default.
 */
package com.syrerio.twg.libs;

import static org.junit.Assert.*;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.FutureTask;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MultiLocaleBundleTest {
    private static final String SLP = "com.syrerio.twg.engine.slp.slpConfigNLS";
    private static final String FAMILY = "com.syrerio.twg.libs.TestBundle";
    private static Locale savedDefault;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs once before any test; savedDefault keeps the previous default for restoreDefaultLocale.
     */
    @BeforeClass
    public static void japaneseDefaultLocale() {
        savedDefault = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
    }

    @AfterClass
    public static void restoreDefaultLocale() {
        Locale.setDefault(savedDefault);
    }

    @Test
    public void japaneseSlpStringsByKey() {
        // Compares a plain ResourceBundle lookup of the same family with the shared bundle, then
        // checks that a missing key with no default value throws MissingResourceException.
        assertEquals("追加", ResourceBundle.getBundle(SLP, Locale.JAPANESE).getString("slpAdd"));
        MultiLocaleBundle slp = MultiLocaleBundle.getSharedBundle(SLP);
        assertEquals("除去", slp.getString(Locale.JAPAN, "slpRemove"));
        assertThrows(MissingResourceException.class, () -> slp.getString(Locale.JAPAN, "noSuchKey"));
    }

    @Test
    public void stringsPerLocaleWithEnglishFallbackAndDefaultValue() {
        // French has no strings of its own here, yet it expects English, not the Japanese default
        // locale; JAPANESE and JAPAN both resolve to the Japanese strings, and a missing key with
        // a default gives that default.
        MultiLocaleBundle bundle = MultiLocaleBundle.getSharedBundle(FAMILY);
        assertEquals("japanese", bundle.getString(Locale.JAPAN, "greeting"));
        assertEquals("english", bundle.getString(Locale.US, "greeting"));
        assertEquals("english", bundle.getString(Locale.FRENCH, "greeting"));
        assertEquals("japanese", bundle.getString(Locale.JAPANESE, "greeting"));
        assertEquals("none", bundle.getString(Locale.JAPAN, "missing", "none"));
    }

    /**
     * A second thread reads the US string five million times while this thread keeps reading the
     * Japan string until the task is done. A lookup that leaked one thread's locale into the other
     * would make the task return false or an assertion here fail.
     */
    @Test
    public void threadsWithDifferentLocalesEachGetTheirOwnLanguage() throws Exception {
        MultiLocaleBundle bundle = MultiLocaleBundle.getSharedBundle(FAMILY);
        FutureTask<Boolean> english = new FutureTask<>(() -> {
            for (int i = 0; i < 5000000; i++)
                if (!bundle.getString(Locale.US, "greeting").equals("english")) return false;
            return true;
        });
        new Thread(english).start();
        while (!english.isDone())
            assertEquals("japanese", bundle.getString(Locale.JAPAN, "greeting"));
        assertTrue(english.get());
    }

    @Test
    public void oneSharedInstancePerNameUntilRemoved() {
        // removeSharedBundle drops the cached instance, so the next getSharedBundle builds a new
        // one.
        MultiLocaleBundle first = MultiLocaleBundle.getSharedBundle(FAMILY);
        assertSame(first, MultiLocaleBundle.getSharedBundle(FAMILY));
        MultiLocaleBundle.removeSharedBundle(FAMILY);
        assertNotSame(first, MultiLocaleBundle.getSharedBundle(FAMILY));
    }

    @Test
    public void unloadableFamilyThrowsAndIsNotCached() {
        String name = "com.syrerio.twg.libs.NoSuchBundle";
        // A family that cannot load throws, and leaves nothing cached for getSharedBundleIfExists
        // to return.
        assertThrows(MissingResourceException.class, () -> MultiLocaleBundle.getSharedBundle(name));
        assertNull(MultiLocaleBundle.getSharedBundleIfExists(name));
    }

    @Test
    public void extResourceClassloaderFindsItsOwnFamily() throws Exception {
        // The two property files exist only in the temporary folder, so construction fails before
        // the external loader is set.
        Files.writeString(folder.getRoot().toPath().resolve("ExtOnly.properties"), "greeting=external\n");
        Files.writeString(folder.getRoot().toPath().resolve("ExtOnly_en.properties"), "greeting=english\n");
        assertThrows(MissingResourceException.class, () -> new MultiLocaleBundle("ExtOnly"));
        // The null parent means this loader searches only the folder.
        MultiLocaleBundle.setExtResourceClassloader(new URLClassLoader(new URL[] { folder.getRoot().toURI().toURL() }, null));
        MultiLocaleBundle ext = new MultiLocaleBundle("ExtOnly");
        // Japan gets the base file's value, while US and French both get the English file's value.
        assertEquals("external", ext.getString(Locale.JAPAN, "greeting"));
        assertEquals("english", ext.getString(Locale.US, "greeting"));
        assertEquals("english", ext.getString(Locale.FRENCH, "greeting"));
    }
}

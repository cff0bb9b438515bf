/*
 * Tests ServiceThread: building and dumping a thread's debug object stack, the handling of an
 * exception that no code catches, and shutdown. The uncaught-exception case runs in a child JVM
 * started from this class's main, because that exception ends the JVM.
 */
package com.syrerio.twg.libs;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;

public class ServiceThreadTest {
    @Test
    public void debugStackOfARunningServiceThreadIsDumped() throws Exception {
        // Called on the JUnit thread, which is not a ServiceThread: push reports -1 and pop gives
        // null.
        assertEquals(-1, ServiceThread.pushDebugObject("not a ServiceThread"));
        assertNull(ServiceThread.popDebugObject());
        List<Object> seen = new ArrayList<>();
        // pushed holds the dump until the stack is built; dumped keeps the thread alive until both
        // dumps are taken.
        CountDownLatch pushed = new CountDownLatch(1);
        CountDownLatch dumped = new CountDownLatch(1);
        ServiceThread thread = new ServiceThread(() -> {
            // The stack starts empty, so this pop records null, and popPush then leaves "bottom"
            // as the only entry.
            seen.add(ServiceThread.popDebugObject());
            ServiceThread.popPushDebugObjects("bottom");
            // "bottom" sits at index 0, so this push returns 1; popping up to that index removes
            // both "dropped" entries.
            int mark = ServiceThread.pushDebugObject("dropped");
            seen.add(mark);
            ServiceThread.pushDebugObject("dropped too");
            ServiceThread.popDebugObjectsUpToIndex(mark);
            ServiceThread.pushDebugObject("replaced");
            // Replaces "replaced" with a ServicePrint, which writes its own line instead of a
            // toString() line.
            ServiceThread.popPushDebugObjects((ServicePrint) (msgs, t) -> msgs.addElement("printed by " + t.getName()));
            ServiceThread.pushDebugObject("popped");
            seen.add(ServiceThread.popDebugObject());
            // Its toString throws, so the dump must print an error line instead of failing.
            ServiceThread.pushDebugObject(new Object() {
                public String toString() { throw new IllegalStateException("boom"); }
            });
            pushed.countDown();
            try { dumped.await(); } catch (InterruptedException e) { }
        }, "debug-thread");
        thread.start();
        pushed.await();
        // The dump lists the stack top first, two spaces in, under a header for the thread; the
        // assertions check only that this block appears in each dump.
        String expected = "ServiceThread: " + thread + "\n"
            + "  <<Error generating debug print - java.lang.IllegalStateException: boom>>\n"
            + "  printed by debug-thread\n"
            + "  bottom\n";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ServiceThread.dumpThreadDebugObjects(new PrintStream(bytes, true));
        StringWriter writer = new StringWriter();
        ServiceThread.dumpThreadDebugObjects(writer);
        dumped.countDown();
        thread.join();
        assertEquals(Arrays.asList(null, 1, "popped"), seen);
        assertTrue(bytes.toString(), bytes.toString().contains(expected));
        // The Writer dump ends lines with CRLF, the PrintStream dump with LF.
        assertTrue(writer.toString(), writer.toString().contains(expected.replace("\n", "\r\n")));
    }

    @Test
    public void uncaughtExceptionIsLoggedAndEndsTheJvm() throws Exception {
        // Stderr is merged into stdout and read fully before waitFor, so the log output is
        // captured and the child cannot block on a full pipe. Exit code 255 and the logged message
        // show the exception was logged and ended the JVM.
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        Process child = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), ServiceThreadTest.class.getName())
            .redirectErrorStream(true).start();
        String output = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(output, 255, child.waitFor());
        assertTrue(output, output.contains("java.lang.IllegalStateException: uncaught"));
        assertTrue(output, output.contains("Unhandled exception in application ExitingApp"));
    }

    /** The child JVM of uncaughtExceptionIsLoggedAndEndsTheJvm. */
    public static void main(String[] args) {
        // Sets the name that the logged message must contain.
        ServiceThread.setApplicationName("ExitingApp");
        new ServiceThread(() -> { throw new IllegalStateException("uncaught"); }).start();
    }

    @Test
    public void shutdownStopsTheGroupsThreads() throws Exception {
        ServiceThread thread = new ServiceThread(() -> {
            // The loop swallows InterruptedException, so an interrupt alone would not end it; the
            // test waits up to ten seconds for the thread to die after shutdown.
            while (true) {
                try { Thread.sleep(10); } catch (InterruptedException e) { }
            }
        });
        thread.start();
        ServiceThread.shutdown();
        thread.join(10000);
        assertFalse(thread.isAlive());
    }
}

/*
 * Tests web mode, where threads attached to a StaticFieldHandler context get their own shared
 * bundles and application names. It also checks that an uncaught exception in such a ServiceThread
 * is logged while the JVM keeps running, and that removing a thread group takes its threads out of
 * web mode.
 */
package com.syrerio.twg.libs;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.Test;

public class WebModeTest {
    private static final String FAMILY = "com.syrerio.twg.libs.TestBundle";

    /** Runs task on a new thread attached to the named context, and returns its result. */
    private static <T> T inContext(String context, Callable<T> task) throws Exception {
        // A fresh thread is used because setContext attaches the current thread; the JUnit thread
        // stays outside every context. future.get passes on any failure of the task.
        FutureTask<T> future = new FutureTask<>(() -> {
            StaticFieldHandler.setContext(context);
            return task.call();
        });
        new Thread(future).start();
        return future.get();
    }

    @Test
    public void contextsKeepSeparateBundlesAndApplicationNames() throws Exception {
        MultiLocaleBundle one = inContext("one", () -> {
            ServiceThread.setApplicationName("AppOne");
            return MultiLocaleBundle.getSharedBundle(FAMILY);
        });
        MultiLocaleBundle two = inContext("two", () -> {
            ServiceThread.setApplicationName("AppTwo");
            return MultiLocaleBundle.getSharedBundle(FAMILY);
        });
        // Each context gets its own bundle, and the JUnit thread outside any context gets yet
        // another. A new thread in context "one" receives the same instance, so the bundle belongs
        // to the context, not the thread; application names are kept per context in the same way.
        assertNotSame(one, two);
        assertNotSame(one, MultiLocaleBundle.getSharedBundle(FAMILY));
        assertSame(one, inContext("one", () -> MultiLocaleBundle.getSharedBundle(FAMILY)));
        assertEquals("AppOne", inContext("one", ServiceThread::getApplicationName));
        assertEquals("AppTwo", inContext("two", ServiceThread::getApplicationName));
        assertFalse(ServiceThread.getApplicationName().startsWith("App"));
    }

    @Test
    public void serviceThreadOfAContextLogsItsExceptionAndTheJvmGoesOn() throws Exception {
        // The handler collects records from the TWGOpSysEvent logger and is removed in finally, so
        // later tests don't feed it.
        List<LogRecord> records = new ArrayList<>();
        Logger logger = Logger.getLogger(TWGOpSysEvent.class.getName());
        Handler handler = new Handler() {
            public void publish(LogRecord record) { records.add(record); }
            public void flush() { }
            public void close() { }
        };
        logger.addHandler(handler);
        try {
            ServiceThread thread = inContext("three", () -> {
                ServiceThread.setApplicationName("AppThree");
                ServiceThread t = new ServiceThread(() -> { throw new IllegalStateException("uncaught"); });
                t.start();
                return t;
            });
            thread.join();
        } finally {
            logger.removeHandler(handler);
        }
        // Exactly one record, naming AppThree and carrying the thrown exception; reaching these
        // asserts also shows the exception did not end this JVM.
        assertEquals(1, records.size());
        assertTrue(records.get(0).getMessage().contains("AppThree"));
        assertEquals("uncaught", records.get(0).getThrown().getMessage());
    }

    @Test
    public void threadsOfARemovedGroupLeaveTheirContext() throws Exception {
        CountDownLatch removed = new CountDownLatch(1);
        // The task waits for the group's removal before asking whether its thread is still in web
        // mode.
        FutureTask<Boolean> inWebMode = new FutureTask<>(() -> {
            removed.await();
            return StaticFieldHandler.isWeb();
        });
        // The ServiceThread is created by a thread in context "four" but started by the JUnit
        // thread; after its group is removed it is expected to be out of web mode.
        ServiceThread thread = inContext("four", () -> new ServiceThread(inWebMode));
        thread.start();
        StaticFieldHandler.removeThreadGroup(thread.getThreadGroup());
        removed.countDown();
        assertFalse(inWebMode.get());
    }
}

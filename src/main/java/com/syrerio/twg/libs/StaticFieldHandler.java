package com.syrerio.twg.libs;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps static-field holders once per context, so that several web applications sharing one JVM
 * each get their own. A thread belongs to at most one context; a thread that belongs to none
 * is not in web mode, and its callers keep their holders in plain static fields.
 */
public class StaticFieldHandler {
    /** The holders of each context, by context name. */
    private static final Map<String, Hashtable<String, Object>> contexts = new HashMap<>();
    /** The context holders of each thread in web mode; weak, so that ended threads go away. */
    private static final Map<Thread, Hashtable<String, Object>> threadContexts = new WeakHashMap<>();

    private static synchronized Hashtable<String, Object> currentContext()
    {
        return threadContexts.get(Thread.currentThread());
    }

    /**
     * Attach the current thread to the named context, which is created on first use.
     */
    public static synchronized void setContext(String name)
    {
        threadContexts.put(Thread.currentThread(), contexts.computeIfAbsent(name, n -> new Hashtable<>()));
    }

    /**
     * @return true when the current thread belongs to a context
     */
    public static boolean isWeb()
    {
        return currentContext() != null;
    }

    /**
     * @return the holder kept under key in the current thread's context, or null
     */
    public static Object getStaticFields(String key)
    {
        return currentContext().get(key);
    }

    /**
     * Keep holder under key in the current thread's context.
     */
    public static void putStaticFields(String key, Object holder)
    {
        currentContext().put(key, holder);
    }

    /**
     * Thread t joins the context of the current thread, if that one has a context.
     */
    public static synchronized void addThread(Thread t)
    {
        Hashtable<String, Object> context = currentContext();
        if ( context != null )
            threadContexts.put(t, context);
    }

    /**
     * The threads of group g leave their context.
     */
    public static synchronized void removeThreadGroup(ThreadGroup g)
    {
        threadContexts.keySet().removeIf(t -> t.getThreadGroup() == g);
    }
}

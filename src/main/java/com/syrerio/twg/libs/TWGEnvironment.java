package com.syrerio.twg.libs;

/**
 * Facts about the JVM that the library runs in.
 */
public class TWGEnvironment {
    /**
     * True when the JVM is shared with other applications: the calling thread belongs to a
     * StaticFieldHandler context (web mode). A shared JVM must not be ended by one application.
     */
    public static boolean isSharedVM()
    {
        return StaticFieldHandler.isWeb();
    }
}

package com.syrerio.twg.libs;

/**
 * Implemented by a debug object that adds its own lines to a ServiceThread debug dump, instead of
 * the single toString() line that other objects get.
 */
public interface ServicePrint {
    /**
     * Add this object's debug lines to msgs.
     * @param msgs the lines of the dump, top of the stack first
     * @param thread the ServiceThread whose stack holds this object
     */
    public void addToDebugStrings(Vect msgs, ServiceThread thread);
}

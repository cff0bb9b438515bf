/*
 * Creates threads that by default join one shared thread group, and registers each new thread with
 * StaticFieldHandler. The group's uncaught-exception handler logs the failure under the
 * application name and, unless the VM is shared, ends the JVM. Each thread also keeps a stack of
 * debug objects: the static push and pop methods act on the calling thread, and the dump methods
 * print every thread's stack. The group and the application name live in StaticFields, held per
 * web context when StaticFieldHandler.isWeb() is true and in a single static field otherwise.
 */
package com.syrerio.twg.libs;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Writer;
import java.util.Date;

/**
 * A class to make tracking the application name and uncaught
 * exceptions a little easier.
 */
public class ServiceThread extends Thread {
    private static class StaticFields {
        private ServiceThreadGroup svc_tg = new ServiceThreadGroup();
        /**
         * Stays "_unknown_" until setApplicationName is called; uncaught exceptions are logged
         * under this name.
         */
        private String appname = "_unknown_";
    }
    private static StaticFields staticFields = null;
    /**
     * In web mode the holder is fetched from StaticFieldHandler, or created under the key
     * "ServiceThread" on first use. Otherwise it is created once and kept in staticFields.
     */
    private static StaticFields getStaticFields()
    {
        if ( StaticFieldHandler.isWeb() )
        {
            StaticFields sf = (StaticFields) StaticFieldHandler.getStaticFields("ServiceThread");
            if ( sf == null )
            {
                sf = new StaticFields();
                StaticFieldHandler.putStaticFields("ServiceThread", sf);
            }
            return sf;
        }
        else
        {
            if ( staticFields == null )
            {
                staticFields = new StaticFields();
            }
            return staticFields;
        }
    }

    /**
     * Top of the stack is the last element. The static helpers change it only for the current
     * thread, while the dump methods read it from whichever thread calls them.
     */
    private Vect debug_object_stack = new Vect();

    private static class ServiceThreadGroup extends ThreadGroup {
        protected ServiceThreadGroup() {
            super("ServiceThreadGroup");
        }

        /**
         * ThreadDeath goes to the default ThreadGroup handling. Any other throwable is printed,
         * logged with the thread, and, outside a shared VM, ends the JVM with status -1.
         */
        public void uncaughtException(Thread thrd, Throwable excpt) {
            if (excpt instanceof ThreadDeath)
                super.uncaughtException(thrd, excpt);
            else {
                System.err.println("Uncaught exception in thread " + thrd);
                excpt.printStackTrace(System.err);
                TWGOpSysEvent.logUnhandledException(ServiceThread.getStaticFields().appname, thrd, excpt);
                if (!TWGEnvironment.isSharedVM()) {
                    System.err.println("Terminating JVM due to exception");
                    System.exit(-1);
                }
            }
        }
    }

    /**
     * Constructors without a group argument place the thread in the shared group, so the handler
     * above sees its uncaught exceptions.
     */
    public ServiceThread(Runnable run)
    {
        super(getStaticFields().svc_tg, run);
        StaticFieldHandler.addThread(this);
    }

    /**
     * With an explicit group, uncaught exceptions go to that group's handler instead of the shared
     * one.
     */
    public ServiceThread(ThreadGroup tg, Runnable run)
    {
        super(tg, run);
        StaticFieldHandler.addThread(this);
    }

    public ServiceThread(Runnable run, String name)
    {
        super(getStaticFields().svc_tg, run, name);
        StaticFieldHandler.addThread(this);
    }

    public ServiceThread(ThreadGroup tg, Runnable run, String name)
    {
        super(tg, run, name);
        StaticFieldHandler.addThread(this);
    }

    public ServiceThread(String name)
    {
        super(getStaticFields().svc_tg, name);
        StaticFieldHandler.addThread(this);
    }

    static public void setApplicationName(String name)
    {
        StaticFields sf = getStaticFields();
        sf.appname = name;
    }

    static public String getApplicationName()
    {
        StaticFields sf = getStaticFields();
        return sf.appname;
    }

    /**
     * Unregisters the shared group from StaticFieldHandler and stops its threads, ignoring a
     * SecurityException. StaticFields keeps the same group object for threads built afterwards.
     */
    static public void shutdown()
    {
        StaticFields sf = getStaticFields();
        StaticFieldHandler.removeThreadGroup(sf.svc_tg);
        try
        {
            sf.svc_tg.stop();
        }
        catch (SecurityException e)
        {
            // ignored
        }
    }

    /**
     * Walks from top to bottom, so the newest entry comes first: after pushing A then B the result
     * is B, A. ServicePrint objects add their own lines; any entry that throws becomes an error
     * marker instead of ending the walk.
     */
    public Vect generateDebugStack()
    {
        Vect msgs = new Vect();
        for ( int i = debug_object_stack.size() - 1; i >= 0; i-- )
        {
            try {
                Object o = debug_object_stack.elementAt(i);
                if ( o instanceof ServicePrint )
                    ((ServicePrint)o).addToDebugStrings(msgs, this);
                else
                    msgs.addElement(o.toString());
            }
            catch (Exception x) {
                msgs.addElement("<<Error generating debug print - " + x + ">>");
            }
        }
        return msgs;
    }

    /**
     * Returns the new entry's index (0 on an empty stack). Pass it to popDebugObjectsUpToIndex to
     * drop that entry and everything pushed after it.
     */
    public int pushDebugObjectToThread(Object debug_obj)
    {
        debug_object_stack.addElement(debug_obj);
        return debug_object_stack.size() - 1;
    }

    public Object popDebugObjectFromThread()
    {
        Object o = null;
        // On an empty stack, lastElement throws; the catch leaves the stack unchanged and returns
        // null.
        try {
            o = debug_object_stack.lastElement();
            debug_object_stack.setSize( debug_object_stack.size() - 1 );
        }
        catch (Exception x) {}
        return o;
    }

    public void popDebugObjectsUpToIndexFromThread(int index)
    {
        // Keeps only the entries below index: with three entries, index 1 leaves just the first.
        debug_object_stack.setSize( index);
    }

    public void popPushDebugObjectsOnThread(Object new_obj)
    {
        // a pop/push operation combines the two, leaving one
        // element on the top of the stack if it currently exists,
        // replacing the current value, or making it a new single
        // object if no current value exists

        int i = debug_object_stack.size();
        // Replaces the top entry when there is one; on an empty stack it pushes instead.
        if ( i > 0) {
            debug_object_stack.setElementAt( new_obj, i-1 );
        } else {
            debug_object_stack.addElement( new_obj );
        }
    }

    /**
     * The static helpers act only when the current thread is a ServiceThread; otherwise they do
     * nothing and return -1 or null.
     */
    static public int pushDebugObject(Object debug_obj)
    {
        Thread t = Thread.currentThread();
        if ( t instanceof ServiceThread )
            return ((ServiceThread) t).pushDebugObjectToThread(debug_obj);
        return -1;
    }

    static public Object popDebugObject()
    {
        Thread t = Thread.currentThread();
        if ( t instanceof ServiceThread )
            return ((ServiceThread) t).popDebugObjectFromThread();
        return null;
    }

    static public void popDebugObjectsUpToIndex(int index)
    {
        Thread t = Thread.currentThread();
        if ( t instanceof ServiceThread )
            ((ServiceThread) t).popDebugObjectsUpToIndexFromThread(index);
    }

    static public void popPushDebugObjects(Object new_obj)
    {
        Thread t = Thread.currentThread();
        if ( t instanceof ServiceThread )
            ((ServiceThread) t).popPushDebugObjectsOnThread(new_obj);
    }

    static public void dumpThreadDebugObjects(PrintStream out)
    {
        // enumerate fills at most the array length, so threads started after activeCount are left
        // out. Unused slots stay null, which is why null is checked below.
        Thread[] t = new Thread[ Thread.activeCount() ];
        Thread.enumerate(t);
        out.println("<< dumpThreadDebugObjects() - time=" + new Date() + " >>");
        for (int i = 0; i < t.length; i++) {
            if (t[i] instanceof ServiceThread) {
                out.println("ServiceThread: " + t[i]);
                Vect debmsg = ((ServiceThread) t[i]).generateDebugStack();
                for (int j = 0; j < debmsg.size(); j++){
                    out.println("  " + debmsg.elementAt(j));
                }
            } else if (t[i] != null){
                out.println("Thread: " + t[i]);
            }
        }
        out.println("<< dumpThreadDebugObjects() - done >>");
    }

    static public void dumpThreadDebugObjects(Writer out) throws IOException
    {
        // Fifty spare slots leave room for threads started between activeCount and enumerate;
        // empty slots are skipped by the null check.
        Thread[] t = new Thread[ Thread.activeCount() + 50 ];
        Thread.enumerate(t);
        out.write("<< dumpThreadDebugObjects() - time=" + new Date() + " >>\r\n");
        for (int i = 0; i < t.length; i++) {
            if (t[i] instanceof ServiceThread) {
                out.write("ServiceThread: " + t[i] + "\r\n");
                Vect debmsg = ((ServiceThread) t[i]).generateDebugStack();
                for (int j = 0; j < debmsg.size(); j++){
                    out.write("  " + debmsg.elementAt(j) + "\r\n");
                }
            } else if (t[i] != null) {
                out.write("Thread: " + t[i] + "\r\n");
            }
        }
        out.write("<< dumpThreadDebugObjects() - done >>\r\n");
    }
}

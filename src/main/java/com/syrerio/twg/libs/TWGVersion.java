package com.syrerio.twg.libs;

/**
Hold version information.
<P>
The version number is represented as one integer field.
*/
public final class TWGVersion
{
    /**
     * VERSION and DISPLAY_VERSION are separate constants, and each getter returns its own.
     */
    private static final int VERSION = 610180320;
    private static final int DISPLAY_VERSION = 610000000;

    /**
     * Major, minor and level are set independently. Nothing derives them from VERSION or
     * DISPLAY_VERSION, so editing one leaves the others unchanged.
     */
    private static final int VERSION_MAJOR = 6;
    private static final int VERSION_MINOR = 10;
    private static final int VERSION_LEVEL = 0;

    /**
     * Returned unchanged by getBuildTime. Nothing here formats or checks it.
     */
    private static final long BUILD_TIME = 1206004435453L;
    private static final String BUILD_ID = "00";

    /**
    Return the twg version. See class description.
    */
    public static int getVersion() { return VERSION; }

    /**
    Return the twg display version.
    */
    public static int getDisplayVersion() { return DISPLAY_VERSION; }

    /**
    Return the twg display version major number.
    */
    public static int getVersionMajor() { return VERSION_MAJOR; }

    /**
    Return the twg display version minor number.
    */
    public static int getVersionMinor() { return VERSION_MINOR; }

   /**
    Return the twg display version level number.
    */
    public static int getVersionLevel() { return VERSION_LEVEL; }
    
    /**
    Return the build time.
    */
    public static long getBuildTime() { return BUILD_TIME; }

    /**
     * Return the build id for this version.
     */
    public static String getBuildId() { return BUILD_ID; }
}

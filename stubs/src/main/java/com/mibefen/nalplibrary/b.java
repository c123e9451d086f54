/*
 * Stand-in for the outside licensing library (com.mibefen.nalplibrary: its native library and its
 * licence server), which cannot be had here. Only the members that the project calls. It always
 * refuses: no licence is ever granted through it, and no key is made.
 */
package com.mibefen.nalplibrary;

/**
 * Tells whether the native licensing libraries are bundled for this platform.
 */
public class b {

    public static boolean i() {
        return isBundled(102) || isBundled(103);
    }

    public static String j() {
        if (i()) {
            return "A native licensing library is bundled for " + PlatformUtil.describePlatform()
                    + ", but the licensing server cannot be used";
        }
        return "No native licensing library is bundled for " + PlatformUtil.describePlatform();
    }

    private static boolean isBundled(int productId) {
        String name = "shaferfilechk-" + productId + "-" + PlatformUtil.getPlatformName()
                + PlatformUtil.getSecondaryCode() + ".dll";
        return b.class.getResource("dlls/" + name) != null;
    }
}

/*
 * Stand-in for the outside licensing library (com.mibefen.nalplibrary: its native library and its
 * licence server), which cannot be had here. Only the members that the project calls. It always
 * refuses: no licence is ever granted through it, and no key is made.
 */
package com.mibefen.nalplibrary;

import java.io.File;

/**
 * Wrapper of the native licensing library. The native library is not available here, so opening
 * it fails and nothing can be licensed through it.
 */
public class NALP {

    /** Error code of a library that cannot be opened. */
    public static final int LIBRARY_UNAVAILABLE = -1;

    private final File path;

    public NALP(File path) {
        this.path = path;
    }

    static NALPError unavailable() {
        return new NALPError(LIBRARY_UNAVAILABLE, "The native licensing library is not available");
    }

    public int callNalpLibOpen(String folderPath, boolean injected, boolean injectedDebug,
            String fileLocation, int autoSaveInterval, int autoBTInterval, int heartBeatInterval,
            int debugLevel, int trialTime, String grandTrialCode, String sharedPortalPath,
            String grandDirectory, String sharedAppDataLocation, int portalMode,
            LicenseSettings licenseSettings) {
        throw unavailable();
    }

    public int callNalpLibClose() {
        return 0;
    }

    public String callNalpGetErrorMsg(int statusCode) {
        if (statusCode == LIBRARY_UNAVAILABLE) {
            return unavailable().getMessage();
        }
        return "Licensing error " + statusCode;
    }
}

/*
 * Stand-in for the outside licensing library (com.mibefen.nalplibrary: its native library and its
 * licence server), which cannot be had here. Only the members that the project calls. It always
 * refuses: no licence is ever granted through it, and no key is made.
 */
package com.mibefen.nalplibrary;

/**
 * Usage analytics calls of the native library. The library cannot be opened here, so every call
 * fails.
 */
public class NSA {

    private final NALP nalp;

    public NSA(NALP nalp) {
        this.nalp = nalp;
    }

    public int callNSAFeatureStart(String productId, String productVersion, String featureName,
            long[] outHandlePtr) {
        throw NALP.unavailable();
    }

    public int callNSAFeatureStop(String productId, String productVersion, String featureName,
            long[] sessionHandlePtr) {
        throw NALP.unavailable();
    }

    public int callNSASysInfo(String osName, String osVersion, String diskSize, String memSize,
            String cpuSpeed, String cpuNum, String processorFreeNum) {
        throw NALP.unavailable();
    }

    public int callNSASendCache(String customParameters) {
        throw NALP.unavailable();
    }

    public int callNSAApStart(String action, String productVersion, long[] outHandlePtr) {
        throw NALP.unavailable();
    }

    public int callNSAApStop(String action, String productVersion, long[] sessionHandle) {
        throw NALP.unavailable();
    }

    public int callNSASetPrivacy(int privacyType) {
        throw NALP.unavailable();
    }
}

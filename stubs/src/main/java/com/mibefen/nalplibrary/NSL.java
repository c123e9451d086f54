/*
 * Stand-in for the outside licensing library (com.mibefen.nalplibrary: its native library and its
 * licence server), which cannot be had here. Only the members that the project calls. It always
 * refuses: no licence is ever granted through it, and no key is made.
 */
package com.mibefen.nalplibrary;

/**
 * Licensing calls of the native library. The library cannot be opened here, so every call fails.
 */
public class NSL {

    private final NALP nalp;

    public NSL(NALP nalp, int checksum) {
        this.nalp = nalp;
    }

    public String callNSLGetComputerID() {
        throw NALP.unavailable();
    }

    public int callNSLGetSubExpSec() {
        throw NALP.unavailable();
    }

    public String callNSLGetSubExpDate() {
        throw NALP.unavailable();
    }

    public int callNSLGetTrialExpSec() {
        throw NALP.unavailable();
    }

    public String callNSLGetTrialExpDate() {
        throw NALP.unavailable();
    }

    public int callNSLGetLicense(String licenseCode, String clientInfo) {
        throw NALP.unavailable();
    }

    public int callNSLReturnLicense(String licenseCode) {
        throw NALP.unavailable();
    }

    public int callNSLValidateLibrary(int challenge, int response) {
        throw NALP.unavailable();
    }

    public int callNSLGetLicenseStatus() {
        throw NALP.unavailable();
    }

    public String callNSLGetLicenseCode() {
        throw NALP.unavailable();
    }

    public int callNSLGetFeatureStatus(String featureName) {
        throw NALP.unavailable();
    }

    public int callNSLTestConnection() {
        throw NALP.unavailable();
    }
}

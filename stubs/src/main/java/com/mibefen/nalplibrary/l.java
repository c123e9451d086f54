/*
 * Stand-in for the outside licensing library (com.mibefen.nalplibrary: its native library and its
 * licence server), which cannot be had here. Only the members that the project calls. It always
 * refuses: no licence is ever granted through it, and no key is made.
 */
package com.mibefen.nalplibrary;

/**
 * Licence status codes of the library, the same codes as LicenseStatus.
 */
public enum l {
    PRODUNDETERMINED(LicenseStatus.PRODUNDETERMINED),
    PROD_AUTHORIZED(LicenseStatus.PROD_AUTHORIZED),
    PROD_INTRIAL(LicenseStatus.PROD_INTRIAL),
    PROD_CONCURRENT(LicenseStatus.PROD_CONCURRENT),
    PROD_DAEMON_NETWORK(LicenseStatus.PROD_DAEMON_NETWORK),
    PROD_DAEMON_LTCO(LicenseStatus.PROD_DAEMON_LTCO),
    PROD_DAEMON_OEML(LicenseStatus.PROD_DAEMON_OEML),
    PROD_COMPUTERIDALREADYACTIVE(LicenseStatus.PROD_COMPUTERIDALREADYACTIVE),
    PROD_EXPIRED(LicenseStatus.PROD_EXPIRED);

    private final LicenseStatus status;

    l(LicenseStatus status) {
        this.status = status;
    }

    public int b() {
        return status.getCode();
    }
}

/*
 * Stand-in for the outside licensing library (com.mibefen.nalplibrary: its native library and its
 * licence server), which cannot be had here. Only the members that the project calls. It always
 * refuses: no licence is ever granted through it, and no key is made.
 */
package com.mibefen.nalplibrary;

/**
 * Licence status of a session (the field h.a). The native library cannot be opened here, so the
 * session is never active, its status stays undetermined and every query of the library fails.
 */
public class SessionStatus {

    private boolean open = false;

    private int status = LicenseStatus.PRODUNDETERMINED.getCode();

    /** Whether the library is open and the session active. */
    public boolean b() {
        return open;
    }

    /** Computer id. */
    public String d() {
        throw NALP.unavailable();
    }

    /** Seconds to the end of the subscription. */
    public int e() {
        throw NALP.unavailable();
    }

    /** End date of the subscription. */
    public String f() {
        throw NALP.unavailable();
    }

    /** Seconds to the end of the trial. */
    public int g() {
        throw NALP.unavailable();
    }

    /** End date of the trial. */
    public String h() {
        throw NALP.unavailable();
    }

    /** Licence status code, see LicenseStatus. */
    public int i() {
        return status;
    }

    void close() {
        open = false;
        status = LicenseStatus.PRODUNDETERMINED.getCode();
    }
}

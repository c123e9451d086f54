/*
 * Stand-in for the outside licensing library (com.mibefen.nalplibrary: its native library and its
 * licence server), which cannot be had here. Only the members that the project calls. It always
 * refuses: no licence is ever granted through it, and no key is made.
 */
package com.mibefen.nalplibrary;

import java.io.File;
import java.util.Properties;

/**
 * A licensing session for one product and feature. The licensing server cannot be reached here:
 * the session never becomes active, no feature is granted, and a refresh fails.
 */
public class h {

    private static final String[] REGISTRATION_KEYS = {
        "firstname", "lastname", "company", "email", "licensecode", "workspacecode"
    };

    public final SessionStatus a = new SessionStatus();

    public final SessionSettings s;

    private final String feature;

    public h(int vendorId, int productId, int productVersionId, int trialKey, int paidKey,
            String companyName, String userName, String code, String feature, String brandClassName,
            String featureKey, File dir, String proxyHost, File settingsFile, boolean trial) {
        this.feature = feature;
        this.s = new SessionSettings(settingsFile != null ? settingsFile
                : new File(dir, ".quillmarklicense.properties"));
        LoggerWrapper.info("Licensing session for " + code + " / " + feature + ": " + b.j());
    }

    /** Checks the licence once, against the library. */
    public void a() {
        if (!a.b()) {
            LoggerWrapper.info("Licence check skipped: " + g());
        }
    }

    /** Ends the session. */
    public void f() {
        a.close();
    }

    /** The licence code of the settings, or UNSET. */
    public String h() {
        String code = s.a("licensecode");
        if (code == null || code.trim().isEmpty()) {
            return "UNSET";
        }
        return code.trim();
    }

    /** The settings file. */
    public File c() {
        return s.getFile();
    }

    /** Whether the feature with this key is licensed. */
    public boolean b(String featureKey) {
        return a.b() && a.i() > 0;
    }

    /** The licensing error of this session. */
    public String a(boolean detailed) {
        String message = "The " + feature + " license cannot be checked: " + NALP.unavailable().getMessage() + ".";
        if (detailed) {
            message += "<br><br>" + b.j() + ".<br><br>Status: " + LicenseStatus.describe(a.i());
        }
        return message;
    }

    /** Refreshes the licence with the licensing server. */
    public void a(boolean mandatory, boolean reload) {
        throw new NALPError(a.i(), a(false));
    }

    /** Registers the user and licence code of the properties. */
    public void a(Properties props) {
        for (String key : REGISTRATION_KEYS) {
            String value = props.getProperty(key);
            if (value != null) {
                s.properties.setProperty(key, value);
            }
        }
        s.save();
    }

    /** Removes the licence code from the settings. */
    public void b() {
        s.properties.remove("licensecode");
        s.properties.remove("workspacecode");
        s.save();
    }

    /** The local licensing error. */
    public String g() {
        return a(false);
    }

    /** Reads the user details of the settings again. */
    public void d() {
        s.load();
    }

    /** A setting of the session. */
    public String a(String key) {
        return s.a(key);
    }
}

/*
 * Maps integer status codes to named constants and to user-facing messages. fromCode scans the
 * constants in declaration order, returns the first with a matching code and throws
 * IllegalArgumentException for unknown codes. describe converts through fromCode and then switches
 * on the code to pick a message, so it throws for unknown codes as well. Positive codes describe
 * authorized, trial, concurrent or daemon licenses, 0 is undetermined, and negative codes are
 * failure reasons.
 */
package com.mibefen.nalplibrary;

public enum LicenseStatus {
    /**
     * SHOWERRORS shares code 1 with PROD_AUTHORIZED and is declared first, so fromCode(1) returns
     * SHOWERRORS. describe still yields Authorized because it switches on the code, not the
     * constant.
     */
    SHOWERRORS(1),
    PRODUNDETERMINED(0),
    PROD_AUTHORIZED(1),
    PROD_INTRIAL(2),
    PROD_CONCURRENT(3),
    PROD_DAEMON_NETWORK(14),
    PROD_DAEMON_LTCO(15),
    PROD_DAEMON_OEML(16),
    PROD_PRODEXPIRED(-1),
    PROD_BTCOUNTER(-2),
    PROD_FEATURESWICHEDOFF(-3),
    PROD_PRODFEATNOTFOUND(-4),
    PROD_LICENSE_DOESNT_VERIFY(-5),
    PROD_RETURNED_LICENSE(-6),
    PROD_DATE_SET_BACK_TOO_FAR(-7),
    PROD_INVALID_STATE(-8),
    PROD_OFFLINELIC_RECEIPT(-9),
    PROD_LICENSE_INUSE(-50),
    PROD_DAEMON_INVALID(-51),
    PROD_DAEMON_ID(-52),
    PROD_SHAFER_INVALID(-60),
    PROD_PRODINACTIVE(-110),
    PROD_INVALIDTRIAL(-111),
    PROD_COMPUTERIDALREADYACTIVE(-112),
    PROD_EXPIRED(-113),
    PROD_LCINACTIVE(-114),
    PROD_NOT_AUTHORIZED(-115),
    PROD_SUBSCRIPTION_EXPIRED(-116),
    PROD_SERVER_DUPLICATE_ID(-117),
    PROD_MISSING_HB(-200),
    PROD_SEAT_REVOKED(-201);
    private final int code;

    LicenseStatus(int code) {
        this.code = code;
    }

    /**
     * values() lists constants in declaration order, which fromCode depends on to resolve the
     * duplicate code 1.
     */
    public static LicenseStatus[] copyValues() {
        return values().clone();
    }

    public int getCode() {
        return code;
    }

    /**
     * Example: describe(-116) finds PROD_SUBSCRIPTION_EXPIRED, whose code -116 selects the
     * subscription-expired message. describe(99) throws from fromCode before the switch is
     * reached.
     */
    public static String describe(int status) {
        LicenseStatus licenceStatus = LicenseStatus.fromCode(status);
        switch (licenceStatus.getCode()) {
            case 1:
                return "Authorized";
            case 2:
                return "In trial";
            case 3:
                return "Activated concurrent";
            case 14:
                return "Daemon Network license";
            case 15:
                return "Daemon Long Term CheckOut license";
            case 16:
                return "Daemon OEM license";
            case -1:
                return "Your Structure101 license code has expired";
            case -2:
                return "The backtime counter was tripped";
            case -3:
                return "The requested feature is not authorized";
            case -4:
                return "The requested feature was not found";
            case -5:
                return "Your Structure101 license code cannot be verified";
            case -6:
                return "The license was returned to the server";
            case -7:
                return "Your date set back too far";
            case -8:
                return "Invalid product state";
            case -9:
                return "Product in midst of offline licensing";
            case -50:
                return "Daemon has no available licenses";
            case -51:
                return "Daemon system failed verification";
            case -52:
                return "Daemon system ID failure";
            case -60:
                return "Passive license invalid";
            case -110:
                return "Sorry, this product is inactive";
            case -111:
                return "Sorry, invalid trial period";
            case -112:
                return "Your ComputerID has already been activated";
            case -113:
                return "Your Structure101 trial period has expired";
            case -114:
                return "Your Structure101 license code is inactive";
            case -115:
                return "Your Structure101 license Code is currently in use, exceeding the number of permitted concurrent users";
            case -116:
                return "Your Structure101 license subscription has expired";
            case -117:
                return "Duplicate Device ID";
            case -200:
                return "Too many heart beats missed";
            case -201:
                return "Seat revoked by daemon";
            case 0:
                return "Undetermined";
            default:
                return licenceStatus.toString();
        }
    }

    /**
     * This is a linear scan over all 31 constants; the first constant with the code wins.
     */
    public static LicenseStatus fromCode(int status) {
        for (LicenseStatus licStatus : copyValues()) {
            if (licStatus.getCode() == status) return licStatus;
        }
        // The message carries the unmatched code so the failing value is visible.
        throw new IllegalArgumentException("License status not found: " + status + ".\nPlease contact support.");
    }

}

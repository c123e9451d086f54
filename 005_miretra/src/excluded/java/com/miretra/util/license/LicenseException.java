package com.miretra.util.license;

/**
 * Signals a license problem, identified by an error code.
 *
 * @see License
 */
public class LicenseException extends Exception {

    /** Code for an error when the license file was not found. */
    public static final int ERR_NOT_FOUND = 0;

    /** Code for an error when the license file is not valid for this machine. */
    public static final int ERR_BAD_MACHINE_ID = 1;

    /** Code for an error when the license has expired. */
    public static final int ERR_EXPIRED = 2;

    /** Code for an error when the machine id could not be obtained. */
    public static final int ERR_MACHINE_ID = 3;

    /** Code for an error when the license is not valid for the language edition. */
    public static final int ERR_LANGUAGE = 4;

    /** Code for an error when license file will not read. */
    public static final int ERR_READ = 5;

    /** Code for an error when the filename did not check out. */
    public static final int ERR_FILENAME = 6;

    /** Unknown. */
    public static final int ERR_UNKNOWN = 7;

    /** Mac address did not check out. */
    public static final int ERR_MAC_ADDRESS = 8;

    /**
     * Used when this machine's MAC addresses cannot be listed; toString gives a specific message
     * for it.
     */
    public static final int ERR_MAC_LOOKUP = 9;

    /**
     * Has no branch in toString, so its message is only the fixed prefix.
     */
    public static final int ERR_RESERVED = 10;

    /** The error code. */
    public final int code;

    /** The license related to this exception (may be null). */
    public final License license;

    /**
     * Constructs a basic Exception with the specified code and license.
     *
     * @param license the License or null to indicate that it is not available
     * @param code    the error code
     */
    public LicenseException(License license, int code) {
        // The license may be null, for example when reading failed before a license could be
        // built.
        this.license = license;
        this.code = code;
    }

    /**
     * Constructs a basic Exception with the specified message, code and
     * license.
     *
     * @param license the License or null to indicate that it is not available
     * @param code    the error code
     * @param msg     an explanatory message
     */
    public LicenseException(License license, int code, String msg) {
        super(msg);
        this.license = license;
        this.code = code;
    }

    /**
     * Constructs a basic Exception with the specified message, cause, code
     * and license.
     *
     * @param license the License or null to indicate that it is not available
     * @param code    the error code
     * @param msg     an explanatory message
     * @param cause   the earlier throwable that caused this
     */
    public LicenseException(License license, int code, String msg, Throwable cause) {
        super(msg, cause);
        this.license = license;
        this.code = code;
    }

    /**
     * Constructs a basic Exception with the specified cause, code and license.
     *
     * @param license the License or null to indicate that it is not available
     * @param code    the error code
     * @param cause   the earlier throwable that caused this
     */
    public LicenseException(License license, int code, Throwable cause) {
        super(cause);
        this.license = license;
        this.code = code;
    }

    /**
     * The text depends on the code alone. Any code without a branch, such as ERR_RESERVED or an
     * unlisted number, yields just the prefix.
     */
    public String toString() {

        StringBuffer buf = new StringBuffer();

        buf.append("Application License Problem: ");

        if (code == ERR_NOT_FOUND) {
            buf.append("License file not found");

        } else if (code == ERR_BAD_MACHINE_ID) {
            buf.append("License is not valid for this machine (id)");

        } else if (code == ERR_MAC_ADDRESS) {
            buf.append("License is not valid for this machine (mac address)");

        } else if (code == ERR_EXPIRED) {
            buf.append("License has expired");

        } else if (code == ERR_MACHINE_ID) {
            buf.append("Error retrieving machine id");

        } else if (code == ERR_LANGUAGE) {
            buf.append("License not valid for this language edition");

        } else if (code == ERR_READ) {
            buf.append("Error reading license file");

        } else if (code == ERR_FILENAME) {
            buf.append("Bad license filename");

        } else if (code == ERR_MAC_LOOKUP) {
            buf.append("Error obtaining mac address for this machine. Please upgrade if you are using a Java version less than 1.6");
        } else if (code == ERR_UNKNOWN) {
            buf.append("Unknow error. Please contact support for assistance.");
        }
        return buf.toString();
    }

    /**
     * Overridden so that getMessage matches toString. A msg passed to a constructor is still held
     * by Throwable but is never returned from here.
     */
    public String getMessage() {
        return toString();
    }
}

/*
 * Derives an identifier for the current machine from one of several host values, stores it as the
 * absolute hash of that value plus a kind code, and later checks whether a stored identifier still
 * matches this machine. detect picks the source in a fixed order of preference. toString writes
 * the hash digits followed by one kind digit, and the string constructor parses that form back.
 * isLicensedHere reads the current value of the source that belongs to the id's kind and compares
 * hashes; network ids instead hold a dotted pattern that is matched against the machine's IP
 * addresses.
 */
package com.miretra.license;

import com.miretra.util.HostUtils;

import java.util.StringTokenizer;

public class MachineId {

    public static final int KIND_PRIMARY = 0; // first of the primary ids
    public static final int KIND_SECONDARY = 1;
    public static final int KIND_HOST = 2;
    public static final int KIND_NETWORK = 3; // matched against dotted address patterns
    public static final int KIND_HARDWARE = 4;
    public static final int KIND_ADDRESS = 5;
    public static final int KIND_SERIAL = 6;
    public static final int KIND_UNKNOWN = 7;


    /**
     * Fallback that detect returns when no source gives a value; detect compares it by identity,
     * and isLicensedHere by value.
     */
    private static final MachineId NO_ID = new MachineId("hullabaloo", KIND_HARDWARE);


    /**
     * Absolute hash of the source value, or Integer.MIN_VALUE for network ids.
     */
    private final int numericId;
    private final int kind;

    /**
     * Dotted id pattern where '*' matches any part; only set for network ids.
     */
    private final MachineIdPattern pattern;


    /**
     * Keeps only the hash of the raw value, so equal values of the same kind give equal ids.
     */
    private MachineId(String value, int kind) {

        if (value == null) throw new IllegalArgumentException("Machine id value cannot be null");

        this.numericId = Math.abs(value.hashCode());

        this.kind = kind;

        this.pattern = null;

    }


    public MachineId(String fromValue) {

        if (fromValue == null) throw new IllegalArgumentException("Machine id string value cannot be null");

        // Reverses toString: "123452" gives numericId 12345 and kind 2. A string that contains a
        // dot is read as a network pattern instead.
        if (fromValue.indexOf('.') == -1) {
            // numeric id followed by a single kind digit
            this.numericId = Integer.parseInt(fromValue.substring(0, fromValue.length() - 1));
            this.kind = Integer.parseInt(fromValue.substring(fromValue.length() - 1));
            this.pattern = null;

        } else {
            this.numericId = Integer.MIN_VALUE;
            this.kind = KIND_NETWORK;

            try {
                this.pattern = new MachineIdPattern(fromValue);

            } catch (Exception e) {
                // Pattern errors, such as a non-numeric part, are reported as
                // IllegalArgumentException.
                throw new IllegalArgumentException("Invalid machine id string");


            }

        }

    }


    /**
     * Tries the sources in order and stops at the first that gives a value. On macOS these are the
     * serial number, then the first MAC address. After that come the trimmed host name (kind 5, or
     * 6 on Nix), the first MAC address (0), the host name or first host name (1), and the user
     * name (2); failing all of these, it returns NO_ID.
     */
    public static MachineId detect() {

        MachineId mid = NO_ID;

        int kind = KIND_ADDRESS;

        boolean preferSecondary = false;

        if (HostUtils.getInstance().isMACosx()) {

            String securityId = HostUtils.getInstance().getSerialNo();

            if (securityId != null) {

                mid = new MachineId(securityId, KIND_UNKNOWN);

            }

            // Identity test: mid is only ever replaced by a newly built id, so if it is still
            // NO_ID, nothing was found.
            if (mid == NO_ID) {

                String[] securityIds = HostUtils.getInstance().getMACAddresses();

                if (securityIds != null && securityIds.length > 0 && securityIds[0] != null) {

                    mid = new MachineId(securityIds[0], KIND_PRIMARY);

                }
            }
        }

        if (mid == NO_ID) {

            if (HostUtils.getInstance().isMACosx105OrGreater()) {

                preferSecondary = true;

            }

            // Serial preference overrides the secondary flag and switches the kind, so later
            // checks read getHostNameTrimmed(true).
            if (HostUtils.getInstance().isNix()) {

                preferSecondary = true;
                kind = KIND_SERIAL;

            }

            String id = HostUtils.getInstance().getHostNameTrimmed(preferSecondary);

            if (id != null) {
                mid = new MachineId(id, kind);

            } else {

                String[] addresses;

                id = firstOf(HostUtils.getInstance().getMACAddresses());

                if (id != null) {
                    mid = new MachineId(id, KIND_PRIMARY);

                } else {

                    id = HostUtils.getInstance().getHostName();

                    if (id == null) {
                        addresses = HostUtils.getInstance().getHostNames();
                        id = firstOf(addresses);
                    }

                    if (id != null) {
                        mid = new MachineId(id, KIND_SECONDARY);

                    } else {
                        id = HostUtils.getInstance().getUserName();

                        if (id != null) {
                            mid = new MachineId(id, KIND_HOST);
                        }

                    }
                }

            }

        }


        return mid;

    }


    private static String firstOf(String[] values) {

        return values != null && values.length > 0 ? values[0] : null;

    }


    public String toString() {

        // Hash digits followed by the kind digit, the form the string constructor reads back.
        return String.valueOf(numericId) + String.valueOf(kind);
    }

    public boolean equals(Object o) {
        if (o != null && o instanceof MachineId) {

            MachineId other = (MachineId) o;

            // The pattern is not compared, so equality depends only on the hash and the kind.
            return numericId == other.numericId && kind == other.kind;

        }
        return false;

    }

    public int hashCode() {
        return numericId + kind;
    }



    /**
     * Reads the current value from the source that detect uses for this kind, hashes it with the
     * same kind and compares. Network ids instead match their pattern against the main IP address,
     * then the configured addresses, then all addresses.
     */
    public boolean isLicensedHere() {

        if (KIND_ADDRESS == kind) {

            return matchesId(HostUtils.getInstance().getHostNameTrimmed(), KIND_ADDRESS);


        } else if (KIND_SERIAL == kind) {

            return matchesId(HostUtils.getInstance().getHostNameTrimmed(true), KIND_SERIAL);


        } else if (KIND_PRIMARY == kind) {

            return matchesAnyId(HostUtils.getInstance().getMACAddresses(), KIND_PRIMARY);


        } else if (KIND_SECONDARY == kind) {

            if (matchesId(HostUtils.getInstance().getHostName(), KIND_SECONDARY)) {
                return true;

            } else {
                return matchesAnyId(HostUtils.getInstance().getHostNames(), KIND_SECONDARY);

            }

        } else if (KIND_HOST == kind) {

            return matchesId(HostUtils.getInstance().getUserName(), KIND_HOST);


        } else if (KIND_UNKNOWN == kind) {

            return matchesId(HostUtils.getInstance().getSerialNo(), KIND_UNKNOWN);


        } else if (KIND_HARDWARE == kind) {

            // A hardware-kind id matches only when it equals the fallback id.
            return equals(NO_ID);

        } else if (KIND_NETWORK == kind) {

            if (matchesPattern(HostUtils.getInstance().getIPAddress())) return true;

            String[] address = HostUtils.getInstance().getIPAddressesFromNetworkConfig();

            for (int i = 0; i < address.length; i++) {

                if (matchesPattern(address[i])) return true;

            }

            address = HostUtils.getInstance().getIPAddresses();

            for (int i = 0; i < address.length; i++) {

                if (matchesPattern(address[i])) return true;

            }


        }

        return false;
    }


    private boolean matchesId(String value, int kind) {
        return value == null ? false : equals(new MachineId(value, kind));
    }

    /**
     * True if any element matches; the loop stops at the first match.
     */
    private boolean matchesAnyId(String[] values, int kind) {

        for (int i = 0; i < values.length; i++) {
            if (matchesId(values[i], kind)) return true;

        }

        return false;

    }

    /**
     * A value that is null or cannot be parsed as dotted numbers counts as no match.
     */
    private boolean matchesPattern(String patternId) {

        try {
            return pattern.matches(new MachineIdPattern(patternId));

        } catch (Exception e) {
            // not a dotted numeric id
        }

        return false;


    }


    /**
     * Dotted numeric parts, with "*" stored as -1 and every other part as its absolute value, so
     * "-1" is not a wildcard and "-5" equals "5".
     */
    private class MachineIdPattern {

        final int[] parts;

        MachineIdPattern(String idPatternString) throws Exception {

            StringTokenizer st = new StringTokenizer(idPatternString, ".");

            parts = new int[st.countTokens()];

            for (int i = 0; i < parts.length; i++) {

                String s = st.nextToken();

                if (s.equals("*")) parts[i] = -1;
                else parts[i] = Math.abs(Integer.parseInt(s));

            }


        }

        /**
         * Both patterns need the same number of parts, and a -1 on either side skips that
         * position. So "10.*.3" matches "10.20.3" but not "10.20".
         */
        public boolean matches(MachineIdPattern another) {

            if (parts.length == another.parts.length) {

                for (int i = 0; i < parts.length; i++) {
                    if (parts[i] == -1 || another.parts[i] == -1) continue;

                    if (parts[i] != another.parts[i]) {
                        return false;

                    }

                }

                return true;
            }

            return false;

        }

    }


}

/*
 * Loads license files from a directory and from optional extra paths into one entry per file,
 * checks each entry for expiry, host, serial and MAC address, and answers feature queries against
 * those entries. The constructor loads nothing, and reset rebuilds the entries and the active
 * entry. isValid, checkValue, isSupported and isPresent call reset first, so they re-read the
 * files on every call, while the other queries work on whatever the last reset loaded. Every
 * feature lookup goes through findEntry, which filters entries by feature, acceptance flag and
 * status code and then picks one. Subclasses can change how entries, features and acceptance work
 * through createEntry, readFeatures and accepts.
 */
package com.miretra.license;

import com.miretra.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class LicenseManager implements LicenseSettings {
    public static final String NO_LICENSE_FILES_MESSAGE = "No license file(s) in directory ";
    protected final File licenseDir;
    /**
     * Paths held as strings, in the order setVendor added them; reset loads them after the
     * directory files.
     */
    protected final List extraLicenseFiles;
    protected final String productName;
    /**
     * LicenseEntry objects: the directory files in sorted order, then the extra files. findEntry's
     * tie-breaking depends on this order.
     */
    protected final List entries;
    /**
     * The entry found for productName at the last reset; it is null until reset runs or when no
     * entry matches.
     */
    private LicenseManager.LicenseEntry activeEntry;
    /**
     * Turns on the info log lines and the field dump in LicenseEntry.load; error lines print
     * whatever its value.
     */
    private boolean debug;

    /**
     * Rejects a null, missing or non-directory path. Entries stay empty until reset or setVendor
     * is called.
     */
    public LicenseManager(File licenseDir, String productName) {
        this.extraLicenseFiles = new ArrayList();
        this.entries = new ArrayList();
        if (licenseDir != null && licenseDir.exists() && licenseDir.isDirectory()) {
            this.licenseDir = licenseDir;
            this.productName = productName;
        } else {
            throw new IllegalArgumentException("Invalid license directory " + licenseDir);
        }
    }

    public String getName() {
        return ".lic";
    }

    public void reset() {
        this.entries.clear();
        File[] files = this.licenseDir.listFiles();
        int i;
        File file;
        if (files != null) {
            // Sorting by path gives a fixed load order, which matters because findEntry keeps the
            // earlier entry when two expiries are equal.
            Arrays.sort(files);

            for(i = 0; i < files.length; ++i) {
                file = files[i];
                // The file name is lower-cased before the suffix test, so both x.lic and X.LIC are
                // loaded.
                if (file.getName().toLowerCase().endsWith(this.getName())) {
                    LicenseManager.LicenseEntry entry = this.createEntry(file);
                    // A file that cannot be read or parsed still gets an entry, with status 1, so
                    // one bad file does not stop the loop.
                    entry.load();
                    this.entries.add(entry);
                }
            }
        }

        for(i = 0; i < this.extraLicenseFiles.size(); ++i) {
            file = new File((String)this.extraLicenseFiles.get(i));
            // Unlike the directory scan, each extra path is checked for existence, and missing
            // ones are skipped without notice.
            if (file.exists() && file.getName().toLowerCase().endsWith(this.getName())) {
                LicenseManager.LicenseEntry extraEntry = this.createEntry(file);
                extraEntry.load();
                this.entries.add(extraEntry);
            }
        }

        // productName is looked up as a feature, so the active entry must list it in its features
        // property.
        this.activeEntry = this.findEntry(this.productName, false, false);
    }

    /**
     * Removing and then re-adding moves a repeated path to the end instead of storing it twice;
     * the reset right after reloads every file.
     */
    public void setVendor(String path) {
        if (this.extraLicenseFiles.contains(path)) {
            this.extraLicenseFiles.remove(path);
        }

        this.extraLicenseFiles.add(path);
        this.reset();
    }

    protected boolean accepts(License license) {
        return true;
    }

    /**
     * Splits the comma-separated features property without trimming the tokens, so "a, b" yields
     * "a" and " b". A missing or empty property gives an empty set.
     */
    protected Set readFeatures(License license) {
        HashSet features = new HashSet();
        String value = license.getProperty("features");
        if (value != null && value.length() > 0) {
            StringTokenizer tokenizer = new StringTokenizer(value, ",");

            while(tokenizer.hasMoreTokens()) {
                features.add(tokenizer.nextToken());
            }
        }

        return features;
    }

    public final String getVendorName() {
        return this.licenseDir.getAbsolutePath();
    }

    /**
     * Counts the loaded entries; findEntry loops up to this count.
     */
    public final int getVersion() {
        return this.entries.size();
    }

    protected final LicenseManager.LicenseEntry getEntry(int index) {
        return (LicenseManager.LicenseEntry)this.entries.get(index);
    }

    public final License getLicenseAt(int index) {
        return this.getEntry(index).license;
    }

    public final License getLicense() {
        return this.activeEntry != null ? this.activeEntry.license : null;
    }

    public final String getDescription() {
        License license = this.getLicense();
        return license == null ? null : license.getLicensee();
    }

    /**
     * findEntry also returns expired entries (status 3), so expiry has to be checked again here.
     */
    public final boolean hasProperty(String feature) {
        LicenseManager.LicenseEntry entry = this.findEntry(feature, false, false);
        return entry != null && !entry.license.isExpired();
    }

    public final License loadLicense(String feature) {
        LicenseManager.LicenseEntry entry = this.findEntry(feature, false, false);
        return entry != null && !entry.license.isExpired() ? entry.license : null;
    }

    /**
     * Returns the expiry text of the chosen entry, even an expired one; isValid treats any
     * non-null result as licensed.
     */
    public final String getSetting(String feature) {
        LicenseManager.LicenseEntry entry = this.findEntry(feature, false, false);
        return entry != null ? entry.license.getExpiryText() : null;
    }

    public final Calendar getDateSetting(String feature) {
        LicenseManager.LicenseEntry entry = this.findEntry(feature, false, false);
        return entry != null ? entry.license.getExpiry() : null;
    }

    public final Calendar getCalendarSetting(String feature) {
        LicenseManager.LicenseEntry entry = this.findEntry(feature, false, false);
        return entry != null ? entry.license.getCreated() : null;
    }

    /**
     * Builds a message for the user. The lookup includes unaccepted and wrong-machine entries so
     * the message can name the actual problem. The status checks run before the valid flag, so an
     * expired license that accepts rejected still reports that it expired.
     */
    public final String getStringSetting(String feature) {
        if (this.entries.size() == 0) {
            return "No license file(s) in directory " + this.licenseDir.getAbsolutePath() + ".";
        } else {
            LicenseManager.LicenseEntry entry = this.findEntry(feature, true, true);
            if (entry != null) {
                if (entry.status == 3) {
                    return "Sorry, license has expired.";
                }

                if (entry.status == 2) {
                    return entry.reason != null ? entry.reason : "Sorry, license not valid for this machine.";
                }

                if (entry.status == 1) {
                    return "Sorry, invalid license file.";
                }

                if (!entry.valid) {
                    return "Sorry, license file not valid for this application.";
                }

                // Reached when the matched entry is accepted and has status 4.
                return "The feature '" + feature + "' is not licensed.";
            } else {
                return "Unlicensed feature: " + feature + ".";
            }
        }
    }

    /**
     * Runs the same checks as getStringSetting, without the trailing period. It returns null when
     * nothing matches or when the entry has status 4, whatever its valid flag.
     */
    public final String getRawSetting(String feature) {
        LicenseManager.LicenseEntry entry = this.findEntry(feature, true, true);
        if (entry != null) {
            if (entry.status == 3) {
                return "Sorry, license has expired";
            }

            if (entry.status == 2) {
                return entry.reason != null ? entry.reason : "Sorry, license not valid for this machine";
            }

            if (entry.status == 1) {
                return "Sorry, invalid license file";
            }
        }

        return null;
    }

    /**
     * Status of the matched entry: 2, 3 or 4, as LicenseEntry.load sets it. The value 5 means no
     * entry lists the feature.
     */
    public final int getIntSetting(String feature) {
        LicenseManager.LicenseEntry entry = this.findEntry(feature, true, true);
        return entry != null ? entry.status : 5;
    }

    /**
     * Finds the entry licensing the feature, preferring one without expiry, else the latest expiring.
     * Features ending in '*' match "f:" prefixed names by prefix.
     */
    protected LicenseManager.LicenseEntry findEntry(String feature, boolean includeInvalid, boolean includeWrongMachine) {
        LicenseManager.LicenseEntry best = null;
        if (feature == null) {
            return best;
        } else {
            // Scans every entry. A matching entry without expiry is returned at once; otherwise
            // the latest expiry wins, and because after is strict, a tie keeps the earlier entry.
            for(int i = 0; i < this.getVersion(); ++i) {
                LicenseManager.LicenseEntry entry = this.getEntry(i);
                if (entry.license != null) {
                    boolean contains = entry.features.contains(feature);
                    // Wildcards apply only to "f:" features. A listed "f:ab*" matches "f:abc", and
                    // a bare "*" matches any "f:" feature because its prefix is empty.
                    if (!contains && feature.startsWith("f:")) {
                        Iterator iterator = entry.features.iterator();

                        while(iterator.hasNext() && !contains) {
                            String candidate = iterator.next().toString();
                            if (candidate.endsWith("*") && feature.startsWith(candidate.substring(0, candidate.length() - 1))) {
                                contains = true;
                            }
                        }
                    }

                    // Status 3 passes even when includeWrongMachine is false, so callers that need
                    // an unexpired license must check expiry themselves.
                    if (contains && (entry.valid || includeInvalid) && (entry.status == 4 || entry.status == 3 || includeWrongMachine && entry.status == 2)) {
                        if (entry.license.getExpiry() == null) {
                            return entry;
                        }

                        if (best == null) {
                            best = entry;
                        } else if (entry.license.getExpiry().after(best.license.getExpiry())) {
                            best = entry;
                        }
                    }
                }
            }

            return best;
        }
    }

    /**
     * The flag is read while entries load, so it only affects entries loaded after it changes.
     */
    public void setEnabled(boolean debug) {
        this.debug = debug;
    }

    public boolean isActive() {
        return this.debug;
    }

    public boolean isValid(String feature) {
        this.reset();
        if (this.getSetting(feature) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when the span from creation to expiry of the matched license is shorter than days, so a
     * span of 30 with days 31 gives true. The result is false when either date is missing or
     * nothing matches.
     */
    public boolean checkValue(String feature, int days) {
        this.reset();
        Calendar created = this.getCalendarSetting(feature);
        Calendar expiry = this.getDateSetting(feature);
        return expiry != null && created != null && daysBetween(created, expiry) < days;
    }

    /**
     * True only when the chosen entry has status 3, which load sets for expired licenses.
     */
    public boolean isSupported(String feature) {
        this.reset();
        if (this.getIntSetting(feature) == 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for status 4, which load sets after the expiry, host, serial and MAC checks all
     * pass. The lookup includes unaccepted entries, so an entry that accepts rejected can still
     * give true.
     */
    public boolean isPresent(String feature) {
        this.reset();
        if (this.getIntSetting(feature) == 4) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Factory hook that lets subclasses supply their own LicenseEntry.
     */
    protected LicenseManager.LicenseEntry createEntry(File file) {
        return new LicenseManager.LicenseEntry(file);
    }

    /**
     * Counts calendar days in either argument order, using day of year (field 6) and year (field
     * 1). For example, a start on day 365 of a 365-day year and an end on day 1 of the next year
     * give 1 - 365 = -364, then adding that year's 365 days gives 1.
     */
    public static int daysBetween(Calendar start, Calendar end) {
        if (start.after(end)) {
            Calendar swap = start;
            start = end;
            end = swap;
        }

        int days = end.get(6) - start.get(6);
        int endYear = end.get(1);
        if (start.get(1) != endYear) {
            Calendar cursor = (Calendar)start.clone();

            // Adds the length of each year from the start year up to, but not including, the end
            // year; the swap above makes sure the loop reaches the end year.
            do {
                days += cursor.getActualMaximum(6);
                cursor.add(1, 1);
            } while(cursor.get(1) != endYear);
        }

        return days;
    }

    /**
     * One license file with its parsed license, status code, feature set and acceptance flag, plus
     * a reason text that is set only with status 2.
     */
    protected class LicenseEntry {
        public final File file;
        public License license;
        public int status;
        public Set features;
        public boolean valid;
        String reason;

        protected LicenseEntry(File file) {
            this.file = file;
        }

        /**
         * The checks run in a fixed order and stop at the first failure: expiry (status 3), then
         * host and serial (both status 2), then the MAC address through checkMachine. A null
         * license gives status 1 and an empty feature set. For every parsed license, the accepts
         * check and feature reading run whatever the status.
         */
        protected void load() {
            this.logInfo("Reading license file " + this.file.getAbsolutePath());
            this.license = this.readLicenseFile();
            if (this.license == null) {
                this.status = 1;
                this.features = Collections.EMPTY_SET;
                this.valid = false;
                this.logError("Bad license file");
            } else {
                if (this.license.isExpired()) {
                    this.status = 3;
                    this.logError("Expired");
                } else if (!this.license.isHostValid()) {
                    this.status = 2;
                    this.reason = "Not valid for this machine (id)";
                    this.logError("Not valid for this machine (id)");
                } else if (!this.license.isSerialValid()) {
                    this.status = 2;
                    this.reason = "Not valid for this machine (serial number)";
                    this.logError("Not valid for this machine (serial number)");
                } else {
                    this.status = this.checkMachine();
                }

                this.valid = LicenseManager.this.accepts(this.license);
                if (!this.valid) {
                    this.logError("Not valid for this application");
                }

                this.features = Collections.unmodifiableSet(LicenseManager.this.readFeatures(this.license));
                if (LicenseManager.this.debug) {
                    this.logField("Language", this.license.getProperty("language"));
                    this.logField("Features", this.features.toString());
                    this.logField("Expires", this.license.getExpiryText());
                    this.logField("Host", this.license.getProperty("host"));
                    this.logField("Mac", this.license.getProperty("mac"));
                }

            }
        }

        /**
         * Any exception while opening or parsing the file is swallowed and reported as null, which
         * load turns into status 1.
         */
        protected License readLicenseFile() {
            FileInputStream stream = null;

            try {
                stream = new FileInputStream(this.file);
                return (new LicenseReader(RsaDecoder.getDefault())).load(stream);
            } catch (Exception e) {
                return null;
            } finally {
                IoUtils.closeQuietly(stream);
            }
        }

        /**
         * Returns 4 when the MAC check passes and 2 otherwise, setting reason. A license of
         * another License class, or any exception from the check, also gives 2.
         */
        protected int checkMachine() {
            try {
                if (((LicenseImpl)this.license).isMacValid()) {
                    return 4;
                } else {
                    this.reason = "Not valid for this machine (mac address)";
                    this.logError("Not valid for this machine (mac address)");
                    return 2;
                }
            } catch (ClassCastException e) {
                this.reason = "Internal error (license not an instance of default license)";
                this.logError("Eeek. License not an instance of DefaultLicense! Didn't expect that...");
                return 2;
            } catch (Exception e) {
                this.reason = "Unable to validate mac address for this machine. Please upgrade if you are using Java less than 1.6";
                this.logError("Unable to validate mac address for this machine. Please upgrade if you are using Java less than 1.6");
                return 2;
            }
        }

        private void logField(String name, String value) {
            String line = name + ": ";
            if (value != null) {
                line = line + value;
            }

            this.logInfo(line);
        }

        private void logInfo(String message) {
            if (LicenseManager.this.debug) {
                System.err.println("[License info] " + message);
            }

        }

        /**
         * Prints whether or not debug is on.
         */
        private void logError(String message) {
            System.err.println("[License error] License file rejected: " + message + " (" + this.file.getAbsolutePath() + ")");
        }
    }
}

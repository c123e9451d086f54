/*
 * Scans a license directory, plus any extra paths added through setProperty, and turns each
 * matching file into a LicenseFile that is validated as soon as it is created. Validation reads
 * the file, assigns a numeric status and extracts a feature set. clear() rebuilds the whole list
 * and picks the active license for the product name. The query methods all go through findLicense,
 * which selects, for one feature name, the usable entry with the latest expiry. hasKey, matches,
 * isEnabled and isSet call clear() first, so each of those calls rescans the disk.
 */
package com.miretra.seaview;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.IoUtils;
import com.miretra.util.license.License;
import com.miretra.util.license.LicenseImpl;
import com.miretra.util.license.LicenseProperties;
import com.miretra.util.license.LicenseReader;
import com.miretra.util.license.RsaKey;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * A collection of the licenses found in a license directory, together with
 * their validation status.
 */
public class LicenseManager implements LicenseProperties {

/**
 * One scanned file; its fields are meaningful only after validate() has run, which clear() does
 * right after creating the entry.
 */
protected class LicenseFile {

public final File file;
public License license;
/**
 * Codes used here: 1 unreadable, 2 wrong machine, 3 expired, 4 valid, 7 not yet valid;
 * getIntProperty reports 5 when no entry matches, but 5 is never stored.
 */
public int status;
public Set features;
public String errorMessage;
/**
 * Set only on status-2 paths, and when present it replaces the generic machine message in getText
 * and getFormatted.
 */
String reason;

protected LicenseFile(File file_) {
	file = file_;
}

protected void validate() {
	log("Reading license file " + file.getAbsolutePath());

	license = readLicense();

	// readLicense turns every exception into null, so a missing, unparsable or unverifiable file
	// ends up here with status 1 and no features.
	if (license == null) {
		status = 1;
		features = Collections.EMPTY_SET;
		errorMessage = "Not valid for this application";
		logRejection("Bad license file");
	} else {

		// The checks run in order and the first failure decides the status; the mac address is
		// checked only when expiry, start date, host and serial all pass.
		if (license.isExpired()) {
			status = 3;
			logRejection("Expired");
		} else if (license.isNotYetValid()) {
			status = 7;
			logRejection("Too soon (creation date after today)");
		} else if (!license.isHostValid()) {
			status = 2;
			reason = "Not valid for this machine (id)";
			logRejection("Not valid for this machine (id)");
		} else if (!license.isSerialValid()) {
			status = 2;
			reason = "Not valid for this machine (serial number)";
			logRejection("Not valid for this machine (serial number)");
		} else
			status = checkMacAddress();

		// Hook that defaults to null; a non-null message makes findLicense skip this entry unless
		// allowCaught is true.
		errorMessage = getLicenseInfo(license);
		if (errorMessage != null)
			logRejection(errorMessage);

		// Features are extracted even for expired or wrong-machine licenses, so findLicense can
		// still match them and getText can explain why they fail.
		features = Collections.unmodifiableSet(getFeatures(license));

		if (verbose) {
			logField("Language", license.getProperty("language"));
			logField("Features", features.toString());
			logField("Expires", license.getExpiryText());
			logField("Host", license.getProperty("host"));
			logField("Mac", license.getProperty("mac"));
		}
	}
}

protected License readLicense() {
	FileInputStream stream = null;
	try {
		stream = new FileInputStream(file);
		// The stream is closed in the finally block whether reading succeeds or throws.
		return new LicenseReader(RsaKey.getDefault()).read(stream);
	} catch (Exception e) {
		return null;
	} finally {
		IoUtils.closeQuietly(stream);
	}
}

/**
 * @return 4 if the mac address is valid for this machine, otherwise 2.
 */
protected int checkMacAddress() {
	try {
		// isMacValid is reached through a cast to LicenseImpl, so a License of any other class
		// falls into the ClassCastException branch and gets status 2.
		if (((LicenseImpl)license).isMacValid())
			return 4;
		else {
			reason = "Not valid for this machine (mac address)";
			logRejection("Not valid for this machine (mac address)");
			return 2;
		}
	} catch (ClassCastException e) {
		reason = "Internal error (license not an instance of default license)";
		logRejection("Eeek. License not an instance of DefaultLicense! Didn't expect that...");
		return 2;
	} catch (Exception e) {
		reason = "Unable to validate mac address for this machine. Please upgrade if you are using Java less than 1.6";
		logRejection("Unable to validate mac address for this machine. Please upgrade if you are using Java less than 1.6");
		return 2;
	}
}

private void logField(String name, String value) {
	String text = name + ": ";
	if (value != null)
		text += value;
	log(text);
}

private void log(String text) {
	if (verbose)
		HeadwayLogger.info("[License info] " + text);
}

/**
 * Unlike log(), rejections are written whether or not verbose is on.
 */
private void logRejection(String text) {
	HeadwayLogger.info("[License error] License file rejected: " + text + " (" + file.getAbsolutePath()
			+ ")");
}
}

public static final String NO_LICENSE_FILES_MESSAGE = "No license file(s) in directory ";

protected final File directory;
/**
 * License files outside the license directory.
 */
protected final List extraLicenseFiles = new ArrayList();

protected final String productName;
protected final String extension;
protected final List licenseFiles = new ArrayList();
/**
 * Chosen by clear() for productName. It stays null until clear() runs, or when no entry carries
 * that feature.
 */
private LicenseFile activeLicense;

/**
 * Only checks the directory. Nothing is scanned until clear() is called, so the list starts empty.
 */
public LicenseManager(File dir, String productName_, String ext) {
	super();

	if (dir != null && dir.exists() && dir.isDirectory()) {
		directory = dir;
		productName = productName_;
		extension = ext;
	} else
		throw new IllegalArgumentException("Invalid license directory " + dir);
}

/**
 * Rebuilds licenseFiles from scratch. Sorting the directory listing fixes the scan order, which
 * decides ties in findLicense when two entries share an expiry.
 */
public void clear() {
	licenseFiles.clear();

	File files[] = directory.listFiles();
	if (files != null) {
		java.util.Arrays.sort(files);

		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			// The extension is compared against the lowercased file name, so only a lowercase
			// extension can ever match.
			if (f.getName().toLowerCase().endsWith(extension)) {
				LicenseFile lf = createLicense(f);
				lf.validate();
				licenseFiles.add(lf);
			}
		}
	}

	// Extra paths are appended after the directory entries, and each must exist and carry the same
	// extension.
	for (int i = 0; i < extraLicenseFiles.size(); i++) {
		File f = new File((String)extraLicenseFiles.get(i));
		if (f.exists() && f.getName().toLowerCase().endsWith(extension)) {
			LicenseFile lf = createLicense(f);
			lf.validate();
			licenseFiles.add(lf);
		}
	}

	// Passing false, false means only a clean status 3 or 4 entry can become active.
	activeLicense = findLicense(productName, false, false);
}

/**
 * Removing before adding moves an existing path to the end, so the list never holds duplicates;
 * the full rescan then includes it.
 */
public void setProperty(String path) {
	if (extraLicenseFiles.contains(path))
		extraLicenseFiles.remove(path);

	extraLicenseFiles.add(path);

	clear();
}

protected String getLicenseInfo(License license) {
	return null;
}

/**
 * StringTokenizer drops empty tokens but does not trim: "a,,b" gives {a, b}, while "a, b" gives
 * {"a", " b"}.
 */
protected Set getFeatures(License license) {
	Set result = new HashSet();
	String featuresString = license.getProperty("features");
	if (featuresString != null && featuresString.length() > 0) {
		StringTokenizer tokenizer = new StringTokenizer(featuresString, ",");
		while (tokenizer.hasMoreTokens()) {
			result.add(tokenizer.nextToken());
		}
	}

	return result;
}

public final String getTitle() {
	return directory.getAbsolutePath();
}

public final int getCount() {
	return licenseFiles.size();
}

protected final LicenseFile getLicenseFile(int idx) {
	return (LicenseFile)licenseFiles.get(idx);
}

public final License getLicenseAt(int idx) {
	return getLicenseFile(idx).license;
}

public final License getDefaultLicense() {
	return activeLicense != null ? activeLicense.license : null;
}

public String getVersion() {
	return activeLicense.file.getAbsolutePath();
}

public String getId() {
	return activeLicense.file.getName();
}

public final String getHost() {
	License bail_out = getDefaultLicense();
	return bail_out == null ? null : bail_out.getHost();
}

/**
 * findLicense accepts expired entries, so the extra isExpired check is what excludes status 3
 * here.
 */
public final boolean hasProperty(String name) {
	LicenseFile licenseFile = findLicense(name, false, false);
	return licenseFile != null && !licenseFile.license.isExpired();
}

public final com.miretra.util.license.License getLicenseOf(String name) {
	LicenseFile licenseFile = findLicense(name, false, false);
	return licenseFile == null || licenseFile.license.isExpired() ? null : licenseFile.license;
}

/**
 * Unlike hasProperty, this returns expiry text for an expired license too.
 */
public final String lookupProperty(String name) {
	LicenseFile licenseFile = findLicense(name, false, false);
	return licenseFile != null ? licenseFile.license.getExpiryText() : null;
}

public final Calendar getDate(String name) {
	LicenseFile licenseFile = findLicense(name, false, false);
	return licenseFile != null ? licenseFile.license.getExpiry() : null;
}

public final Calendar parseDate(String name) {
	LicenseFile licenseFile = findLicense(name, false, false);
	return licenseFile != null ? licenseFile.license.getCreated() : null;
}

/**
 * The status is checked before errorMessage, so a status of 1, 2 or 3 takes precedence over a
 * subclass message. An empty list is reported before any lookup.
 */
public final String getText(String name) {
	if (licenseFiles.size() == 0)
		return (NO_LICENSE_FILES_MESSAGE + directory.getAbsolutePath() + ".");

	LicenseFile licenseFile = findLicense(name, true, true);
	if (licenseFile != null) {
		if (licenseFile.status == 3)
			return ("Sorry, license in \"" + licenseFile.file.getName() + "\" has expired.");
		else if (licenseFile.status == 2)
			return licenseFile.reason != null ? licenseFile.reason
					: ("Sorry, license in \"" + licenseFile.file.getName() + "\" not valid for this machine.");
		else if (licenseFile.status == 1)
			return ("Sorry, invalid license in \"" + licenseFile.file.getName() + "\".");
		else if (licenseFile.errorMessage != null)
			return licenseFile.errorMessage;
		else
			return "The feature '" + name + "' is not licensed.";
	} else {
		String s = "";
		if (hasProperty(Branding.getBrand().getBrandedFeature("build")))
			s = "Licensed for Build";
		return "Unlicensed feature: " + name + ". " + s;
	}
}

/**
 * Returns null both when the matching license is usable and when nothing matches; only statuses 1,
 * 2 and 3 yield text.
 */
public final String getFormatted(String name) {
	LicenseFile licenseFile = findLicense(name, true, true);
	if (licenseFile != null) {
		if (licenseFile.status == 3)
			return "Sorry, license has expired";
		else if (licenseFile.status == 2)
			return licenseFile.reason != null ? licenseFile.reason : "Sorry, license not valid for this machine";
		else if (licenseFile.status == 1)
			return "Sorry, invalid license file";
		else
			return null;
	} else
		return null;
}

public final int getIntProperty(String name) {
	LicenseFile licenseFile = findLicense(name, true, true);
	if (licenseFile != null)
		return licenseFile.status;
	else
		return 5;
}

/**
 * An entry qualifies when it has the feature, has no errorMessage (or allowCaught is set) and has
 * status 4 or 3, or 2 if allowErrors is set. A qualifying license with no expiry is returned at
 * once; otherwise the latest expiry wins.
 */
protected LicenseFile findLicense(String name, boolean allowCaught, boolean allowErrors) {
	LicenseFile licenseFile = null;
	if (name == null)
		return licenseFile;

	for (int i = 0; i < getCount(); i++) {
		LicenseFile lf = getLicenseFile(i);
		if (lf.license != null) {
			boolean hasFeature = lf.features.contains(name);

			// "f:" features also match wildcard entries ending in '*'
			if (!hasFeature && name.startsWith("f:")) {
				Iterator it = lf.features.iterator();
				while (it.hasNext() && !hasFeature) {
					String nm = it.next().toString();
					// For example, the entry "f:net*" gives the prefix "f:net", which matches
					// "f:net.http"; an entry of just "*" matches every "f:" name.
					if (nm.endsWith("*") && name.startsWith(nm.substring(0, nm.length() - 1)))
						hasFeature = true;
				}
			}

			if (hasFeature) {
				if ((lf.errorMessage == null || allowCaught)
						&& (lf.status == 4
								|| lf.status == 3 || (allowErrors && lf.status == 2))) {
					if (lf.license.getExpiry() == null)
						return lf; // perpetual license
					if (licenseFile == null)
						licenseFile = lf;
					else if (lf.license.getExpiry().after(licenseFile.license.getExpiry()))
						licenseFile = lf;
				}
			} else
				HeadwayLogger.info("Rejected License File : " + lf.file.getAbsolutePath());
		} else
			HeadwayLogger.info("Rejected License File : " + lf.file.getAbsolutePath());
	}

	return licenseFile;
}

/**
 * Enables the detail logging in validate(); setFlag writes it and isValid reads it back.
 */
private boolean verbose;

public void setFlag(boolean value) {
	verbose = value;
}

public boolean isValid() {
	return verbose;
}

/**
 * Each of these four methods rescans the directory before answering.
 */
public boolean hasKey(String key) {
	clear();
	return lookupProperty(key) != null;
}

/**
 * True when the span from creation to expiry is shorter than dayInterval days; a license lacking
 * either date never matches.
 */
public boolean matches(String key, int dayInterval) {
	clear();
	Calendar from = parseDate(key);
	Calendar to = getDate(key);
	return to != null && from != null && daysBetween(from, to) < dayInterval;
}

public boolean isEnabled(String key) {
	clear();
	return getIntProperty(key) == 3;
}

public boolean isSet(String key) {
	clear();
	return getIntProperty(key) == 4;
}

protected LicenseFile createLicense(File file) {
	return new LicenseFile(file);
}

/**
 * The dates are swapped first, so the result is never negative. For example, from day 365 of a
 * 365-day year to day 1 of the next: 1 − 365 = −364, plus that year's 365 days gives 1. The clone
 * keeps the caller's Calendar unchanged.
 */
public static int daysBetween(Calendar from, Calendar to) {
	if (from.after(to)) {
		Calendar c = from;
		from = to;
		to = c;
	}
	int result = to.get(java.util.Calendar.DAY_OF_YEAR) - from.get(java.util.Calendar.DAY_OF_YEAR);
	int year = to.get(java.util.Calendar.YEAR);
	if (from.get(java.util.Calendar.YEAR) != year) {
		from = (Calendar)from.clone();
		do {
			result += from.getActualMaximum(java.util.Calendar.DAY_OF_YEAR);
			from.add(java.util.Calendar.YEAR, 1);
		} while (from.get(java.util.Calendar.YEAR) != year);
	}
	return result;
}

}

package com.miretra.seaview;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.date.DateUtils;
import com.miretra.util.license.LicenseSpace;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * <p>
 * Concrete implementation of {@link com.miretra.util.license.LicenseSpace}
 * interface for managing licenses in a directory
 * </p>
 */
public class LicenseManager implements LicenseSpace {

final protected File directory;

final protected List extraFiles = new ArrayList();

final protected String featureName, extension;

final protected List licenses = new ArrayList(); // licence file

private LicenseFile activeLicense;

boolean verbose;

// ////////////// CONSTRUCTION /////////////////
/**
 * <p>
 * Constructs the manager at the supplied directory
 * </p>
 * 
 * @param directory the directory with the license files
 * @param featureName the name of the feature licence we are interested in
 * @param extension the extension of the license files
 */
public LicenseManager(File directory, String featureName, String extension) {
	// Only an existing, readable-as-directory path is accepted; scan relies on directory being
	// set.
	if (directory == null || !directory.exists() || !directory.isDirectory()) {
		throw new IllegalArgumentException("Invalid license directory "
				+ directory);
	} else {
		this.directory = directory;
		this.featureName = featureName;
		this.extension = extension;
	}
}

// //////////// API /////////////////

/**
 * <p>
 * Scans and examines license files in the license directory. The files are
 * sorted in alphabetical order and stored for subsequent querying
 * </p>
 */
@Override
public void scan() {
	this.licenses.clear();

	File[] files = directory.listFiles();
	if (files != null) { // might be null if w/o read access etc.
		// Files are sorted so that among licenses with equal start dates the first alphabetically
		// wins in findLicense.
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			File file = (File) files[i];
			// The name is lowercased before matching, so the extension must be given in lower case
			// to match anything.
			if (file.getName().toLowerCase().endsWith(this.extension)) {
				LicenseFile lf = createLicense(file);
				lf.load();
				this.licenses.add(lf);
			}
		}
	}

	// add the extra files as well
	for (int i = 0; i < this.extraFiles.size(); i++) {
		// Extra files are added after the directory files and only if they exist and carry the
		// extension.
		File file = new File((String) this.extraFiles.get(i));
		if (file.exists()
				&& file.getName().toLowerCase().endsWith(this.extension)) {
			LicenseFile lf = createLicense(file);
			lf.load();
			this.licenses.add(lf);
		}
	}

	// store also the active license for the feature of this manager
	this.activeLicense = findLicense(this.featureName, false, false);

}

/**
 * override me
 */
@Override
public void dispose() {

}

/**
 * Override if different.
 */
protected String getInvalidMessage(com.miretra.util.license.License licence) {
	return null;
}

/**
 * Override if different.
 */
protected Set getFeatures(com.miretra.util.license.License licence) {
	Set result = new HashSet();
	String features = licence.getProperty("features");
	// An empty set means the license enables no feature.
	if (features == null || features.length() <= 0)
		return result;
	StringTokenizer tokenizer = new StringTokenizer(features, ",");
	while (tokenizer.hasMoreTokens()) {
		String feature = (String) tokenizer.nextToken();
		result.add(feature);
	}
	return result;
}

@Override
public final String getLicenseDirectoryLocation() {
	return this.directory.getAbsolutePath();
}

@Override
public final int getLicenseCount() {
	return this.licenses.size();
}

/**
 * returns the LicenseFile representation for a license file in the license
 * directory at a specific index
 */
final protected LicenseFile getLicenseFile(int index) {
	return (LicenseFile) this.licenses.get(index);
}

@Override
public final com.miretra.util.license.License getActiveLicense() {
	return this.activeLicense != null ? this.activeLicense.license : null;
}

@Override
public String getActiveLicenseFilename() {
	// Throws NullPointerException when no active license was found by the last scan.
	return this.activeLicense.file.getName();
}

@Override
public final boolean isFeatureLicensed(String feature) {
	LicenseFile licence = findLicense(feature, false, false);
	// A license found by findLicense may still be expired, so both expiry and error message are
	// checked again.
	return licence != null && !licence.license.isExpired()
			&& licence.license.getErrorMessage() == null;
}

@Override
public final com.miretra.util.license.License getLicenseFor(String feature) {
	LicenseFile lf = findLicense(feature, false, false);
	return lf != null && !lf.license.isExpired()
			&& lf.license.getErrorMessage() == null ? lf.license : null;
}

@Override
public final String getLicenseeFor(String feature) {
	LicenseFile lf = findLicense(feature, false, false);
	return lf != null ? lf.license.getLicensee() : null;
}

@Override
public final Calendar getLicenseStartFor(String feature) {
	LicenseFile lf = findLicense(feature, false, false);
	return lf != null ? lf.license.getStartDate() : null;
}

@Override
public final Calendar getLicenseEndFor(String feature) {
	LicenseFile lf = findLicense(feature, false, false);
	return lf != null ? lf.license.getEndDate() : null;
}

@Override
public final String getInvalidMessageFor(String feature) {
	if (this.licenses.size() == 0)
		return "No license file(s) in directory " + this.directory.getAbsolutePath()
				+ ".";

	// first check for licensed messages
	LicenseFile lf = findLicense(feature, true, true);

	if (lf != null) {
		// Status 8 is set in LicenseFile.load when the license carries an error message.
		if (lf.status == 8 && lf.license != null
				&& lf.license.getErrorMessage() != null) {

			return lf.license.getErrorMessage();

		} else if (lf.status == 3) {

			return "Sorry, license in \"" + lf.file.getName() + "\" has expired.";

		} else if (lf.status == 2) {
			return lf.reason != null ? lf.reason : "Sorry, license in \""
					+ lf.file.getName() + "\" not valid for this machine.";

		} else if (lf.status == 1) {

			return "Sorry, invalid license in \"" + lf.file.getName() + "\".";

		}

		// Reached for status 4 or 7 or with an internal message; the message from
		// getInvalidMessage takes priority.
		return lf.message != null ? lf.message : "The feature '" + feature
				+ "' is not licensed.";
	} else {
		String more = isFeatureLicensed(Branding.getBrand().getBrandedFeature(
				"build")) ? "Licensed for build." : "";
		return "Unlicensed feature: " + feature + ". " + more;
	}
}

@Override
public final int getLicenseStatus(String feature) {
	LicenseFile lf = findLicense(feature, true, false);
	if (lf != null) {
		return lf.status;
	}
	// 5 is returned when no license file qualifies for the feature.
	return 5;
}

/**
 * <p>
 * Finds the freshest license file with a valid license entitling the licence to
 * the specified feature, subject to the user specifications.
 * </p>
 * 
 * @param feature the feature that needs to be licensed
 * @param ignoreInternal if true, license files carrying a message are
 *        accepted as well
 * @param ignoreMacCheck if true will also match licenses that are not valid
 *        for the current machine.
 * @return the license file's representation if found, null otherwise
 */
protected LicenseFile findLicense(String feature, boolean ignoreInternal,
		boolean ignoreMacCheck) {
	LicenseFile ret = null;

	if (feature == null)
		return ret;

	HeadwayLogger.info("There are " + getLicenseCount()
			+ " licence files available");

	// Candidates are checked in scan order; a later one replaces the current best only with a
	// strictly later start date.
	for (int f = 0; f < getLicenseCount(); f++) {
		LicenseFile candidate = getLicenseFile(f);
		HeadwayLogger.info("Checking licence file "
				+ candidate.file.getName() + " for feature " + feature);
		if (candidate.license == null) {
			HeadwayLogger.warning("Rejected License File : "
					+ candidate.file.getAbsolutePath()
					+ " (it contains a null licence)");
			continue;
		}

		/*
		 * Test whether the candidate licence supports the specified feature.
		 * This test normally is a simple Set.contains test, but if the feature
		 * starts with "f:" then the contains test must be able to match a
		 * wildcard as well.
		 */

		boolean licenseContainsFeature = candidate.features.contains(feature);

		HeadwayLogger.info("Licence file " + candidate.file.getName()
				+ " contains feature " + feature);

		// Wildcards apply only to features starting with "f:"; for example the entry "f:java*"
		// matches "f:java.build".
		if ((!licenseContainsFeature) && feature.startsWith("f:")) {
			Iterator i = candidate.features.iterator();

			while (i.hasNext() && !licenseContainsFeature) {

				String featureString = i.next().toString();

				if (featureString.endsWith("*")) {
					if ((feature.startsWith(featureString.substring(0,
							featureString.length() - 1)))) {
						licenseContainsFeature = true;
					}
				}
			}
		}

		HeadwayLogger.info("Licence file " + candidate.file.getName()
				+ " contains feature " + feature + " = "
				+ licenseContainsFeature);

		// now if the candidate does support the feature
		if (licenseContainsFeature) {

			// ... and it has no message, or messages are ignored
			if (candidate.message == null || ignoreInternal) {

				// ... and if the licence is not invalid for some other reason
				if (candidate.status == 4
						|| candidate.status == 3
						|| (ignoreMacCheck && candidate.status == 2)) {

					// ... then either return it in preference to previous or
					// keep as default in preference to a null
					if (candidate.license.getStartDate() == null) {
						HeadwayLogger
								.warning("Licence file contains null calendar!");
						ret = candidate;
						break;
					}

					if (ret == null) {
						HeadwayLogger
								.warning("Licence file (internal message) ret == null");
						ret = candidate;
					}

					else {
						if (candidate.license.getStartDate().after(
								ret.license.getStartDate())) {
							HeadwayLogger
									.warning("Licence file (internal message) expires after");
							ret = candidate;
						}
					}
				}
			}
		} else {
			HeadwayLogger
					.warning("Rejected License File : "
							+ candidate.file.getAbsolutePath()
							+ " (feature " + feature
							+ " is not licenced)");
		}
	}

	return ret;
}

// ////////////// OPTIONS & REPORTING /////////////////

@Override
public void setVerbose(boolean verbose) {
	this.verbose = verbose;
}

@Override
public boolean isVerbose() {
	return this.verbose;
}

@Override
public boolean isLicensed(String feature) {
	// Every public status query rescans the directory, so changes on disk are seen without
	// restarting.
	scan(); // always rescan for licences

	// A licensee is returned even for an expired license, so this does not check expiry.
	if (getLicenseeFor(feature) != null) {
		return true;
	}

	return false;
}

@Override
public boolean isLicenseAboutToExpire(String feature, int daysThreshold) {
	scan(); // always rescan for licences
	Calendar end = getLicenseEndFor(feature);
	Calendar start = getLicenseStartFor(feature);

	if (start != null && end != null
			&& DateUtils.daysBetween(end, start) < daysThreshold) {
		return true;
	}

	return false;
}

@Override
public boolean isLicenseExpired(String feature) {
	scan(); // always rescan for licences
	if (getLicenseStatus(feature) == 3) {
		return true;
	}
	return false;

}

@Override
public boolean isLicenseValid(String feature) {
	scan(); // always rescan for licences
	if (getLicenseStatus(feature) == 4) {
		return true;
	}
	return false;
}

/**
 * factory method for LicenseFile for create customised LicenseFile for the
 * subclass
 */
protected LicenseFile createLicense(File file) {
	return new LicenseFile(this, file);
}

@Override
public String getProductInternalNumber() {
	return null;
}
}

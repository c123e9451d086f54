package com.miretra.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.StreamUtils;
import com.miretra.util.license.DefaultLicense;
import com.miretra.util.license.LicenseCodec;
import com.miretra.util.license.LicenseReader;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.Set;

/**
 * <p>
 * Class modelling a physical license file and the necessary information for
 * it.
 * </p>
 */
public class LicenseFile {
	public final File file; // the physical file

	public com.miretra.util.license.License license;

	public int status; // status code of the license

	public Set features; // set of enabled features

	public String message; // any status (error) messages

	String reason;

	final com.miretra.seaview.LicenseManager manager;

	protected LicenseFile(
			com.miretra.seaview.LicenseManager manager,
			File file) {
		this.manager = manager;
		this.file = file;
	}

	/**
	 * loads the file if possible and extracts all required state info
	 */
	protected void load() {
		logInfo("Reading license file " + this.file.getAbsolutePath());

		this.license = readLicense();
		if (this.license == null) {
			// Status 1 with an empty feature set means the file could not be read as a license;
			// such a file never supports any feature.
			this.status = 1;
			this.features = Collections.EMPTY_SET;
			this.message = "Not valid for this application";
			logError("Bad license file");
		} else {

			// decipher status fast

			if (this.license.getErrorMessage() != null) {
				this.status = 8;
				logError(this.license.getErrorMessage());
			} else if (this.license.isExpired()) {
				this.status = 3;
				logError("Expired");
			} else if (this.license.isNotYetValid()) {
				this.status = 7;
				logError("Too soon (creation date after today)");
			} else if (!this.license.isHostIdValid()) {
				this.status = 2;
				reason = "Not valid for this machine (id)";
				logError("Not valid for this machine (id)");
			} else if (!this.license.isSerialNumberValid()) {
				this.status = 2;
				reason = "Not valid for this machine (serial number)";
				logError("Not valid for this machine (serial number)");
			}

			else {
				// the mac address check decides last
				this.status = checkMacAddress();
			}

			// get and cache data

			this.message = manager.getInvalidMessage(this.license);
			if (this.message != null)
				logError(this.message);

			this.features = Collections.unmodifiableSet(manager
					.getFeatures(this.license));

			if (manager.verbose) {

				logField("Language",
						this.license.getProperty("language"));
				logField("Features", this.features.toString());
				// The "Expires" field prints the licensee, not an end date.
				logField("Expires", this.license.getLicensee());

				logField("Host", this.license.getProperty("host"));
				logField("Mac", this.license.getProperty("mac"));
			}

		}
	}

	/**
	 * overridable by subclasses that need a custom license
	 */
	protected com.miretra.util.license.License readLicense() {
		FileInputStream in = null;
		try {
			in = new FileInputStream(this.file);
			return new LicenseReader(
					LicenseCodec.getInstance()).read(
					in);
		} catch (Exception ceor) {
			// Any read or decode failure is reported as a null license, which load turns into
			// status 1.
			return null;
		} finally {
			StreamUtils.closeQuietly(in);
		}

	}

	/**
	 * checks the mac address of the machine against the list specified in the
	 * default lic file. Subclasses overriding {@link #readLicense()} should
	 * also override this if they need a custom method.
	 */
	protected int checkMacAddress() {
		try {
			// Any license that is not a DefaultLicense is treated as invalid for this machine with
			// status 2.
			if (((DefaultLicense) this.license).isMacAddressValid()) {
				return 4;
			} else {
				this.reason = "Not valid for this machine (mac address)";
				logError("Not valid for this machine (mac address)");
				return 2;
			}
		} catch (ClassCastException cceeee) {
			this.reason = "Internal error (license not an instance of default license)";
			logError("Eeek. License not an instance of DefaultLicense! Didn't expect that...");
			return 2;
		} catch (Exception re) {
			this.reason = "Unable to validate mac address for this machine. Please upgrade if you are using Java less than 1.6";
			logError("Unable to validate mac address for this machine. Please upgrade if you are using Java less than 1.6");
			return 2;

		}
	}

	private void logField(String msg, String val) {
		String buf = msg + ": ";
		if (val != null)
			buf += val;
		logInfo(buf);
	}

	private void logInfo(String msg) {
		if (this.manager.verbose) {
			HeadwayLogger
					.info("[License info] " + msg);
		}
	}

	private void logError(String msg) {
		// Errors are logged at INFO level and regardless of verbose, unlike logInfo.
		HeadwayLogger
				.info("[License error] License file rejected: "
						+ msg
						+ " ("
						+ this.file.getAbsolutePath()
						+ ")");
	}

}

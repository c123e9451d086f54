/*
 * Holds one license file together with the result of evaluating it: the parsed License, an error
 * code, its features and an optional message. evaluate reads the file through LicenseReader with
 * the default RsaDecoder. It then assigns the code of the first failing check and asks the owning
 * FileLicenseSpace for extra validation and for the feature set. The owner creates each instance
 * and calls evaluate during reload. findLicense and the error reporting then read the public
 * fields.
 */
package com.miretra.license;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.StreamUtils;
import com.miretra.util.license.License;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.Set;

/**
 * Represents a license file in a licensespace.
 */

public class LicenseFile {

  public final File file;

  /** null until read, or if the file could not be read */
  public License license;

  /**
   * evaluate sets 1 (unreadable), 8 (rejected), 3 (expired), 7 (not yet valid), 2 (wrong machine)
   * or 4 (licensed); the value is 0 before evaluate runs.
   */
  public int errorCode;

  /**
   * Unmodifiable after evaluate, and empty for unreadable files.
   */
  public Set features;

  /**
   * Either the validateLicense message or the unreadable-file text. A non-null message hides this
   * file from strict searches.
   */
  public String message;

  /** string explaining the error in some detail */
  String errorDetail;

  final FileLicenseSpace owner;

  protected LicenseFile(FileLicenseSpace owner, File file) {
    this.owner = owner;
    this.file = file;
  }

  /**
   * This method sets up the license info for this file. Used by the owning
   * <code>LicenseSpace</code>.
   */
  protected void evaluate() {
    logInfo("Reading license file " + file.getAbsolutePath());
    license = readLicense();
    if (license == null) {
      errorCode = 1; // invalid
      features = Collections.EMPTY_SET;
      message = "Not valid for this application";
    }
    else {
      // Only the first failing check sets the code, so a license that is both expired and for
      // another machine gets 3. The MAC check runs only when every earlier check passes.
      if (license.getRejectionMessage() != null) {
        errorCode = 8;
        logError(license.getRejectionMessage());
      }
      else if (license.isExpired()) {
        errorCode = 3;
        logError("Expired");
      }
      else if (license.isNotYetValid()) {
        errorCode = 7;
        logError("Too soon (creation date after today)");
      }
      else if (!license.isHostValid()) {
        errorCode = 2; // not valid for this machine
        errorDetail = "Not valid for this machine (id)";
        logError(errorDetail);
      }
      else if (!license.isSerialValid()) {
        errorCode = 2;
        errorDetail = "Not valid for this machine (serial number)";
        logError(errorDetail);
      }
      else
        errorCode = checkMacAddress();

      // This runs for every readable license whatever its code, so even a code 4 file can carry a
      // message.
      message = owner.validateLicense(license);
      if (message != null)
        logError(message);

      // Features are read even for rejected licenses; findLicense filters by code afterwards.
      features = Collections.unmodifiableSet(owner.readFeatures(license));

      if (owner.debug) {
        logField("Language", license.getProperty("language"));
        logField("Features", features.toString());
        logField("Expires", license.getExpiryText());
        logField("Host", license.getProperty("host"));
        logField("Mac", license.getProperty("mac"));
      }
    }
  }

  protected License readLicense() {
    FileInputStream in = null;
    try {
      License result;
      in = new FileInputStream(file);
      result = new LicenseReader(RsaDecoder.getDefault()).load(in);
      return result;
    } catch (Exception consumed) {
      return null;
    } finally {
      // The stream is closed on both the success path and the failure path.
      StreamUtils.closeQuietly(in);
    }
  }

  /**
   * Every failure path sets errorDetail so that explainProblem and getError can show it.
   */
  protected int checkMacAddress() {
    try {
      // Only a LicenseImpl can check the MAC address. Any other License type is treated as a
      // machine mismatch.
      LicenseImpl dlic = (LicenseImpl) license;
      if (dlic.isMacValid()) {
        return 4;
      }
      else {
        errorDetail = "Not valid for this machine (mac address)";
        logError(errorDetail);
        return 2;
      }

    } catch (ClassCastException e) {
      errorDetail = "Internal error (license not an instance of default license)";
      logError("Eeek. License not an instance of DefaultLicense! Didn't expect that...");
      return 2;
    } catch (Exception e) {
      errorDetail = "Unable to validate mac address for this machine. Please upgrade if you are using Java less than 1.6";
      logError("Unable to validate mac address for this machine. Please upgrade if you are using Java less than 1.6");
      return 2;
    }
  }

  private void logField(String fieldName, String value) {
    String output = fieldName + ": ";
    if (value != null)
      output = output + value;

    logInfo(output);
  }

  private void logInfo(String info) {
    if (owner.debug)
      HeadwayLogger.info("[License info] " + info);
  }

  private void logError(String error) {
    // Errors are logged whether or not debug is on.
    HeadwayLogger.info("[License error] License file rejected: " + error + " (" + file.getAbsolutePath() + ")");
  }
}

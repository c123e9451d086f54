/*
 * Collects license files from one directory, plus paths added through register, and answers
 * feature questions against them. reload lists the directory, keeps files whose lowercased name
 * ends with the suffix, sorts them with FileSorter and evaluates each into a LicenseFile.
 * LicenseFile.evaluate calls back into validateLicense and readFeatures, which subclasses
 * override. Every query goes through findLicense, which scans the evaluated list in order and
 * prefers the matching file with the latest expiry. Queries see only the state left by the last
 * reload, and isEvaluation, isEvaluationLessThanXDays, isExpired and isOk reload first. Error
 * codes come from LicenseFile (1 invalid, 2 wrong machine, 3 expired, 4 licensed, 7 not yet valid,
 * 8 rejected), and getErrorCode returns 5 when no file matches.
 */
package com.miretra.license;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.io.FileSorter;
import com.miretra.util.license.License;
import com.miretra.util.license.LicenseSpace;
import com.miretra.util.license.MachineId;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

public class FileLicenseSpace implements LicenseSpace {

  protected final File directory;

  /**
   * Paths added through register, held without duplicates in registration order; each reload
   * rereads them after the directory files.
   */
  protected final List registeredPaths = new ArrayList();

  protected final String feature;

  protected final String suffix;

  /**
   * LicenseFile entries from the last reload, with directory files first in sorted order and then
   * registered paths; this index order is the scan order that findLicense uses.
   */
  protected final List licenses = new ArrayList();

  /**
   * The best match for the reload feature, or null when nothing qualified or before the first
   * reload.
   */
  private LicenseFile primaryLicense;

  /**
   * LicenseFile reads this flag to decide whether to log info lines and its field dump.
   */
  boolean debug;

  /**
   * The directory must exist when the space is built. The suffix is compared with lowercased file
   * names, so it must itself be lowercase to match anything.
   */
  public FileLicenseSpace(File directory, String forFeature, String suffix) {
    if (directory == null || !directory.exists() || !directory.isDirectory())
      throw new IllegalArgumentException("Invalid license directory " + directory);

    this.directory = directory;
    this.feature = forFeature;
    this.suffix = suffix;
  }

  public void reload() {
    reload(feature, false);
  }

  /**
   * The list is cleared before it is refilled. If listFiles returns null, only registered files
   * end up in the list.
   */
  public void reload(String forFeature, boolean evaluateSimple4Eyes) {
    licenses.clear();

    File[] files = directory.listFiles();
    if (files != null) {
      // Sorting fixes the scan order, and that order settles ties in findLicense: among equal
      // expiries the earlier file is kept, and the first file with no expiry wins outright.
      FileSorter.sort(files);

      for (int i = 0; i < files.length; i++) {
        File f = files[i];
        if (f.getName().toLowerCase().endsWith(suffix)) {
          LicenseFile lf = createLicenseFile(f);
          // Files that cannot be read are still added, with code 1, so the count and
          // explainProblem reflect them.
          lf.evaluate();

          licenses.add(lf);
        }
      }
    }

    for (int i = 0; i < registeredPaths.size(); i++) {
      File f = new File((String) registeredPaths.get(i));
      // A registered path that no longer exists is skipped on this reload but stays registered.
      if (!f.exists()) continue;

      // A registered file must also end with the suffix, or it is ignored.
      if (f.getName().toLowerCase().endsWith(suffix)) {
        LicenseFile lf = createLicenseFile(f);
        lf.evaluate();

        licenses.add(lf);
      }

    }

    // This is a strict search: no subclass message is allowed and there is no machine-error
    // recovery, so only files with code 4 or 3 and no message can become primary.
    primaryLicense = findLicense(forFeature, false, false);
  }

  /**
   * Removing and then re-adding moves a repeated path to the end of the scan order. A full reload
   * for the constructor feature follows, and null is always returned.
   */
  public String register(String filepath) {
    if (registeredPaths.contains(filepath)) {
      registeredPaths.remove(filepath);
    }

    registeredPaths.add(filepath);

    reload();

    return null;
  }

  public String register(Properties properties) {
    throw new RuntimeException("public String register(Properties properties) not implemented for " + getClass());
  }

  public String getLicenseProperty(String key) {
    throw new RuntimeException("public String getLicenseProperty(String key) not implemented for " + getClass());
  }

  public void checkin() {
  }

  /**
   * Subclasses can impose an extra test on the validity of a license file.
   * 
   * @return error message if the license is invalid, null if valid
   */
  protected String validateLicense(License l) {
    return null;
  }

  /**
   * Subclasses can override this to read custom features.
   */
  protected Set readFeatures(License l) {
    // Splits the features property on commas without trimming, so "a, b" yields "a" and " b". A
    // missing or empty property yields an empty set.
    Set result = new HashSet();

    String sFeatures = l.getProperty("features");
    if (sFeatures != null && sFeatures.length() > 0) {
      StringTokenizer st = new StringTokenizer(sFeatures, ",");
      while (st.hasMoreTokens()) {
        result.add(st.nextToken());
      }
    }

    return result;
  }

  public final String getLocation() {
    return directory.getAbsolutePath();
  }

  public final int licenseCount() {
    return licenses.size();
  }

  protected final LicenseFile getLicense(int index) {
    return (LicenseFile) licenses.get(index);
  }

  public final License getPrimaryLicense() {
    // Null when the last reload chose no primary license.
    return primaryLicense != null ? primaryLicense.license : null;
  }

  public String getBestFileName() {
    // Relies on reload having chosen a primary license.
    return primaryLicense.file.getName();
  }

  public final boolean hasFeature(String name) {
    // findLicense can return an expired file (code 3), so expiry and the rejection message are
    // checked again here.
    LicenseFile lf = findLicense(name, false, false);
    return lf != null && !lf.license.isExpired() && lf.license.getRejectionMessage() == null;
  }

  public final License getFeatureLicense(String forFeature) {
    LicenseFile license = findLicense(forFeature, false, false);
    return license != null && !license.license.isExpired() && license.license.getRejectionMessage() == null ? license.license : null;
  }

  public final String getFeatureLicenseFile(String name) {
    LicenseFile lf = findLicense(name, false, false);
    // Returns an empty string rather than null when no file grants the feature.
    return lf != null ? lf.file.getAbsolutePath() : "";
  }

  /**
   * Return the license expiry date as a string.
   * 
   * @param forFeature
   *          a feature implied by the license.
   */
  public final String getExpiresString(String forFeature) {
    final LicenseFile result = findLicense(forFeature, false, false);
    return result != null ? result.license.getExpiryText() : null;
  }

  public final Calendar getExpires(String forFeature) {
    final LicenseFile result = findLicense(forFeature, false, false);
    return result != null ? result.license.getExpiry() : null;
  }

  public final Calendar getStartDate(String forFeature) {
    final LicenseFile result = findLicense(forFeature, false, false);
    return result != null ? result.license.getCreated() : null;
  }

  public final String explainProblem(String forFeature) {

    // With no files at all, the message names the directory instead of the feature.
    if (licenses.size() == 0) { return "No license file(s) in directory " + directory.getAbsolutePath() + "."; }

    // This is a lenient search: files carrying a subclass message and files rejected only for a
    // machine mismatch are both considered, so their reasons can be reported.
    LicenseFile lf = findLicense(forFeature, true, true);
    if (lf != null) {
      // Checks run in order: rejection text, expiry, machine mismatch with its detail, invalid
      // file, then the validateLicense message. A licensed file without a message falls through to
      // the generic text.
      if (lf.errorCode == 8 && lf.license != null && lf.license.getRejectionMessage() != null)
        return lf.license.getRejectionMessage();
      else if (lf.errorCode == 3)
        return "Sorry, license in \"" + lf.file.getName() + "\" has expired.";
      else if (lf.errorCode == 2)
        return lf.errorDetail != null ? lf.errorDetail : ("Sorry, license in \"" + lf.file.getName() + "\" not valid for this machine.");
      else if (lf.errorCode == 1)
        return "Sorry, invalid license in \"" + lf.file.getName() + "\".";
      else if (lf.message != null)
        return lf.message;
      else
        return "The feature '" + forFeature + "' is not licensed.";
    }
    else {
      String extra = "";

      // hasFeature runs its own strict search for the branded build feature, and the result only
      // adds a note to the message.
      if (hasFeature(Branding.getBrand().getBrandedFeature("build"))) {
        extra = "Licensed for build.";
      }

      return "Unlicensed feature: " + forFeature + ". " + extra;
    }
  }

  public final String getError(String forFeature, boolean detailed) {
    // Uses the same lenient search as explainProblem, but returns null for a licensed file or one
    // whose only problem is a subclass message.
    LicenseFile lf = findLicense(forFeature, true, true);
    if (lf != null) {
      if (lf.errorCode == 8 && lf.license != null && lf.license.getRejectionMessage() != null)
        return lf.license.getRejectionMessage();
      else if (lf.errorCode == 3)
        return "Sorry, license has expired";
      else if (lf.errorCode == 2)
        return lf.errorDetail != null ? lf.errorDetail : "Sorry, license not valid for this machine";
      else if (lf.errorCode == 1)
        return "Sorry, invalid license file";
    }
    return null;
  }

  public final int getErrorCode(String forFeature) {
    // Messages are allowed but machine errors are not recovered, so a code 2 file is never chosen.
    // The method returns 5 when nothing matches or forFeature is null.
    LicenseFile lf = findLicense(forFeature, true, false);
    if (lf != null) {
      return lf.errorCode;
    }

    return 5;
  }

  /**
   * Returns the license file, that indicates the correct status for checking the
   * specified feature using the specified error-recovery conditions.
   * <P>
   * Tries to return the license with the most recent expiry date.
   */
  protected LicenseFile findLicense(String forFeature, boolean allowMessages, boolean recoverMacErrors) {
    LicenseFile best_so_far = null;
    // A null feature never matches any file.
    if (forFeature == null) {
      return best_so_far;
    }

    for (int i = 0; i < licenseCount(); i++) {
      LicenseFile next = getLicense(i);

      HeadwayLogger.info("Checking licence file " + next.file.getName() + " for feature " + forFeature);

      // Unreadable files (license null) are skipped without any log line.
      if (next.license != null) {

        // support f: features
        boolean hasFeature = next.features.contains(forFeature);
        // Wildcards apply only to requested names starting with "f:". For example, the listed
        // feature "f:core*" matches "f:core.ui" through the prefix "f:core", while listed names
        // without a trailing star must match exactly.
        if (!hasFeature && forFeature.startsWith("f:")) {
          for (Iterator iterator = next.features.iterator(); iterator.hasNext() && !hasFeature;) {
            String featureInPropertiesFile = iterator.next().toString();

            // if the feature has a "*" at the end check the first parts for a match
            if (featureInPropertiesFile.endsWith("*")) {
              if (forFeature.startsWith(featureInPropertiesFile.substring(0, featureInPropertiesFile.length() - 1))) {
                hasFeature = true;
              }
            }
          }
        }

        if (hasFeature) {
          // A file whose validateLicense message is set counts only when allowMessages is true.
          if (next.message == null || allowMessages) {
            // licensed (4), expired (3) or, when recovering, not valid for this machine (2)
            if (next.errorCode == 4 || next.errorCode == 3
                || (recoverMacErrors && next.errorCode == 2)) {
              // stop looking if there is no expiry date
              if (next.license.getExpiry() == null) {
                return next;
              }

              // Later expiry wins, compared with after, so an equal expiry keeps the file scanned
              // first.
              if (best_so_far == null)
                best_so_far = next;

              else if (next.license.getExpiry().after(best_so_far.license.getExpiry()))
                best_so_far = next;
            }
          }
        } else {
          // This warning is logged for every non-matching file on every query.
          HeadwayLogger.warning("Rejected License File : " + next.file.getAbsolutePath() + " (feature " + forFeature
              + " is not licenced)");
        }
      }
    }

    return best_so_far;
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  public boolean isDebug() {
    return debug;
  }

  /**
   * Any matching license with expiry text counts as an evaluation; a license with null expiry text
   * counts as permanent.
   */
  public boolean isEvaluation(String feature) {
    reload();
    if (getExpiresString(feature) != null) {
      return true;
    }

    return false;
  }

  public boolean isEvaluationLessThanXDays(String feature, int x) {
    reload();
    // Measures the span from the license creation date to its expiry with
    // LicenseManager.daysBetween, and is true when that span is under x days.
    Calendar now = getStartDate(feature);
    Calendar expires = getExpires(feature);
    if (expires != null && now != null) {
      if (LicenseManager.daysBetween(now, expires) < x) {
        return true;
      }
    }
    return false;
  }

  public boolean isExpired(String feature) {
    reload();
    // A valid license expires later than an expired one, so code 3 is chosen only when no valid
    // matching file exists.
    if (getErrorCode(feature) == 3) {
      return true;
    }

    return false;
  }

  public boolean isOk(String feature) {
    reload();
    // True only when the strict best match has code 4, meaning it is licensed and passed the MAC
    // check.
    if (getErrorCode(feature) == 4) {
      return true;
    }

    return false;
  }

  /**
   * Factory hook that reload calls for each accepted file; subclasses can return their own
   * LicenseFile type.
   */
  protected LicenseFile createLicenseFile(File file) {
    return new LicenseFile(this, file);
  }

  public String explainServerProblem(File log) {
    return null;
  }

  public String getMachineID() {
    // getLicenseText returns this same machine identifier.
    return MachineId.getForThisMachine().toString();
  }

  public String getLicenseText() {
    return getMachineID();
  }

  public final Boolean requiresLicenseCode() {
    // File-based licenses never need a code entered; the value is autoboxed to Boolean.FALSE.
    return false;
  }
}

/*
 * Implements LicenseSpace over a single h session that all instances share through the static
 * nalpSession field. The first constructor call builds the session from fixed identifiers, the
 * product id for the feature, and the caller's company, user, code, proxy and settings. Later
 * instances reuse that session until checkin clears it. Status queries compare nalpSession.a.i()
 * with values from l, and feature checks call nalpSession.b with a key built by mapFeature or
 * toFeatureKey. reload and register refresh the session and keep any failure text for
 * explainServerProblem. Most methods dereference nalpSession, so they need a construction after
 * the last checkin.
 */
package com.miretra.license;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.license.License;
import com.miretra.util.license.LicenseSpace;
import com.mibefen.nalplibrary.LoggerWrapper;
import com.mibefen.nalplibrary.h;
import com.mibefen.nalplibrary.j;
import com.mibefen.nalplibrary.l;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Properties;

public class NalpLicenseSpace implements LicenseSpace {

  /**
   * Shared across instances: a later instance with a different feature or code reuses the session
   * built by the first one.
   */
  static h nalpSession = null;

  private final String code;

  private final String feature;

  private final String featureCode;

  private final File file;

  /**
   * Text of the last exception or error from reload or register; explainServerProblem shows it,
   * and nothing resets it.
   */
  private String serverError = null;

  /**
   * "controller" gives 103 and any other feature gives 102; feature must not be null.
   */
  protected int getProductId(String feature) {
    if (feature.equals("controller")) {
      return 103;
    }

    return 102;
  }

  protected String getProductCode(String feature) {
    if (feature.equals("controller")) {
      return "CONTROLLER_PRODUCT_CODE";
    }

    return "PRODUCT_CODE";
  }

  public NalpLicenseSpace(File dir, String code, String feature, String companyName, String userName, String proxyHost, File settingsFile, boolean trial) {

    // Localize some variables
    this.file = dir;
    this.code = code;
    this.feature = feature;
    // encodeFeature reads code, so code must be assigned first.
    this.featureCode = encodeFeature(feature);

    // Only the first construction builds a session, and its product id comes from this instance's
    // feature.
    if (nalpSession == null) {
      LoggerWrapper.info("Initialising NALP with pid: " + getProductId(feature));
      int vendorId = 3923;
      int productId = getProductId(feature);
      int productVersionId = 5;
      int trialKey = 501;
      int paidKey = 233;
      String brandClassName = Branding.getBrand().getClass().getName();
      nalpSession = new h(vendorId, productId, productVersionId, trialKey, paidKey, companyName, userName, this.code, this.feature, brandClassName, mapFeature(this.feature), dir, proxyHost, settingsFile, trial);
    }

    // check the license once if the session is active
    if (isActive()) {
      nalpSession.a();
    }
  }

  /**
   * The space's own feature maps to the precomputed featureCode, any name containing "publisher"
   * maps to "pub", and other names go through encodeFeature; null is passed through unchanged.
   */
  private String mapFeature(String feature) {
    HeadwayLogger.info("Checking NALP feature ... " + feature);
    if (feature != null) {
      if (feature.equals(this.feature)) return featureCode;
      if (feature.contains("publisher")) return "pub";
      return encodeFeature(feature);
    }
    return feature;
  }

  /**
   * Joins the first and last characters of the feature, the digit 4, and the first and last
   * characters of code, so feature "client" with code "XY" gives "ct4XY". An empty feature or code
   * throws StringIndexOutOfBoundsException.
   */
  private String encodeFeature(String feature) {
    if (feature != null) {
      StringBuffer sb = new StringBuffer();
      sb.append(feature.charAt(0));
      sb.append(feature.charAt(feature.length() - 1));
      sb.append("4");
      sb.append(code.charAt(0));
      sb.append(code.charAt(code.length() - 1));
      return sb.toString();
    }
    return null;
  }

  public String getMachineID() {
    return nalpSession.a.d().trim();
  }

  public String getLicenseText() {
    // Empty feature strings are passed because isEvaluation, isExpired and getExpiresString here
    // answer from session state only.
    if (isEvaluation("")) {
      return "IN TRIAL (expires " + getExpiresString("") + ")";
    }
    else if (isExpired("")) {
      return "EXPIRED";
    }

    return nalpSession.h();
  }

  public final Boolean requiresLicenseCode() {
    return true;
  }

  /**
   * Calls nalpSession.f() only for an active session, then drops the shared session for every
   * instance.
   */
  public void checkin() {
    if (nalpSession != null) {
      if (nalpSession.a != null && nalpSession.a.b()) {
        nalpSession.f();
      }
    }

    nalpSession = null;
  }

  public String getLocation() {
    return file.getAbsolutePath();
  }

  public String getBestFileName() {
    return nalpSession.c().getAbsolutePath();
  }

  public String getFeatureLicenseFile(String n) {
    return nalpSession.c().getAbsolutePath();
  }

  public License getPrimaryLicense() {
    // Each call wraps the same shared session in a new NalpLicense; getFeatureLicense does the
    // same for any feature.
    return new NalpLicense(nalpSession);
  }

  public boolean hasFeature(String name) {
    // "f:" names are keyed by toFeatureKey, other names by mapFeature, and null is never licensed.
    if (name != null && name.startsWith("f:")) {
      return nalpSession.b(toFeatureKey(name));
    }
    else if (name != null) {
      return nalpSession.b(mapFeature(name));
    }
    else {
      return false;
    }
  }

  /**
   * Builds the NALP feature key for an "f:" feature name.
   */
  private String toFeatureKey(String desiredFeature) {
    // Builds "f", then the character after the first dot, then up to three characters after the
    // second dot, so "f:core.ui.graph" gives "fugra". With no dot, or a dot only at index 0, the
    // result is just "f".
    try {
      StringBuffer re = new StringBuffer();
      re.append("f");
      int firstDot = desiredFeature.indexOf('.');
      if (firstDot > 0) {
        re.append(desiredFeature.charAt(firstDot + 1));
        int secondDot = desiredFeature.indexOf('.', firstDot + 1);
        if (secondDot > 0) {
          re.append(desiredFeature.substring(secondDot + 1,
              (secondDot + 4) <= desiredFeature.length() ? (secondDot + 4) : desiredFeature.length()));
        }
      }
      return re.toString();
    } catch (Exception ex) {
      HeadwayLogger.logStackTrace(ex);
      return desiredFeature;
    }
  }

  public License getFeatureLicense(String forFeature) {
    return new NalpLicense(nalpSession);
  }

  public String getExpiresString(String forFeature) {

    // Reads the session's expiry text for any forFeature.
    String s = nalpSession.a.h().trim();
    return (s);
  }

  public Calendar getExpires(String forFeature) {
    // Returns a new Calendar each call, set to the current time plus the seconds from
    // nalpSession.a.g().
    int trialLengthSeconds = nalpSession.a.g();

    Calendar expires = Calendar.getInstance();
    expires.add(Calendar.SECOND, trialLengthSeconds);
    return expires;
  }

  public String explainProblem(String forFeature) {
    return getError(forFeature, false);
  }

  public String explainServerProblem(File file) {
    // Builds an HTML message containing the detailed error, any stored serverError, a link to the
    // log and a prefilled support mail whose body carries the URL-encoded error.
    String mail = "mailto:" + Branding.getBrand().getEmailForSupport() + "?subject=Structure101 Licensing Problem &amp;body=Hi Structure101 Support, "
        + "I am seeing the following licensing error: ";

    try {
      mail += URLEncoder.encode(getError(null, false), "utf-8");
    } catch (UnsupportedEncodingException e1) {
      mail += "(cannot encode error)";
    }
    mail += "I would appreciate your assistance. Thanks!";

    String result = "<html><body><font face='Arial'><p><font color=\"blue\"><b>Structure101 license error:</b><br><br>" + getError(null, true);
    if (serverError != null) {
      result += "<p>Server error indicates \"" + serverError + "\".</p>";
    }
    result += "</font></p>";
    result += "<p>Please see log (<a href='http://logdir'>" + file.getName() + "</a>) and <a href=\"" + mail.replace("%20", " ") + "\">email support</a> for assistance.</p>";

    // When a license code is set (neither "IN TRIAL" nor "UNSET"), j.a is called with the product
    // code, the code and the machine id. A failure there is only logged and does not change the
    // returned text.
    String lid = nalpSession.h();
    if (lid != null && !"IN TRIAL".equals(lid) && !"UNSET".equals(lid)) {
      LoggerWrapper.warn("LID: <hidden>");

      try {
        j.a(getProductCode(feature), lid, getMachineID());
      } catch (Exception ex) {
        LoggerWrapper.warn("Nalp web service failed for activation data of LID: " + ex.getMessage() + ". (Is it a valid license code? Is a proxy stopping web service access?)");
      }
    }

    return result;
  }

  public String getError(String forFeature, boolean detailed) {
    // The text comes from the session for any forFeature; the fallback covers a session cleared by
    // checkin.
    if (nalpSession != null) {
      return nalpSession.a(detailed);
    }
    else {
      return "Unable to determine licensing error. Please see logs for more detail.";
    }
  }

  public int getErrorCode(String forFeature) {
    if (nalpSession != null) {
      // Returns the value of l.PRODUNDETERMINED when there is no session or its status object is
      // null.
      if (nalpSession.a == null) {
        return l.PRODUNDETERMINED.b();
      }

      return nalpSession.a.i();
    }

    return l.PRODUNDETERMINED.b();
  }

  public boolean isEvaluation(String feature) {
    if (nalpSession.a.i() == l.PROD_INTRIAL.b()) {
      return true;
    }

    return false;
  }

  public boolean isEvaluationLessThanXDays(String feature, int x) {
    // Measures from the current time to getExpires, which is itself the current time plus a
    // seconds count.
    Calendar now = Calendar.getInstance();
    Calendar expires = getExpires(feature);

    if (expires != null && now != null) {
      if (LicenseManager.daysBetween(now, expires) < x) {
        return true;
      }
    }

    return false;
  }

  public boolean isExpired(String feature) {
    if (((nalpSession.a.i() == l.PROD_EXPIRED.b()) || (nalpSession.a.i() == l.PROD_COMPUTERIDALREADYACTIVE.b()))) {
      return true;
    }

    return false;
  }

  public boolean isOk(String feature) {
    // isOk needs an active session, one of six accepted states, and hasFeature granting the
    // feature; a null feature therefore gives false.
    if (nalpSession.a != null) {
      if (nalpSession.a.b()) {
        if (nalpSession.a.i() == l.PROD_DAEMON_NETWORK.b() || nalpSession.a.i() == l.PROD_DAEMON_LTCO.b()
            || nalpSession.a.i() == l.PROD_DAEMON_OEML.b() || nalpSession.a.i() == l.PROD_AUTHORIZED.b()
            || nalpSession.a.i() == l.PROD_INTRIAL.b() || nalpSession.a.i() == l.PROD_CONCURRENT.b()) {
          if (isActive()) {
            return hasFeature(feature);
          }
        }
      }
    }
    return false;
  }

  public boolean isActive() {
    return nalpSession.a != null && nalpSession.a.b();
  }

  // reloads the licenses
  public void reload() {
    reload(feature, false);
  }

  public void reload(final String forFeature, boolean evaluateSimple4Eyes) {

    // An ok license needs no refresh. Otherwise the session is refreshed, and any Exception or
    // Error is kept in serverError instead of being thrown.
    if (isOk(forFeature)) {
      // nothing to refresh while the license is ok
      return;
    }

    try {
      nalpSession.a(true, evaluateSimple4Eyes);
    } catch (Exception ex) {
      HeadwayLogger.logStackTrace(ex);
      serverError = ex.toString();
    } catch (Error er) {
      HeadwayLogger.logStackTrace(er);
      serverError = er.toString();
    }
  }

  public String register(Properties props) {
    // Applies the properties and refreshes, returning null on success or when this space has no
    // feature. On failure it removes the code and returns the session's local error text.
    boolean reload = true;

    try {
      nalpSession.a(props);
      nalpSession.a(true, reload);

      if (feature == null || isOk(feature)) {
        return null;
      }
    } catch (Exception ex) {
      HeadwayLogger.warning("NALP register failed because of exception " + ex.getMessage());
      HeadwayLogger.logStackTrace(ex);
      serverError = ex.toString();
    } catch (Error er) {
      HeadwayLogger.warning("NALP register failed because of error " + er.getMessage());
      HeadwayLogger.logStackTrace(er);
      serverError = er.toString();
    }

    try {
      HeadwayLogger.warning("NALP removing license code from properties since register failed");
      // The code is removed so that a failed registration does not stay stored; failures here are
      // only logged.
      nalpSession.b();
    } catch (Exception ex) {
      HeadwayLogger.logStackTrace(ex);
    }

    // if the refresh failed, return the local error
    return nalpSession.g();
  }

  public String getLicenseProperty(String name) {
    // Looks properties up through nalpSession.s, while NalpLicense.getProperty uses
    // nalpSession.a(key).
    return nalpSession.s.a(name);
  }

  public String register(String file) {
    throw new RuntimeException("public String register(String filename) not implemented for " + getClass());
  }

  /**
   * The flag is not stored, and isDebug always reports false.
   */
  public void setDebug(boolean f) {
  }

  public boolean isDebug() {
    return false;
  }
}

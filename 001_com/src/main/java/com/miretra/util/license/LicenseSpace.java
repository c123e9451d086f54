package com.miretra.util.license;

import java.io.File;
import java.util.Calendar;
import java.util.Properties;

/**
 * Access to the main license and the feature licenses. Methods that take a feature name answer for
 * that feature's license.
 */
public interface LicenseSpace {

  /**
   * reload the main license and the feature licenses.
   */
  public void reload();

  /**
   * reload the main license and the feature licenses.
   * @param alternativeFileName  if not null, read the main license from this location instead
   * @param silent if true, no message about reading the license is displayed to the user.
   */
  public void reload(String alternativeFileName, boolean silent);

  public Boolean requiresLicenseCode();

  public String register(final String encodedBigInteger);

  /**
   * register this license with a license server.
   * @return if not null then the license server will have returned some properties and these should be saved.
   */
  public String register(Properties properties);

  /**
   * The feature name selects which license is asked.
   */
  public String getLicenseProperty(String feature);

  /**
   * free-up this license
   */
  public void checkin();

  /**
   * return the id for this machine that is used for licensing purposes.
   */
  public String getMachineID();

  public String getLicenseText();

  /**
   * returns the location of the main license 
   */
  public String getLocation();

  public String getBestFileName();

  public License getPrimaryLicense();

  public boolean hasFeature(String feature);

  public License getFeatureLicense(String feature);

  public String getExpiresString(String feature);

  public Calendar getExpires(String feature);

  public String explainProblem(String feature);

  public String getError(String feature, boolean longDescription);

  public int getErrorCode(String feature);

  public void setDebug(boolean debug);

  public boolean isDebug();

  public boolean isEvaluation(String feature);

  public boolean isEvaluationLessThanXDays(String feature, int days);

  public boolean isExpired(String feature);

  public boolean isOk(String feature);

  /**
   * get the feature license file path if feature is valid
   */
  public String getFeatureLicenseFile(String feature);

  /**
   * The argument is a properties file, not a feature name.
   */
  public String explainServerProblem(File properties);
}

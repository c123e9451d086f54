/*
 * Declares the operations of a license store. It can reload from a named file, register a code or
 * a property set, and answer per-feature questions such as expiry, evaluation status, errors and
 * whether the feature is usable. It also exposes a machine ID and a debug flag.
 */
package com.miretra.util.license;

import java.util.Calendar;
import java.util.Properties;

public interface LicenseSpace {

  void reload();

  void reload(String fileName, boolean force);

  /**
   * The boxed Boolean return type lets an implementation return null as well as true or false.
   */
  Boolean requiresLicenseCode();

  String register(String licenseCode);

  String register(Properties properties);

  String getLicenseProperty(String key);

  void checkin();

  String getMachineID();

  String getLicenseText();

  String getLocation();

  String getBestFileName();

  c getPrimaryLicense();

  boolean hasFeature(String feature);

  c getFeatureLicense(String feature);

  String getExpiresString(String feature);

  Calendar getExpires(String feature);

  String explainProblem(String feature);

  String getError(String feature, boolean verbose);

  int getErrorCode(String feature);

  void setDebug(boolean debug);

  boolean isDebug();

  boolean isEvaluation(String feature);

  boolean isEvaluationLessThanXDays(String feature, int days);

  boolean isExpired(String feature);

  boolean isOk(String feature);

  String getFeatureLicenseFile(String feature);

  String explainServerProblem();

}

/*
 * Exposes licensing and usage operations as instance methods that forward to three static API
 * objects, so every instance shares the same API state. The constructor must run first: it draws a
 * random factor, derives the checksum and creates the NALP object. initApis then builds the usage
 * and license APIs from these. Until initApis runs, the usage and license fields are null, and
 * isReady reports whether both exist. The remaining methods pass their arguments through and
 * return the call's result directly.
 */
package com.mibefen.nalplibrary;

import java.io.File;

public class LicenseManager2 {

  public static NSA usageApi = null;
  public static NALP nalpApi;
  public static NSL licenseApi = null;
  public static int checksum;
  public static int randomFactor;
  public static boolean allowed = true;

  public LicenseManager2(int f1, int f2, int f3, File path) {
    super();

    // Math.random() lies in [0, 1), so the product is in [0, 501) and the truncated result ranges
    // from 1 to 501.
    LicenseManager2.randomFactor = (int) (1 + Math.random() * 501);
    // Checksum handed to the licensing library when the APIs are created
    if (f1 != 0 && f2 != 0 && f3 != 0) LicenseManager2.checksum =
        f1 + (LicenseManager2.randomFactor * f2) % f3;
    // Each new instance replaces the shared NALP object; the usage and license APIs keep the old
    // one until initApis is called again.
    nalpApi = new NALP(path);
  }

  public void initApis() {
    usageApi = new NSA(nalpApi);
    // This uses whatever checksum is current, so it must follow the constructor that set it.
    licenseApi = new NSL(nalpApi, checksum);
  }

  public boolean isReady() {
    return usageApi != null && licenseApi != null;
  }

  public int openLicense(String folderPath, boolean injected, boolean injectedDebug,
      String fileLocation, int autoSaveInterval, int autoBTInterval, int heartBeatInterval,
      int debugLevel, int trialTime, String grandTrialCode, String sharedPortalPath,
      String grandDirectory, String sharedAppDataLocation, int portalMode,
      LicenseSettings licenseSettings) {
    return nalpApi.callNalpLibOpen(folderPath, injected, injectedDebug, fileLocation,
        autoSaveInterval, autoBTInterval, heartBeatInterval, debugLevel, trialTime, grandTrialCode,
        sharedPortalPath, grandDirectory, sharedAppDataLocation, portalMode, licenseSettings);
  }

  public int closeLibrary() {
    return nalpApi.callNalpLibClose();
  }

  public String getErrorMessage(int statusCode) {
    return nalpApi.callNalpGetErrorMsg(statusCode);
  }

  public String getComputerId() {
    // Like every license and usage method, this throws NullPointerException if initApis has not
    // run, because the field is still null.
    return licenseApi.callNSLGetComputerID();
  }

  public int getSubExpSec() {
    return licenseApi.callNSLGetSubExpSec();
  }

  public String getSubExpDate() {
    return licenseApi.callNSLGetSubExpDate();
  }

  public int getTrialExpSec() {
    return licenseApi.callNSLGetTrialExpSec();
  }

  public String getTrialExpDate() {
    return licenseApi.callNSLGetTrialExpDate();
  }

  public int getLicense(String parameterLicense, String secondParameterLicense) {
    return licenseApi.callNSLGetLicense(parameterLicense, secondParameterLicense);
  }

  public int returnLicense(String secondParameterLicense) {
    return licenseApi.callNSLReturnLicense(secondParameterLicense);
  }

  public int validateLibrary(int challenge, int response) {
    return licenseApi.callNSLValidateLibrary(challenge, response);
  }

  public int getLicenseStatus() {
    return licenseApi.callNSLGetLicenseStatus();
  }

  public String getLicenseCode() {
    return licenseApi.callNSLGetLicenseCode();
  }

  public int getFeatureStatus(String featureName) {
    return licenseApi.callNSLGetFeatureStatus(featureName);
  }

  public int testConnection() {
    return licenseApi.callNSLTestConnection();
  }

  /**
   * This writes the static flag, so it changes what isAllowed returns for every instance.
   */
  public void setEnabled(boolean allowed) {
    LicenseManager2.allowed = allowed;
  }

  public boolean isAllowed() {
    // On 32-bit Windows the answer is false whatever setEnabled stored.
    if (PlatformUtil.isWindows32()) return false;
    return LicenseManager2.allowed;
  }

  public int startFeature(String productId, String productVersion, String featName,
      long[] outHandlePtr) {
    return usageApi.callNSAFeatureStart(productId, productVersion, featName, outHandlePtr);
  }

  public int stopFeature(String productId, String productVersion, String featureName,
      long[] sessionHandlePtr) {
    return usageApi.callNSAFeatureStop(productId, productVersion, featureName, sessionHandlePtr);
  }

  public int reportSysInfo(String osName, String osVersion, String diskSize, String memSize,
      String cpuSpeed, String cpuNum, String processorFreeNum) {
    return usageApi.callNSASysInfo(osName, osVersion, diskSize, memSize, cpuSpeed, cpuNum,
        processorFreeNum);
  }

  public int sendCache(String customParameters) {
    return usageApi.callNSASendCache(customParameters);
  }

  public int startAp(String action, String productVersion, long[] outHandlePtr) {
    return usageApi.callNSAApStart(action, productVersion, outHandlePtr);
  }

  public int stopAp(String action, String productVersion, long[] sessionHandle) {
    return usageApi.callNSAApStop(action, productVersion, sessionHandle);
  }

  public int setPrivacy(int privacyType) {
    return usageApi.callNSASetPrivacy(privacyType);
  }
}

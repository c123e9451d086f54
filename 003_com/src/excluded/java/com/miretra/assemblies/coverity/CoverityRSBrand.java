/*
 * Supplies fixed branding values through the Brand interface. It follows the same pattern of
 * names, resource paths and contact text as CoverityBrand, but uses a ".lic" license suffix,
 * leaves feature names unprefixed, has its own application name and switches the code map on.
 * Almost every method returns a constant, and the class holds no state. getPrimaryLicenseSpace
 * returns null, while getPrimaryLicenseSpace1 builds an a_2 from its three arguments and calls
 * new__2 on it before returning it.
 */
package com.miretra.assemblies.coverity;

import com.miretra.seaview.Brand;
import com.miretra.util.g.e;

import java.io.File;

public class CoverityRSBrand implements Brand {

  public String getLicenseFileSuffix() {
    return ".lic";
  }

  public String getNameMapOptionName() {
    return "name-map-location";
  }

  public String getBrandedFeature(String feature) {
    // Returns the feature name untouched, so "client" stays "client" and null passes through as
    // null.
    return feature;
  }

  public String getVendor() {
    return "coverity";
  }

  public String getAppFilePrefix() {
    return "cov-aa";
  }

  public String getDefaultRepository() {
    return "cov-aa-repository";
  }

  public String getINIFilePrefix() {
    return "covarch";
  }

  public String getAppName() {
    return "Architecture Restructure";
  }

  public String getClientFeature() {
    return "client";
  }

  public String getAppURL() {
    return "http://www.acme-analytics.example/products/architecture-analysis.html";
  }

  public String getAbbrevName() {
    return "covarch";
  }

  public String getProjectExtn() {
    return "cap";
  }

  public String getAboutBoxCopyright() {
    return "This product is based on Structure101 technology developed by Northwind Labs, " +
        "Ltd. (Protected by U.S. Patents 7,409,679) and is licensed to Acme Analytics, Inc.";
  }

  public String getLegalBoxCopyright() {
    return "This product is Copyright &copy; 1999-2011 Northwind Labs Ltd. All Rights Reserved";
  }

  public String getLogoPath() {
    return "coverity/ca_logo.jpg";
  }

  public String getSmallLogoPath() {
    return "coverity/caa_32.png";
  }

  public String get16x16LogoPath() {
    return "coverity/ca_16.png";
  }

  public String getOpenProjectIconPath() {
    return "coverity/project-filesystem.gif";
  }

  public String getRepositoryIconPath() {
    return "coverity/project-repo.gif";
  }

  public String getDefaultPluginRepository() {
    // Built from getDefaultRepository, so the two values stay in step; the result is the file
    // scheme followed directly by the repository name.
    return "file:///" + getDefaultRepository();
  }

  /**
   * This getter and the other URL getters that return null supply no URL for this brand.
   */
  public String getPluginHelpURL() {
    return null;
  }

  public String getDevGuideURL() {
    return null;
  }

  public String getFlavorHelpURL() {
    return null;
  }

  public String getTutorialURL() {
    return null;
  }

  public String getDemosURL() {
    return null;
  }

  public String getWebAppProductURL() {
    return null;
  }

  public String getOpenSourceProjectsURL() {
    return null;
  }

  public String getEmailForInfo() {
    return "info@acme-analytics.example";
  }

  public String getEmailForSupport() {
    return "support@acme-analytics.example";
  }

  public String getPrimaryColorAsHexString() {
    return "#07669A";
  }

  public String getBuyText(boolean asHtml) {
    // The plain form gives the sales address as text, while the HTML form wraps the same address
    // in a mailto anchor.
    if (!asHtml)
      return "Please contact your Acme Analytics sales representative or sales@acme-analytics.example.";
    return "Please contact your Acme Analytics sales representative or " +
        "<a href=mailto:sales@acme-analytics.example>sales@acme-analytics.example</a>.";
  }

  public String getMachineIDText(boolean addPrifix, Object[] o) {
    // Ignores both arguments and always returns an empty string.
    return "";
  }

  public String getCheckForUpdatesURL() {
    return null;
  }

  public String getLastBuildCheckedOption() {
    return "latest-build-accessed";
  }

  public String[] getTrialGuideResources() {
    return null;
  }

  /**
   * Always returns null; this brand uses no primary license space.
   */
  public e getPrimaryLicenseSpace(File sourceDir,
                                       String licPlaceFile,
                                       String addnlSourceDir) {
    return null;
  }

  /**
   * Builds a new a_2 on each call and invokes new__2 on it before the caller sees it;
   * getPrimaryLicenseSpace does not use this path.
   */
  public e getPrimaryLicenseSpace1(File sourceDir,
                                       String licPlaceFile,
                                       String addnlSourceDir) {
    a_2 licSpace =
        new a_2(sourceDir, licPlaceFile, addnlSourceDir);
    licSpace.new__2();
    return licSpace;
  }

  public String getLicenseErrorMessage(String dirPath, String warning, String toolName) {
    // Sections are separated by blank lines in this order: fixed header, tool name, license
    // directory, warning. A null argument shows up as the text "null".
    return "There appears to be a problem with your license.\n\n" +
        toolName + "\n\n" +
        "Note: The license directory is " + dirPath + ".\n\n" +
        warning;
  }

  public boolean externalSourceViewerAvailable() {
    return false;
  }

  public boolean isCodemapEnabled() {
    // Returns true, so this brand reports the code map as enabled.
    return true;
  }
}

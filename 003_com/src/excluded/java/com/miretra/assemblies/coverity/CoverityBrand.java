/*
 * Supplies fixed branding values through the Brand interface: file suffixes and prefixes, product
 * names, image resource paths, contact and purchase text, and feature switches. Nearly every
 * method returns a constant, so results depend on no shared state and on no order of calls. Two
 * methods derive their result. getDefaultPluginRepository builds on getDefaultRepository.
 * getPrimaryLicenseSpace constructs an a_2 from its three arguments and calls new__2 on it before
 * handing it back.
 */
package com.miretra.assemblies.coverity;

import com.miretra.seaview.Brand;
import com.miretra.util.g.e;

import java.io.File;

public class CoverityBrand implements Brand {

  public String getLicenseFileSuffix() {
    return ".dat";
  }

  public String getNameMapOptionName() {
    return "name-map-location";
  }

  public String getBrandedFeature(String feature) {
    // Prefixes every feature name, so "client" becomes "cov-client"; a null feature yields
    // "cov-null" through string concatenation.
    return "cov-" + feature;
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
    return "Architecture Analysis";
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
    // Derived from getDefaultRepository, so changing that value changes this one too; the result
    // is the file scheme followed directly by the repository name, with no directory in between.
    return "file:///" + getDefaultRepository();
  }

  public String getPluginHelpURL() {
    // This getter and the other URL getters that return null supply no URL for this brand.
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

  public e getPrimaryLicenseSpace(File sourceDir,
                                       String licPlaceFile,
                                       String addnlSourceDir) {
    // A new a_2 is built on every call, so two callers never receive the same instance.
    a_2 licSpace =
        new a_2(sourceDir, licPlaceFile, addnlSourceDir);
    // new__2 runs before the return, so a caller only ever receives an instance on which it has
    // already been called.
    licSpace.new__2();
    return licSpace;
  }

  public String getLicenseErrorMessage(String dirPath, String warning, String toolName) {
    // Sections are separated by blank lines in this order: fixed header, tool name, license
    // directory, warning. Any null argument appears as the text "null".
    return "There appears to be a problem with your license.\n\n" +
        toolName + "\n\n" +
        "Note: The license directory is " + dirPath + ".\n\n" +
        warning;
  }

  public boolean externalSourceViewerAvailable() {
    return false;
  }

  public boolean isCodemapEnabled() {
    return false;
  }
}

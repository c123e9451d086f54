/*
 * Supplies one fixed brand: almost every method returns a constant string, array or flag for
 * names, resource paths, links, contact addresses, HTML styles and licence settings. A few values
 * are computed. The update URL can be overridden by an environment variable, and both the release
 * notes URL and canCheckForUpdates follow it. The machine id text and the licence error message
 * are assembled at call time, and the trial guide links embed getAppName(). Feature names pass
 * through unchanged, licensing is file based and no primary licence space is given.
 */
package com.miretra.brands;

import com.miretra.util.license.LicenseSpace;
import com.miretra.util.license.MachineId;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;

public class HeadwayBrand implements Brand
{
  /**
   * No primary licence space for this brand; callers get null.
   */
  @Override
  public LicenseSpace getPrimaryLicenseSpace(File licHome, String email, String processKey) {
    return null;
  }
  
  /**
   * getCheckForUpdatesURL never returns null here, so this is true unless a subclass overrides one
   * of the two methods.
   */
  @Override
  public boolean canCheckForUpdates() { return getCheckForUpdatesURL() != null; }
  

  @Override
  public String getNameMapOptionName()
  {
    return "name-map-location";
  }
  
  /**
   * The suffix includes its leading dot, unlike the project extension below.
   */
  @Override
  public String getLicenseFileSuffix() { return ".lic"; }
  

  /**
   * Identity mapping: "check" stays "check", so S101Check's feature name is just "check".
   */
  @Override
  public String getBrandedFeature(String featureName)
  {
    return featureName;
  }
  
  @Override
  public String getVendor() {
    return "headway";
  }
  
  @Override
  public String getAppFilePrefix()
  {
    return "structure101";
  }
  
  @Override
  public String getDefaultRepository()
  {
    return "structure101-repository";
  }
  
  @Override
  public String getINIFilePrefix()
  {
    return "structure101";
  }
  
  @Override
  public String getAppName()
  {
    return "Structure101";
  }
  
  @Override
  public String getClientFeature()
  {
    return "client";
  }
  
  @Override
  public String getAppURL()
  {
    return "http://www.vendor.example/products/structure101";
  }
  
  @Override
  public String getAbbrevName()
  {
    return "s101";
  }
  
  @Override
  public String[] getProjectExtn()
  {
    return new String[] { "hsp" };
  }
  
  /**
   * Contains an HTML entity, so it reads correctly only when rendered as HTML.
   */
  @Override
  public String getAboutBoxCopyright()
  {
    return "Copyright &copy; 1999-2011 Example Vendor Corp and is Protected by U.S. Patents 7,409,679. All Rights Reserved";
  }
  
  @Override
  public String getLegalBoxCopyright()
  {
    return "This product is Copyright &copy; 1999-2011 Example Vendor Corp.  All Rights Reserved";
  }
  
  @Override
  public String getLogoPath()
  {
    return "headway/s101-logo-2013.png";
  }
  
  @Override
  public String getSmallLogoPath(String sysType)
  {
    return "headway/s101_32.png";
  }
  
  @Override
  public String get16x16LogoPath(String sysType)
  {
    return "headway/s101_16.gif";
  }
  
  /**
   * The second path is built from the argument, for example "java" gives
   * "headway/doc_java_80.png"; the other three are fixed.
   */
  @Override
  public String[] getWelcomePageIconPath(String resourcePathPart)
  {
    return 
      new String[] { "headway/s101-logo-2013.png", "headway/doc_" + resourcePathPart + "_80.png", "headway/doc_java_eclipse_80.png", "headway/doc_java_maven_80.png" };
  }
  

  @Override
  public String getOpenProjectIconPath() { return "headway/project-filesystem.gif"; }
  
  @Override
  public String getRepositoryIconPath() {
    return "headway/project-repo.gif";
  }
  
  @Override
  public String getDefaultPluginRepository()
  {
    return "file:///structure101-repository";
  }
  
  @Override
  public String getPluginHelpURL() {
    return "http://vendor.example/help/java/ideplugin/ideplugin_configuration.html";
  }
  
  /**
   * null means this brand has no developer guide link.
   */
  @Override
  public String getDevGuideURL()
  {
    return null;
  }
  
  /**
   * null means this brand has no flavour help link.
   */
  @Override
  public String getFlavorHelpURL()
  {
    return null;
  }
  
  @Override
  public String getTutorialURL()
  {
    return "http://vendor.example/resources";
  }
  
  @Override
  public String getDemosURL()
  {
    return "http://vendor.example/resources";
  }
  
  @Override
  public String getWebAppProductURL()
  {
    return "http://www.vendor.example/products/structure101/webapp";
  }
  
  @Override
  public String getOpenSourceProjectsURL()
  {
    return "http://www.vendor.example/";
  }
  
  @Override
  public String getEmailForInfo()
  {
    return "info@vendor.example";
  }
  
  @Override
  public String getEmailForSupport()
  {
    return "support@vendor.example";
  }
  
  @Override
  public String getPrimaryColorAsHexString()
  {
    return "#E65A1D";
  }
  
  @Override
  public String[] getHtmlStyles()
  {
    return 
      new String[] { "body { color: #000066 }", "body { font-family: Verdana, Tahoma, Helvetica, Sans-Serif }", "body { font-size:\t10 px; margin-bottom: 0; margin-top: 0}", "h1 { color: #000000; font-size: 18 px; FONT-WEIGHT: bold}", "h2 { color: #000000; font-size: 14 px; margin-bottom: 0; FONT-WEIGHT: bold }", "a { text-decoration:underline; color: #0088CC; }", "p { color: #000000; font-size:\t10 px; margin-bottom: 0; margin-top: 5}" };
  }
  

  /**
   * When plain is false the text has bare links; when it is true the text carries HTML anchors.
   */
  @Override
  public String getBuyText(boolean plain)
  {
    if (!plain) {
      return "Please visit http://www.vendor.example/pricing or contact sales@vendor.example";
    }
    
    return "Please visit <a href=http://www.vendor.example/pricing>http://www.vendor.example/pricing</a> or contact <a href=mailto:sales@vendor.example>sales@vendor.example</a>";
  }
  
  @Override
  public String getMachineIDText(boolean forHtml, Object[] machineID) {
    // MessageFormat puts machineID[0] in {0} and machineID[1] in {1}; extra elements are ignored
    // and a missing one leaves its placeholder as literal text. The pattern must contain no single
    // quotes, since MessageFormat treats them as quoting.
    String spec = "<p>Please note that our licensing requires your machine id when ordering. The id on this machine is <b>{0}</b> (click {1} to copy to clipboard)";
    return new MessageFormat(spec).format(machineID);
  }
  
  /**
   * Shares the update URL, including any environment override.
   */
  @Override
  public String getReleaseNotesURL() {
    
    return getCheckForUpdatesURL();
  }
  
  @Override
  public String getCheckForUpdatesURL()
  {
    // If this environment variable is set at all, its value replaces the built-in URL.
    String localURL = System.getenv("S101_CHECK_FOR_UPDATES_LOCAL_URL");
    if (localURL != null)
      return localURL;
    return "http://www.vendor.example/releases/s101";
  }
  
  @Override
  public String getLastBuildCheckedOption()
  {
    return "latest-build-accessed";
  }
  
  @Override
  public String[] getTrialGuideResources()
  {
    // Four links in order: resources page, help email, pricing page and extension request email.
    // Spaces in the fixed subject and body text are already encoded as %20, while getAppName() is
    // inserted as is.
    return new String[] { "http://vendor.example/resources", "mailto:support@vendor.example?subject=Please%20help%20with%20my%20evaluation%20of%20" + getAppName(), "http://vendor.example/pricing/", 
      "mailto:support@vendor.example?subject=" + getAppName() + "%20evaluation%20license%20extenstion&body=Hi%20guys,%20I'd%20like%20to%20request%20an%20extension%20to%20my%20" + getAppName() + "%20evaluation%20because" };
  }
  

  /**
   * Licences for this brand come from files, not from the licensing library.
   */
  @Override
  public Boolean isFileBasedLicense()
  {
    return Boolean.valueOf(true);
  }
  
  @Override
  public Boolean isConfiguredOnNALP()
  {
    return Boolean.valueOf(false);
  }
  
  @Override
  public String getLicenseErrorMessage(String licenseDir, String error, String lic) {
    // Lists the licence text, the licence directory and the error, then the machine id, which is
    // computed again on each call.
    return "There appears to be a problem with your license:\n\n" + lic + "\n\n" + "Note: The license directory is " + licenseDir + "\n\n" + error + "\n" + "Please note that our licensing requires your machine id when ordering.\n" + "The id on this machine is " + MachineId.getForThisMachine().toString();


  }
  

  @Override
  public boolean externalSourceViewerAvailable()
  {
    return true;
  }
  
  @Override
  public boolean isCodemapEnabled() {
    return false;
  }
  
  @Override
  public boolean isStudio() {
    return false;
  }
  
  /**
   * No brand-specific checks: any headless arguments are accepted unchanged.
   */
  @Override
  public void checkHeadlessArguments(HashMap arguments) {}
}

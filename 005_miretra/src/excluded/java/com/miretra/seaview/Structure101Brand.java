/*
 * Supplies fixed branding values for one product: option and file-name prefixes, display names,
 * icon resource paths, help and sales links, colours and license-related messages. Nearly every
 * method returns a constant; the exceptions build text from their arguments, the environment or
 * the current machine id. Several getters return null rather than a value, so callers must handle
 * that.
 */
package com.miretra.seaview;

import java.io.File;
import java.text.MessageFormat;

import com.miretra.util.license.LicenseSpace;
import com.miretra.util.license.MachineId;

public class Structure101Brand implements Brand {

  public String getNameMapOptionName() {
    return "name-map-location";
  }


  public String getLicenseFileSuffix() {
    return ".lic";
  }


  /**
   * Returns the feature name unchanged; this brand adds no prefix or mapping.
   */
  public String getBrandedFeature(String feature) {
    return feature;
  }


  public String getVendor() {
    return "headway";
  }


  public String getAppFilePrefix() {
    return "structure101";
  }


  public String getDefaultRepository() {
    return "structure101-repository";
  }


  public String getINIFilePrefix() {
    return "structure101";
  }


  public String getAppName() {
    return "Structure101";
  }


  public String getClientFeature() {
    return "client";
  }


  public String getAppURL() {
    return "http://www.vendor.example/products/structure101";
  }


  public String getAbbrevName() {
    return "s101";
  }


  /**
   * Given without a leading dot, unlike the license file suffix, which includes it.
   */
  public String getProjectExtn() {
    return "hsp";
  }


  public String getAboutBoxCopyright() {
    return "Copyright &copy; 1999-2011 Example Vendor Inc and is Protected by U.S. Patents 7,409,679. All Rights Reserved";
  }


  @Override
  public String getLegalBoxCopyright() {
    return "This product is Copyright &copy; 1999-2011 Example Vendor Inc.  All Rights Reserved";
  }


  public String getLogoPath() {
    return "headway/s101_tfs_blue_180.png";
  }


  public String getSmallLogoPath() {
    return "headway/s101_32.png";
  }


  public String get16x16LogoPath() {
    return "headway/s101_16.gif";
  }


  public String getOpenProjectIconPath() {
    return "headway/project-filesystem.gif";
  }


  public String getRepositoryIconPath() {
    return "headway/project-repo.gif";
  }


  public String getDefaultPluginRepository() {
    return "file:///structure101-repository";
  }


  public String getPluginHelpURL() {
    return "http://www.vendor.example/help/java/index.html?ideplugin_configuration.html";
  }


  public String getDevGuideURL() {
    return null;
  }


  public String getFlavorHelpURL() {
    return null;
  }


  public String getTutorialURL() {
    return "http://www.vendor.example/products/structure101/tutorials";
  }


  public String getDemosURL() {
    return "http://www.vendor.example/products/structure101/demos";
  }


  public String getWebAppProductURL() {
    return "http://www.vendor.example/products/structure101/webapp";
  }


  public String getOpenSourceProjectsURL() {
    return "http://www.product.example/";
  }


  public String getEmailForInfo() {
    return "info@vendor.example";
  }


  public String getEmailForSupport() {
   return "support@vendor.example";
  }


  /**
   * Returned as a hash followed by six hex digits, in RRGGBB order.
   */
  public String getPrimaryColorAsHexString() {
    return "#E65A1D";
  }


  /**
   * The html form wraps the store link and the sales address in anchor tags; the plain form gives
   * the same text without markup.
   */
  public String getBuyText(boolean html) {
    if (html) {
      return "Please visit <a href=http://www.vendor.example/store>http://www.vendor.example/store</a> or contact <a href=mailto:sales@vendor.example>sales@vendor.example</a>";
    } else {
      return "Please visit http://www.vendor.example/store or contact sales@vendor.example";
    }
  }


  /**
   * MessageFormat fills the placeholders from args in order: args[0] replaces {0}, the machine id,
   * and args[1] replaces {1}, the thing to click; a missing element leaves its placeholder text in
   * the output.
   */
  public String getMachineIDText(boolean html, Object[] args) {

    MessageFormat format = new MessageFormat(
      "<p>Please note that our licensing requires your machine id when ordering. "
      + "The id on this machine is <b>{0}</b> (click {1} to copy to clipboard)");

    return format.format(args);
  }


  public String getCheckForUpdatesURL() {
    // the update URL can be overridden via the environment
    String url = System.getenv("S101_CHECK_FOR_UPDATES_LOCAL_URL");
    
    // When the environment variable is set, its value replaces the built-in update address.
    if (url != null) {
      return url;
      
    } else {
      return "http://www.product.example/releases/s101";
    }
  }


  public String getLastBuildCheckedOption() {
    return "latest-build-accessed";
  }


  /**
   * Returns four entries in a fixed order: a papers page, a help mailto, a purchase page and an
   * extension-request mailto; the subjects and body are already percent-encoded, with %20 for
   * spaces, and embed getAppName().
   */
  public String[] getTrialGuideResources() {
    return new String[] {
        "http://www.vendor.example/products/structure101/papers.php",
        "mailto:support@vendor.example?subject=Please%20help%20with%20my%20evaluation%20of%20"
            + getAppName(),
        "http://www.vendor.example/products/structure101/purchase.php",
        "mailto:support@vendor.example?subject="
            + getAppName()
            + "%20evaluation%20license%20extenstion"
            + "&body=Hi%20guys,%20I'd%20like%20to%20request%20an%20extension%20to%20my%20"
            + getAppName() + "%20evaluation%20because" };
  }

  public boolean externalSourceViewerAvailable() {
    return true;
  }

  public boolean isCodemapEnabled() {
    return false;
  }
  
  /**
   * Returns null for any arguments, so this brand provides no primary license space.
   */
  public LicenseSpace getPrimaryLicenseSpace(File licenseDir, String appVersion, String productVersion) {
    return null;
  }

  
  /**
   * Builds a plain-text message separated by blank lines: the error, the license directory, the
   * contact text, then the machine id looked up from MachineId.current() at call time.
   */
  public String getLicenseErrorMessage(String licenseDir, String contactEmail,
          String errorMessage) {

    StringBuilder message = new StringBuilder();
    message.append("There appears to be a problem with your license:\n\n" + errorMessage + "\n\n");
    message.append("Note: The license directory is " + licenseDir + "\n\n" + contactEmail + "\n");
    message.append("Please note that our licensing requires your machine id when ordering.\n");
    message.append("The id on this machine is " + MachineId.current().toString());
    
    return message.toString();
  }
}

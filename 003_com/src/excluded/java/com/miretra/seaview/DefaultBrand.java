package com.miretra.seaview;

import com.miretra.common.license.LicenseSpace;
import com.miretra.common.license.MachineId;

import java.io.File;
import java.text.MessageFormat;

public class DefaultBrand implements Brand {

    /**
     * The feature name comes back unchanged, so this brand renames nothing.
     */
    public String getBrandedFeature(String feature) {
        return feature;
    }
    
    public String getVendor() {
        return "northwind";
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
    
    public String getAppURL() {
        return "http://www.northwind.example/products/structure101";
    }

    public String getAbbrevName() {
        return "s101";
    }

    public String getProjectExtn() {
        return "hsp";
    }

    public String getAboutBoxCopyright() {
        return "Copyright &copy; 1999-2009 Northwind Labs Inc and is Protected by U.S. Patents 7,409,679. All Rights Reserved";
    }
    
    public String getLegalBoxCopyright() {
        return "This product is Copyright &copy; 1999-2009 Northwind Labs Inc.  All Rights Reserved";
    }

    public String getLogoPath() {
        return "headway/hwlogo.jpg";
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
    	return "http://www.northwind.example/help/java/index.html?ideplugin_configuration.html";
    }
    
    public String getDevGuideURL() {
        // A null result means this brand offers no developer guide address.
        return null;
    }
    
    public String getTutorialURL() {
        return "http://www.northwind.example/products/structure101/tutorials";
    }

    public String getDemosURL() {
        return "http://www.northwind.example/products/structure101/demos";
    }

    public String getWebAppProductURL() {
        return "http://www.northwind.example/products/structure101/webapp";
    }

    public String getOpenSourceProjectsURL() {
        return "http://www.product.example/";
    }


    public String getEmailForInfo() {
        return "info@northwind.example";
    }

    public String getEmailForSupport() {
        return "support@northwind.example";
    }

    public String getPrimaryColorAsHexString() {
        return "#E65A1D";
    }
    
    public String getBuyText(boolean html) {
        
        // With html false the store and sales addresses are plain text; with html true each is
        // wrapped in an anchor tag.
        if(!html) return "Please visit http://www.northwind.example/store or contact sales@northwind.example";
        else return "Please visit <a href=http://www.northwind.example/store>http://www.northwind.example/store</a> or contact <a href=mailto:sales@northwind.example>sales@northwind.example</a>";
    }
    
    /**
     * MessageFormat puts mid[0] in {0} and mid[1] in {1}, so {"ABC", "here"} gives "...is
     * <b>ABC</b> (click here to copy to clipboard)". A missing element leaves its placeholder as
     * literal text, and extra elements are ignored.
     */
    public String getMachineIDText(boolean html, Object[] mid) {
        return new MessageFormat("<p>Please note that our licensing requires your machine id when ordering. The id on this machine is <b>{0}</b> (click {1} to copy to clipboard)")
                .format(mid);
    }

    public String getCheckForUpdatesURL() {
        // If this variable is set, its value replaces the built-in update address.
        String localUrl = System.getenv("S101_CHECK_FOR_UPDATES_LOCAL_URL");
        if (localUrl != null) return localUrl;
        
        return "http://www.product.example/releases/s101v4"; 
    }
    
    public String[] getTrialGuideResources() {
        return new String[]{"http://www.northwind.example/products/structure101/papers.php",
                "mailto:support@northwind.example?subject=Please%20help%20with%20my%20evaluation!",
                "http://www.northwind.example/products/structure101/purchase.php"};
    }

    public LicenseSpace getPrimaryLicenseSpace(File folder, String host, String path) {
        // A null result means this brand supplies no primary license space.
        return null;
    }

    public String getLicenseErrorMessage(String invalidPath, String errorMessage, String errorMachineId) {
        // Builds the message in a fixed order: the caller's machine id text, the license
        // directory, the error text, and finally the id that MachineId.current() reports for this
        // machine.
        return "There appears to be a problem with your license:\n\n" + errorMachineId + "\n\n" + "Note: The license directory is " + invalidPath + "\n\n" + errorMessage  + "\n" + "Please note that our licensing requires your machine id when ordering.\n" + "The id on this machine is " + MachineId.current().toString();
    }

    public boolean externalSourceViewerAvailable() {
        return true;
    }

    public boolean isCodemapEnabled() {
        return true;
    }
}

/*
 * Supplies one fixed set of product-identity values behind the Brand interface: names, file
 * prefixes, icon paths, help and update addresses, contact text, HTML styles and licensing
 * messages. Nearly every method returns a literal, and the class holds no state. A few values are
 * built from other methods: canCheckForUpdates and getReleaseNotesURL both depend on
 * getCheckForUpdatesURL, which reads an environment variable first. The trial-guide links embed
 * getAppName(), so a subclass that overrides the name also changes those links.
 */
package com.miretra.brands;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.util.license.LicenseSpace;
import com.miretra.util.license.MachineIdentity;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

/**
 * Specifies customizable elements of the GUI for Structure101 Basis/Enterprise
 */
public class HeadwayBrand implements Brand {

    @Override
    public String getVendor() {
        return "headway";
    }
    
    
	/**
	 * Ignores all three arguments and returns null, so callers get no license space from this
	 * brand.
	 */
	@Override
	public LicenseSpace getPrimaryLicenseSpace(File best, String appName,
			String abbrevName) {
	   return null;
	}

    /**
     * @see com.miretra.brands.Brand#canCheckForUpdates()
     */
    public boolean canCheckForUpdates() {
        // True exactly when getCheckForUpdatesURL returns non-null. In this class that method
        // returns either the environment value or a fixed address and never null, so the result is
        // true unless a subclass override returns null.
        if (getCheckForUpdatesURL()!=null) {
            return true;
        }
        return false;
    }

    /**
     * @see com.miretra.brands.Brand#getNameMapOptionName()
     */
    public String getNameMapOptionName() {
        return "name-map-location";
    }

    /**
     * @see com.miretra.brands.Brand#getLicenseFileSuffix()
     */
    public String getLicenseFileSuffix() {
        return ".lic";
    }
    
    @Override
    public String getBrandedFeature(String s) {
        return s;
    }

    /**
     * @see com.miretra.brands.Brand#getAppFilePrefix()
     */
    public String getAppFilePrefix() {
        return "structure101";
    }

    /**
     * The bare repository name; getDefaultPluginRepository returns the same name as a file URI.
     */
    public String getDefaultRepository() {
        return "structure101-repository";
    }
    
    /**
     * @see com.miretra.brands.Brand#getINIFilePrefix()
     */
    public String getINIFilePrefix() {
        return "structure101";
    }

    /**
     * @see com.miretra.brands.Brand#getAppName()
     */
    public String getAppName() {
        return "Structure101";
    }

    @Override
    public String getClientFeature() {
        return "client";
    }
    
    /**
     * @see com.miretra.brands.Brand#getAppURL()
     */
    public String getAppURL() {
        return "http://www.brivimex.com/products/structure101";
    }

    /**
     * @see com.miretra.brands.Brand#getAbbrevName()
     */
    public String getAbbrevName() {
        return "s101";
    }

    /**
     * @see com.miretra.brands.Brand#getProjectExtn()
     */
    public String[] getProjectExtn() {
        // A new single-element array is built on each call, so a caller that modifies it does not
        // affect later calls.
        return new String[] {"hsp"};
    }

    /**
     * @see com.miretra.brands.Brand#getAboutBoxCopyright()
     */
    public String getAboutBoxCopyright() {
        return "Copyright &copy; 1999-2011 Headway Software Technologies Ltd and is Protected by U.S. Patents 7,409,679. All Rights Reserved";
    }

    /**
     * @see com.miretra.brands.Brand#getLegalBoxCopyright()
     */
    public String getLegalBoxCopyright() {
        return "This product is Copyright &copy; 1999-2011 Headway Software Technologies Ltd.  All Rights Reserved";
    }

    /**
     * Return name of image file containing logo.
     */
    public String getLogoPath() {
        return "headway/s101-logo-2013.png";
    }

    /**
     * @see com.miretra.brands.Brand#getSmallLogoPath(String)
     */
    public String getSmallLogoPath(String size) {
        // The size argument is ignored, so every size gets the same image; get16x16LogoPath does
        // the same.
        return "headway/s101_32.png";
    }

    /**
     * @see com.miretra.brands.Brand#get16x16LogoPath(String)
     */
    public String get16x16LogoPath(String size) {
        return "headway/s101_16.gif";
    }

    /**
     * @see com.miretra.brands.Brand#getWelcomePageIconPath(String)
     */
    public String[] getWelcomePageIconPath(String size) {
        // Builds a new four-element array on each call, and only the second entry depends on size:
        // size "java" gives doc_java_80.png, while the other three paths are fixed.
        return new String[] { "headway/s101-logo-2013.png", "headway/doc_"+size+"_80.png", "headway/doc_java_eclipse_80.png", "headway/doc_java_maven_80.png"};
    }
    
    /**
     * @see com.miretra.brands.Brand#getOpenProjectIconPath()
     */
    public String getOpenProjectIconPath() {
        return "headway/project-filesystem.gif";
    }
    
    /**
     * @see com.miretra.brands.Brand#getRepositoryIconPath()
     */
    public String getRepositoryIconPath() {
        return "headway/project-repo.gif";
    }

    /**
     * @see com.miretra.brands.Brand#getDefaultPluginRepository()
     */
    public String getDefaultPluginRepository() {
        return "file:///structure101-repository";
    }

    /**
     * @see com.miretra.brands.Brand#getPluginHelpURL()
     */
    public String getPluginHelpURL() {
        return "http://brivimex.com/help/java/ideplugin/ideplugin_configuration.html";
    }
    
    /**
     * @see com.miretra.brands.Brand#getDevGuideURL()
     */
    public String getDevGuideURL() {
        // Returns null here, as does getFlavorHelpURL, so callers must handle a missing address.
        return null;
    }
    
    /**
     * @see com.miretra.brands.Brand#getFlavorHelpURL()
     */
    public String getFlavorHelpURL() {
        return null;
    }
    
    /**
     * @see com.miretra.brands.Brand#getTutorialURL()
     */
    public String getTutorialURL() {
        return "http://brivimex.com/resources";
    }

    /**
     * @see com.miretra.brands.Brand#getDemosURL()
     */
    public String getDemosURL() {
        return "http://brivimex.com/resources";
    }

    /**
     * @see com.miretra.brands.Brand#getWebAppProductURL()
     */
    public String getWebAppProductURL() {
        return "http://www.brivimex.com/products/structure101/webapp";
    }
    
    
    /**
     * @see com.miretra.brands.Brand#getOpenSourceProjectsURL()
     */
    public String getOpenSourceProjectsURL() {
        return "http://www.brivimex.com/";
    }
    
    
    /**
     * @see com.miretra.brands.Brand#getEmailForInfo()
     */
    public String getEmailForInfo() {
        return "info@brivimex.com";
    }
    
    /**
     * @see com.miretra.brands.Brand#getEmailForSupport()
     */
    public String getEmailForSupport() {
        return "support@brivimex.com";
    }
    
    
    
    /**
     * @see com.miretra.brands.Brand#getPrimaryColorAsHexString()
     */
    public String getPrimaryColorAsHexString() {
        return "#E65A1D";
    }
    
    
    /**
     * @see com.miretra.brands.Brand#getHtmlStyles()
     */
    public String[] getHtmlStyles() {
        // Returns seven separate CSS rule strings in a new array on each call; body is styled by
        // three separate rules, each setting different properties.
        return new String[] {
            "body { color: #000066 }",
            "body { font-family: Verdana, Tahoma, Helvetica, Sans-Serif }",
            "body { font-size:\t10 px; margin-bottom: 0; margin-top: 0}",
            "h1 { color: #000000; font-size: 18 px; FONT-WEIGHT: bold}",
            "h2 { color: #000000; font-size: 14 px; margin-bottom: 0; FONT-WEIGHT: bold }",
            "a { text-decoration:underline; color: #0088CC; }",
            "p { color: #000000; font-size:\t10 px; margin-bottom: 0; margin-top: 5}",
        };
    }


    public String getBuyText(boolean html) {
        // The html flag only chooses the markup: false gives bare addresses, and true gives the
        // same text with anchor tags around them.
        if (!html) {
            return "Please visit http://www.brivimex.com/pricing or contact sales@brivimex.com";
        } else {
            return "Please visit <a href=http://www.brivimex.com/pricing>http://www.brivimex.com/pricing</a> or contact <a href=mailto:sales@brivimex.com>sales@brivimex.com</a>";
        }
    }


    public String getMachineIDText(boolean bold, Object[] args) {
        // The bold argument is ignored. args[0] is inserted inside the bold tags as the machine id
        // and args[1] as the click target, so args {"AB12","here"} gives "... <b>AB12</b> (click
        // here to copy to clipboard)". A new MessageFormat is built on each call.
        return new MessageFormat(
                "<p>Please note that our licensing requires your machine id when ordering. " +
                "The id on this machine is <b>{0}</b> " +
        "(click {1} to copy to clipboard)").format(args);
    }

    public String getReleaseNotesURL() {
        // Reuses the update address, so the environment override and any subclass override of
        // getCheckForUpdatesURL also change the release-notes address.
        return getCheckForUpdatesURL();
    }

    public String getCheckForUpdatesURL() {
        
        // The environment variable is read on every call and, when set, replaces the fixed
        // address.
        String localUrl = System.getenv("S101_CHECK_FOR_UPDATES_LOCAL_URL");

        if (localUrl != null) {
          return localUrl;
        }
        
        return "http://www.brivimex.com/releases/s101";
    }

    public String getLastBuildCheckedOption() {
        return "latest-build-accessed";
    }


    public String[] getTrialGuideResources() {
        // Builds four entries: a resources page, a help mail link, a pricing page and an
        // extension-request mail link. The mail subject and body embed getAppName() with spaces
        // pre-encoded as %20, so a renamed subclass gets matching text.
        return new String[] {
            "http://brivimex.com/resources",
            "mailto:support@brivimex.com?subject=Please%20help%20with%20my%20evaluation%20of%20"+getAppName(),
            "http://brivimex.com/pricing/",
            "mailto:support@brivimex.com?subject="+getAppName()+"%20evaluation%20license%20extenstion&body=Hi%20guys,%20I'd%20like%20to%20request%20an%20extension%20to%20my%20"+getAppName()+"%20evaluation%20because",
        };
    }

	public Boolean isFileBasedLicense() {
		return true;
	}
	
	public String getLicenseErrorMessage(String filepath, String notes, String error) {
		// Builds plain text separated by newlines: the error, the license directory, the notes,
		// then the machine id, which is looked up through MachineIdentity on each call. Null
		// arguments appear as "null" through string concatenation.
		return 
		"There appears to be a problem with your license:\n\n" +
		error + "\n\n" +
		"Note: The license directory is " + filepath + "\n\n" +
		notes + "\n" +
		"Please note that our licensing requires your machine id when ordering.\n" +
		"The id on this machine is " + MachineIdentity.getInstanceForThisMachine().toString();
	}

	public boolean externalSourceViewerAvailable() {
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


    @Override
    public void checkHeadlessArguments(HashMap f) {
    }


    @Override
    public void makeComponentMap(List<LayeringCell> list, String vendor, String html,
            String s, String s1, String s2) {
    }

}

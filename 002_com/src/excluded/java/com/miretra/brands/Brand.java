package com.miretra.brands;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.util.license.LicenseSpace;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * The brand represents everything that is customizable between Structure101 Basis/Enterprise/Studio
 */
public interface Brand {

    /**
     * Vendor key for this brand; the default brand returns "headway".
     */
    String getVendor();
    
    /**
     * Maps a feature name to its brand-specific form; the default brand returns its argument
     * unchanged.
     */
    String getBrandedFeature(String s);
    
    /**
     * @return the appFilePrefix
     */
    String getAppFilePrefix();

    /**
     * @return the iniFilePrefix
     */
    String getINIFilePrefix();
    
    String getDefaultRepository();

    String getAppName();
    
    String getClientFeature();

    String getAppURL();


    /**
     * Abbreviated name for the app
     */
    String getAbbrevName();


    /**
     * Project extension for files
     */
    String[] getProjectExtn();
    String getAboutBoxCopyright();
    
    String getLegalBoxCopyright();

    String getLogoPath();

    String getSmallLogoPath(String size);

    String get16x16LogoPath(String size);

    /**
     * @return paths of the icons shown on the welcome page
     */
    String[] getWelcomePageIconPath(String size);

    String getOpenProjectIconPath();
    String getRepositoryIconPath();


    public String getDefaultPluginRepository();

    public String getPluginHelpURL();

    public String getDevGuideURL();

    public String getFlavorHelpURL();

    public String getTutorialURL();

    public String getDemosURL();
    
    public String getWebAppProductURL();

    public String getOpenSourceProjectsURL();
    
    public String getEmailForInfo();
    
    public String getEmailForSupport();


    /**
     * This is the colour, as a hex string in HTML format(i.e. #ff0000), for the main brand color
     */
    public String getPrimaryColorAsHexString();


    /**
     * Return the CSS rules used to style HTML content.
     */
    public String[] getHtmlStyles();

    /**
     * Text required to buy the product
     * @param html whether the text should contain HTML links
     */
    public abstract String getBuyText(boolean html);

    /**
     * Builds the machine-id notice text from the format arguments in item.
     */
    public String getMachineIDText(boolean f, Object[] item);

    /**
     * The default brand returns true exactly when getCheckForUpdatesURL() is non-null.
     */
    public abstract boolean canCheckForUpdates();
    public String getCheckForUpdatesURL();

    public String getReleaseNotesURL();

    public abstract String getLastBuildCheckedOption();


    public String[] getTrialGuideResources();

    /**
     * Boxed Boolean, so an implementation may return null and callers that unbox it would then
     * throw.
     */
    public Boolean isFileBasedLicense();

    public String getLicenseErrorMessage(String filepath, String notes, String error);

    public boolean externalSourceViewerAvailable();

    public String getNameMapOptionName();

    public String getLicenseFileSuffix();

    public abstract boolean isCodemapEnabled();

    public abstract boolean isStudio();

	/**
	 * May return null, as the default brand does.
	 */
	public abstract LicenseSpace getPrimaryLicenseSpace(File best,
			String appName, String abbrevName);

	/**
	 * Validates headless command-line options held in the map; the default brand accepts anything.
	 */
	public void checkHeadlessArguments(HashMap f);

	public abstract void makeComponentMap(List<LayeringCell> list, String vendor, String html,
			String s, String s1, String s2);

}

package com.miretra.seaview;

import java.io.File;

import com.miretra.util.license.LicenseProperties;

/**
 * An interface for palette of Strings, colors etc. that brands each release of the product
 */
public interface Brand {

  /** @return the top level company brand */
  public String getVendor();
  
  /** @return the value of the given brand item (color in hex format, or string -- whatever */
  public String getBrandedFeature(String key);
  
  /** @return prefix for icon files, relative to the com.miretra.seaview.images package */
  public String getAppFilePrefix();
  
  /** @return the ini file prefix */
  public String getINIFilePrefix();
  
  /** @return the default repository */
  public String getDefaultRepository();

  /** @return the application name */
  public String getAppName();

  /** @return name of product feature such as 'codemap' or 'workbench' */
  public String getClientFeature();

  /** @return the URL of the application website */
  public String getAppURL();

  /**
   * @return   brief name
   */
  public String getAbbrevName();
  
  /**
   * @return the project file extension
   */
  public String getProjectExtn();

  /**
   * @return the complete text for copyright in the help|about box
   */
  public String getAboutBoxCopyright();
  
  /**
   * @return the multi-line block for the legal disclaimers, for the Help|About box
   */
  public String getLegalBoxCopyright();
  
  /**
   * @return path to logo file as viewed from the jar root
   */
  public String getLogoPath();
  
  /**
   * @return path to small logo file as viewed from the jar root
   */
  public String getSmallLogoPath();
  
  /**
   * @return path to 16x16 logo file as viewed from the jar root
   */
  public String get16x16LogoPath();

  /**
   * @return path to an icon for the open project option in the File|Open Project menu and toolbar
   */
  public String getOpenProjectIconPath();

  /**
   * @return path to an icon for the open repository option in the menu and toolbar
   */
  public String getRepositoryIconPath();

  /**
   *  @return path to the default plugin repository
   */
  public String getDefaultPluginRepository();

  /**
   * @return the URL for help page about plugins
   */
  public String getPluginHelpURL();

  /**
   * @return the URL for the developer guide
   */
  public String getDevGuideURL();
  
  /**
   * @return URL for help page about product flavor differences
   */
  public String getFlavorHelpURL();
  
  /**
   * @return the URL for the tutorial
   */
  public String getTutorialURL();

  /**
   * @return the URL for the project demos page
   */
  public String getDemosURL();

  /**
   * @return the URL for the webapp product page
   */
  public String getWebAppProductURL();
  
  /**
   * @return the URL for the open source projects web page
   */
  public String getOpenSourceProjectsURL();


  /**
   * @return the email address for general info about the product
   */
  public String getEmailForInfo();

  /**
   * @return the email address for support
   */
  public String getEmailForSupport();
  
  /**
   * GUI Primary Color
   */
  public abstract String getPrimaryColorAsHexString();
  
  /**
   * The text to be used following a 'buy...' prompt
   */
  public abstract String getBuyText(boolean lineBreak);
  
  /**
   * The machine id text stub 
   */
  public abstract String getMachineIDText(boolean lineBreak, Object[] args);
  
  /**
   * The URL on which the check for updates is performed
   */
  public abstract String getCheckForUpdatesURL();
  
  /**
   * The name of the option holding the last build checked for updates.
   */
  public abstract String getLastBuildCheckedOption();
  
  /**
   * The array of URLs to be available in the getting started guide (or null).
   * @return an array of URLs
   */
  public abstract String[] getTrialGuideResources();
  
  /**
   * @return the primary space license to use for the client
   */
  abstract LicenseProperties getPrimaryLicenseSpace(File iniDirPath, String dumbKey, String clientName);
  
  /**
   * @param appName the name of the application
   * @param clientName the name of the application client
   * @param clientVersion the version of the App
   * @return the license error message
   */
  abstract String getLicenseErrorMessage(String appName, String clientName, String clientVersion);
  
  /**
   * Whether this installation allows the source viewer to link out to a specified 
   * external source viewer. 
   */
  public boolean externalSourceViewerAvailable();
  
  /**
   * @return whether codemap support is enabled
   */
  public abstract boolean isCodemapEnabled();
  
  /**
   * @return the name of the name map option
   */
  public String getNameMapOptionName();
  
  /**
   * @return the license file suffix
   */
  public String getLicenseFileSuffix();
  
}

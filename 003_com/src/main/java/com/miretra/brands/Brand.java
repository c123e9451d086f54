/*
 * Interface collecting everything that varies by product brand: names, file prefixes, resource
 * paths, help links, contact addresses, HTML styles, licensing behaviour and checks on headless
 * arguments. Code elsewhere reaches the active brand through Branding.getBrand() and asks it for
 * these values instead of hard-coding them. Implementations mostly return constants.
 * makeComponentMap is the one method with a body: it turns diagram cells into an ordered map of
 * component name to pattern name and sends that map, with credentials, to a ComponentMapClient.
 */
package com.miretra.brands;

import com.miretra.util.license.LicenseSpace;

import com.miretra.foundation.layering.LayeringCell;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract interface Brand
{
  /**
   * Maps a generic feature name to the brand's own name for it; S101Check passes "check" to get
   * its feature name.
   */
  public abstract String getBrandedFeature(String featureName);
  
  public abstract String getAppFilePrefix();
  
  public abstract String getINIFilePrefix();
  
  public abstract String getDefaultRepository();
  
  public abstract String getAppName();
  
  public abstract String getClientFeature();
  
  public abstract String getAppURL();
  
  public abstract String getAbbrevName();
  
  public abstract String[] getProjectExtn();
  
  public abstract String getAboutBoxCopyright();
  
  public abstract String getLegalBoxCopyright();
  
  public abstract String getLogoPath();
  
  public abstract String getSmallLogoPath(String sysType);
  
  public abstract String get16x16LogoPath(String sysType);
  
  public abstract String[] getWelcomePageIconPath(String resourcePathPart);
  
  public abstract String getOpenProjectIconPath();
  
  public abstract String getRepositoryIconPath();
  
  public abstract String getDefaultPluginRepository();
  
  public abstract String getPluginHelpURL();
  
  public abstract String getDevGuideURL();
  
  public abstract String getFlavorHelpURL();
  
  public abstract String getTutorialURL();
  
  public abstract String getDemosURL();
  
  public abstract String getWebAppProductURL();
  
  public abstract String getOpenSourceProjectsURL();
  
  public abstract String getEmailForInfo();
  
  public abstract String getEmailForSupport();
  
  public abstract String getPrimaryColorAsHexString();
  
  public abstract String[] getHtmlStyles();
  
  /**
   * The plain flag selects between a bare-text and an HTML form of the purchase text.
   */
  public abstract String getBuyText(boolean plain);
  
  /**
   * The machineID array supplies values that the implementation places into its text.
   */
  public abstract String getMachineIDText(boolean forHtml, Object[] machineID);
  
  public abstract boolean canCheckForUpdates();
  
  public abstract String getCheckForUpdatesURL();
  
  public abstract String getReleaseNotesURL();
  
  public abstract String getLastBuildCheckedOption();
  
  public abstract String[] getTrialGuideResources();
  
  /**
   * Boxed Boolean results, unlike the primitive flags further down.
   */
  public abstract Boolean isFileBasedLicense();
  
  /**
   * Whether this brand's licences may also be held by the licensing library (the studio brands).
   */
  public abstract Boolean isConfiguredOnNALP();
  
  public abstract String getLicenseErrorMessage(String licenseDir, String error, String lic);
  
  public abstract String getVendor();
  
  public abstract boolean externalSourceViewerAvailable();
  
  public abstract String getNameMapOptionName();
  
  public abstract String getLicenseFileSuffix();
  
  public abstract boolean isCodemapEnabled();
  
  public abstract boolean isStudio();
  
  /**
   * An implementation may return null, as HeadwayBrand does, so callers must allow for no licence
   * space.
   */
  public abstract LicenseSpace getPrimaryLicenseSpace(File licHome, String email, String processKey);
  
  /**
   * Called with the parsed headless arguments so a brand can check or reject them; raw HashMap, so
   * key and value types are not fixed here.
   */
  public abstract void checkHeadlessArguments(HashMap arguments);

  /**
   * Builds a component map from the cells of a diagram, each cell a component named as the cell
   * and covering its pattern, and stores it on the defect server for the stream.
   * 
   * @param server host and port of the server, e.g. "host:8080"
   */
  public default void makeComponentMap(List<LayeringCell> cells, String server, String user, String password,
      String mapName, String streamName) {
    // LinkedHashMap keeps the cells' order; if two cells share a name, the later pattern replaces
    // the earlier one but the entry stays in its first position.
    Map<String, String> components = new LinkedHashMap<String, String>();
    for (LayeringCell cell : cells) {
      // cells without a pattern cover nothing
      if (cell.hasPattern())
        components.put(cell.getName(), cell.getPattern().getName());
    }
    // A new client is made on each call, and the map is sent even when it is empty, for example
    // when the cell list is empty or no cell has a pattern.
    new ComponentMapClient(server, user, password).storeComponentMap(mapName, streamName, components);
  }
}

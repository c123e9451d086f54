package com.miretra.seaview;

import java.io.File;

import com.miretra.common.licensing.LicenseSpace;

/**
 * Implementations need an accessible no-argument constructor. Branding creates the configured
 * class with Class.newInstance and casts the result to this type, and any failure there ends
 * startup.
 */
public interface Brand {

  public abstract String getVendor();

  public abstract String getBrandedFeature(final String respKey);

  public abstract String getAppFilePrefix();

  public abstract String getINIFilePrefix();

  public abstract String getDefaultRepository();

  public abstract String getAppName();

  public abstract String getAppURL();

  public abstract String getAbbrevName();

  public abstract String getProjectExtn();

  public abstract String getAboutBoxCopyright();

  public abstract String getLegalBoxCopyright();

  public abstract String getLogoPath();

  public abstract String getSmallLogoPath();

  public abstract String get16x16LogoPath();

  public abstract String getOpenProjectIconPath();

  public abstract String getRepositoryIconPath();

  public abstract String getDefaultPluginRepository();

  public abstract String getPluginHelpURL();

  public abstract String getDevGuideURL();

  public abstract String getTutorialURL();

  public abstract String getDemosURL();

  public abstract String getWebAppProductURL();

  public abstract String getOpenSourceProjectsURL();

  public abstract String getEmailForInfo();

  public abstract String getEmailForSupport();

  public abstract String getPrimaryColorAsHexString();

  public abstract String getBuyText(boolean showLinks);

  public abstract String getMachineIDText(boolean forInstallString,
      Object param[]);

  public abstract String getCheckForUpdatesURL();

  public abstract String[] getTrialGuideResources();

  public abstract LicenseSpace getPrimaryLicenseSpace(File file, String productId,
      String productVersion);

  public abstract String getLicenseErrorMessage(String errorName,
      String productId, String configKey);

  public abstract boolean externalSourceViewerAvailable();

  public abstract boolean isCodemapEnabled();
  
}

package com.miretra.widgets.application;

import com.miretra.brands.Branding;

/**
 * Defines web app settings.
 *
 */

public class WebAppSettings extends AppBase {

  @Override
  public boolean isEvaluation() {
    // Always false for the web app.
    return false;
  }

  @Override
  public String getLogFilename() {
    // Log and options files share the brand's INI prefix and differ only in their ".webapp"
    // suffixes.
    return Branding.getBrand().getINIFilePrefix() + ".webapp.log";
  }

  @Override
  public String getOptionsFilename() {
    return Branding.getBrand().getINIFilePrefix() + ".webapp.ini";
  }

}

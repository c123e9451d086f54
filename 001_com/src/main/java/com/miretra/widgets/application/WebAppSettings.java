package com.miretra.widgets.application;

import com.miretra.brands.Branding;
import com.miretra.widgets.app.ApplicationBase;

/**
 * Defines web app settings. Abstract on the built ApplicationBase, which also asks for the licence
 * folder name, which these settings do not give.
 */

public abstract class WebAppSettings extends ApplicationBase {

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

/*
 * Supplies the application name, chosen by spec-editor mode, and the update-check URL.
 */
package com.miretra.brands;

import com.miretra.util.Constants;

/**
 * Branding for Structure101g
 */
public class HeadwayBrandGStudio5 extends HeadwayBrandGStudio
{
  @Override
  public String getAppName()
  {
    if (Constants.inSpecEditorMode())
    {
      return "Structure101 Workspace Spec Editor";
    }
    else
    {
      return "Structure101g Studio 7";
    }
  }

  @Override
  public String getCheckForUpdatesURL()
  {
    // When this environment variable is set, its value replaces the built-in URL.
    String override = System.getenv("S101_CHECK_FOR_UPDATES_LOCAL_URL");
    if (override != null)
    {
      return override;
    }
    return "https://updates.example/releases/s6s101";
  }
}

/*
 * Finds the language pack once and caches it in a static field: the pack class is read from the
 * LANGUAGE_PACK field of a fixed environment class, then created through its no-argument
 * constructor.
 */
package com.miretra.seaview;

/**
 * Seaview's way to get the correct language pack
 */
public class LanguagePackLocator {

  public static LanguagePack getLanguagePack() {
    if(languagePack == null) {
      String lpClassName = null;
      try {
      Class assemblyClass = Class.forName("com.miretra.assemblies.seaview.S101Environment");
      lpClassName = ((Class)assemblyClass.getField("LANGUAGE_PACK").get(null)).getName();
      } catch (Throwable e) {
        // ignored, the instantiation below reports the failure
      }
      // If the lookup above failed, lpClassName is still null and Class.forName throws, so the
      // RuntimeException below reports the failure.
      try {
      languagePack = (LanguagePack)Class.forName(lpClassName).newInstance();
      } catch(Throwable e) {
        e.printStackTrace();
        throw new RuntimeException("Failed to instantiate language pack in S101: >>"+lpClassName+ e.getMessage());
      }
    }

    return languagePack;
  }

  private static LanguagePack languagePack = null;
}

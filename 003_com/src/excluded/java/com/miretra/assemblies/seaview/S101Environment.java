package com.miretra.assemblies.seaview;

/**
 * Holds fixed names shared by the seaview entry points.
 */
public class S101Environment {
  /**
   * The class name of the language pack.
   */
  public static final String LANGUAGE_PACK = 
    "com.miretra.assemblies.seaview.java.JLanguagePack";
  
}

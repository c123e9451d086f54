/*
 * Narrows the file license space to one language. Files use the branded license suffix, a license
 * naming a different language is rejected with an explanatory message, and extra features are
 * derived from the filename and local-flavors properties.
 */
package com.miretra.license;

import com.miretra.brands.Branding;
import com.miretra.util.license.License;

import java.io.File;
import java.util.Set;

/**
 * @see LicenseSpace
 */
public class LanguageLicenseSpace extends FileLicenseSpace {

  private final String language;

  public LanguageLicenseSpace(File dir, String lang, String feature) {
    super(dir, feature, Branding.getBrand().getLicenseFileSuffix());
    // Stored lowercase so that the comparison is case-insensitive. A null language accepts only
    // licenses that have no language property.
    this.language = lang == null ? null : lang.toLowerCase();
  }

  protected String validateLicense(License license) {
    String compare = license.getProperty("language");
    if(compare != null)
      compare = compare.toLowerCase();

    // A license without a language property is accepted for any language.
    if (compare == null || compare.equals(language)) {
      return null;
    }
    else if (!compare.equals(language)) {
      return "You are trying to invoke \"" + language + "\" but your license is for \"" + compare + "\".";
    }
    else {
      return "Not valid for this application.";
    }
  }

  protected Set readFeatures(License license) {
    Set result = super.readFeatures(license);
    String strName = license.getProperty("filename");
    if (strName != null) {
      // Matching is by prefix, so "client.lic.old" also grants client.
      if (strName.startsWith("client.lic"))
        result.add("client");
      else if (strName.startsWith("publisher"))
        result.add("publisher");
    }

    String flavors = license.getProperty("local-flavors");
    if (flavors != null) // Look for a developer license
      result.add("developer");

    return result;
  }

}

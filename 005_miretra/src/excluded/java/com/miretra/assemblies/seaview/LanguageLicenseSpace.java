/*
 * License manager bound to one language pack. Licenses whose language property names another
 * language are rejected with an explanatory message. Each license's feature set gains client,
 * publisher or developer from its filename and local-flavors properties. Names are compared
 * lower-cased on both sides.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.seaview.LicenseManager;
import com.miretra.util.license.License;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class LanguageLicenseSpace extends LicenseManager {

  private final String languageName;

  private final Set flavorSet = new HashSet();

  public LanguageLicenseSpace(File dir, String languageName, String productKey) {
    super(dir, productKey, Branding.getBrand().getLicenseFileSuffix());

    // convert to lower case to minimize errors...

    this.languageName = (languageName == null ? null : languageName.toLowerCase());
  }

  /**
   * Returns null to accept. Example: pack name "Java" and license language "JAVA" both become
   * "java", so null; a license with no language property is accepted too.
   */
  @Override
  protected String getLicenseInfo(License l) {

    /*
     * verify language here, compared in lower case.
     */
    String langName = l.getProperty("language");
    if (langName != null)
      langName = langName.toLowerCase();

    if (langName != null && !langName.equals(languageName))
      if (!langName.equals(languageName))
        return "You are trying to invoke \"" + languageName +
                "\" but your license is for \"" + langName +
                "\". Please contact support for a new key";

      else
        return "Not valid for this application";

    return null;
  }

  @Override
  protected Set getFeatures(License l) {

    Set result = super.getFeatures(l);

    String s = l.getProperty("filename");
    if (s != null)
      if (s.startsWith("client.lic")) {
        result.add("client");

      } else if (s.startsWith("publisher")) {
        result.add("publisher");
      }

    if ((s = l.getProperty("local-flavors")) != null)
      result.add("developer");

    return result;
  }

}

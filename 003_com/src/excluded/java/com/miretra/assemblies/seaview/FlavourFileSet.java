/*
 * Selects flavor entries by a language attribute and adds extra flavor names, taken from the
 * entry's filename and local-flavors attributes, to those the base class reports.
 */
package com.miretra.assemblies.seaview;

import com.miretra.core.flavors.FlavorEntry;
import com.miretra.core.flavors.FlavorSet;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class FlavourFileSet extends FlavorSet {

  private final String language;
  private final Set flavourNames = new HashSet();

  public FlavourFileSet(File d, String language, String name) {
    super(d, name);
    this.language = language;
  }

  @Override
  protected boolean accepts(FlavorEntry de) {
    String language = de.getAttribute("language");
    // The match is exact and case-sensitive.
    return language == null || language.equals(this.language); // a language of null applies to all
  }

  @Override
  protected Set flavorsOf(FlavorEntry de) {

    // The base class's set is changed in place and returned; this local variable hides the field
    // of the same name.
    Set flavourNames = super.flavorsOf(de);

    String fn = de.getAttribute("filename");
    if (fn != null) {
      // Prefix tests: "client.lic.xml" adds "client", "publisher-x" adds "publisher", and any
      // other name adds nothing.
      if (fn.startsWith("client.lic")) {
        flavourNames.add("client");
      } else if (fn.startsWith("publisher")) {
        flavourNames.add("publisher");
      }
    }

    // Any value of the attribute, even an empty one, adds "developer".
    if (de.getAttribute("local-flavors") != null) {
      flavourNames.add("developer");
    }

    return flavourNames;
  }

}

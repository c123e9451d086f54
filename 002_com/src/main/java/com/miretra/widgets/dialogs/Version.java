package com.miretra.widgets.dialogs;

import java.util.StringTokenizer;

/**
 * A version of the product, represented as major, minor and patch version numbers
 * with an optional qualifier.
 */
public class Version implements Comparable {

  /**
   * Version numbers...
   */
  private final int major, minor, patch;

  /**
   * An optional qualifier, e.g. "BETA1".
   */
  private final String qualifier;

  /**
   * Creates a version with the specified parts.
   */
  public Version(int major, int minor, int patch) {
    this(major,minor,patch,null);
  }
  
  /**
   * Creates a version with the specified parts.
   */
  public Version(int major, int minor, int patch, String qualifier) {
    this.major=major;
    this.minor=minor;
    this.patch=patch;
    this.qualifier=qualifier;
  }

  /**
   * Returns the point number part of the version.
   */
  public final int getPatch() { return patch; }
  
  /**
   * Returns the major and minor parts of the version, as a string in the form: major + "." + minor
   */
  public final String getMajorMinor() {
    StringBuffer buff=new StringBuffer();
    buff.append(major).append(".").append(minor);
    return buff.toString();
  }
  
  /**
   * Returns get major, minor and point parts as an array of three ints.
   */
  public final int[] getParts() { return new int[] {major, minor, patch}; }
  
  // comparable
  /**
   * For nice sorting.
   */
  public int compareTo(Object o) {
    // A null or non-Version argument sorts this version first, so compareTo is not symmetric for
    // mixed types.
    return (o==null || !(o instanceof Version)) ? -1 : 
      compareVersion((Version)o);
  }
  
  /**
   * For nice sorting.
   */
  public int compareVersion(Version v) {
    // Compares major, then minor, then patch. The qualifier is ignored, so 1.2.3BETA compares
    // equal to 1.2.3.
    int[] me=getParts();
    int[] you=v.getParts();
    
    for (int i=0;i<me.length;i++) {
      // The difference is returned directly: 2.0.0 versus 1.9.9 gives 1. Extreme values of
      // opposite sign could overflow.
      int idiff=me[i]-you[i];
      if (idiff!=0) return idiff;
    }
    
    return 0;
  }

  /**
   * Return the qualifier.
   */
  public final String getQualifier() { return qualifier; }
  
  /**
   * Returns the version as a dot-delimited string in the form: major + "." + minor + "." + patch, followed by the qualifier if there is one
   */
  public String toString() {
    StringBuffer buff=new StringBuffer();
    buff.append(major);
    buff.append(".");
    buff.append(minor);
    buff.append(".");
    buff.append(patch);
    // The qualifier is appended with no separator, so 1.2 with patch 3 and qualifier BETA1 prints
    // as 1.2.3BETA1. A separator removed by parse is not restored.
    if (qualifier!=null) buff.append(qualifier);
    return buff.toString();
  }
  
  /**
   * Parses a version string, e.g. into major and minor parts.
   * 
   * @param version A version number in the form <code>major</code> "." <code>minor</code> (where major and minor are integers)
   * @param withPatch Whether or not the version string includes the patch number
   * @exception IllegalArgumentException If the string can't be parsed
   */
  public static Version parse(String version, boolean withPatch) {
    try {
      StringTokenizer toker=new StringTokenizer(version,".");
      // At least two tokens are required. A missing token or a non-numeric one ends up as an
      // IllegalArgumentException.
      int major=Integer.parseInt(toker.nextToken());
      int minor=Integer.parseInt(toker.nextToken());
      int patch=0;
      String qualifier=null;
      // When withPatch is false, a third token is ignored and patch stays 0.
      if (withPatch && toker.hasMoreTokens()) {
        String s=toker.nextToken();
        
        int i=indexOfNonDigit(s);
        // Example: "3-rc1" splits at index 1 into patch 3 and qualifier "rc1" after the leading
        // '-' is dropped. An index of 0, as in "beta", falls to the else branch.
        if (i>0) {
          patch=Integer.parseInt(s.substring(0,i));
          qualifier=s.substring(i);
          if (qualifier.startsWith("-") || qualifier.startsWith("_"))
            qualifier=qualifier.substring(1);
        }
        else
          
          // just a number
          try {
            // Handles an all-digit token, or one starting with a non-digit. The latter fails to
            // parse and leaves patch 0 with no qualifier.
            patch=Integer.parseInt(s);
          } catch (Exception ex) {} 
        
      }
      
      return new Version(major,minor,patch,qualifier);
    }
    
    catch (Exception e) {
      throw new IllegalArgumentException("Not a valid version string: " + version);
    }
  }
  
  /**
   * Returns -1 when every character is a digit, including for an empty string.
   */
  private static int indexOfNonDigit(String s) {
    for (int i=0;i<s.length();i++)
      if (!Character.isDigit(s.charAt(i)))
        return i;
    
    return -1;
  }
  
}

/*
 * Type name value passed through a shared InternPool, which TypeRef and MethodDescriptor also use.
 * intern strips trailing [, ], & and * marks from the name before any generic part. It also turns
 * a $ at the start of the last slash-separated part, or at the very end, into &. Equality and
 * hashing use only the stored name, and the package helpers walk its slash-separated parts.
 */
package com.miretra.lang.cli;

import com.miretra.util.keys.InternPool;

public class ClassName {

  public static final InternPool cache = new InternPool(true);

  public static ClassName intern(String className) {
    return (ClassName) cache.intern(new ClassName(stripSuffixes(className)));
  }

  private final String name;

  private static String stripSuffixes(String className) {
    // Scanning starts just before the first <. For example, "Foo*<T>" has < at 4, so the scan
    // starts at 3, skips *, stops at o, and gives "Foo<T>".
    int jpos = className.indexOf("<") - 1;  // possible position of end of class name (before generics if present)
    // With no <, or with < at index 0 or 1, the scan starts at the last character instead. For
    // example, "int[]&" is scanned back past &, ] and [ to give "int".
    if (jpos <= 0) jpos = className.length() - 1;

    for (int id = jpos; id >= 0; id--) {
      if ("[]&*".indexOf(className.charAt(id)) < 0) {
        jpos = id + 1;
        break;
      }
    }

    int generics = className.indexOf("<");
    // Text from < onward is kept whole, so "List<T>[]" stays "List<T>[]".
    return className.substring(0, jpos) + (generics > 1 ? className.substring(generics) : "");
  }

  public static ClassName valueOf(String name) {
    return intern(name);
  }

  private Integer hash = null;

  private ClassName(String name) {
    this.name = escapeDollars(name);
  }

  /**
   * Only a $ at the start of the last part or at the very end is changed. For example, "a/$b"
   * becomes "a/&b" and "a/b$" becomes "a/b&", while "a/b$c" is unchanged.
   */
  private static String escapeDollars(String name) {
    if (name.indexOf('$') != -1) {
      char[] id = name.toCharArray();
      int i = name.lastIndexOf('/') + 1;
      if (id[i] == '$' || id[id.length - 1] == '$') {
        if (id[i] == '$') id[i] = '&';
        if (id[id.length - 1] == '$') id[id.length - 1] = '&';
        return new String(id);
      }
    }
    return name;
  }

  @Override
  public int hashCode() {
    // Computed on first call and cached, which works because name is final.
    if (hash == null) hash = new Integer(name.hashCode());

    return hash.intValue();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof ClassName)) return false;

    return toString().equals(obj.toString());
  }

  @Override
  public String toString() {
    return name;
  }

  public String getInternalName() {
    return name;
  }

  /**
   * Takes the text after the last /, or after the last . when there is no slash. For example,
   * "a/b/C" gives "C" and "x.Y" gives "Y".
   */
  public String getSimpleName() {
    int islash = name.lastIndexOf('/');
    if (islash == -1) islash = name.lastIndexOf('.');

    return (islash == -1 ? name : name.substring(islash + 1));
  }

  public boolean hasPackage() {
    return name.indexOf('/') != -1;
  }

  /**
   * Returns null without a slash. Otherwise it cuts at the last slash after stepping back over a
   * run of slashes, so "a/b//C" gives "a/b".
   */
  public ClassName getPackage() {
    int islash = name.lastIndexOf('/');
    if (islash == -1) return null;

    while (name.charAt(islash - 1) == '/') islash--; // skip over consecutive slashes
    return intern(name.substring(0, islash));
  }

  /**
   * Climbs through getPackage until no slash is left, so "a/b/C" gives "a/b" and then "a".
   */
  public ClassName getRoot() {
    ClassName root = this;
    while (root.hasPackage()) root = root.getPackage();

    return root;
  }

  public boolean isArray() {
    return false;
  }

}

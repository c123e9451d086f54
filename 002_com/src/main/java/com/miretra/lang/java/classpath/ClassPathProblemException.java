package com.miretra.lang.java.classpath;

import com.miretra.lang.java.ClassKey;

import java.io.File;

/**
 * Indicates a problem with one of the classpath entries, e.g. an entry that
 * isn't actually the root of the raw Java packages.
 */
public class ClassPathProblemException extends Exception {
  
  /**
   * The classpath entry which caused the problem
   */
  private final ClassPathResource entry;
  
  /**
   * The class key that we actually found
   */
  private final ClassKey actual;
  
  /**
   * The class key that we were looking for in the classpath entry
   */
  private final ClassKey expected;

  public ClassPathProblemException(ClassPathResource entry, ClassKey expected, ClassKey actual) {
    super();
    this.entry = entry;
    this.expected = expected;
    this.actual = actual;
  }

  @Override
public String toString() {
    final StringBuffer buff = new StringBuffer();
    buff.append("There appears to be a problem with one of the classpath entries:");
    buff.append("\n   ").append(entry);
    buff.append("\n   ").append("Expecting ").append(expected);
    buff.append("\n   ").append("But got ").append(actual);
    // Appends "null" when no suggestion is found.
    buff.append("\n   ").append("Suggestion ").append(getSuggestion());
    return buff.toString();
  }
  
  public ClassPathResource getEntry() {
    return entry;
  }
  
  public String getSuggestion() {
    try {
      if (entry.getFile() != null) {
        // Parent directory of the resource's file, with separators turned into '/' so it can be
        // matched against the package name.
        String partialClassKey = entry.getFile().getParentFile().getAbsolutePath().replace(File.separatorChar, '/'); 
        String partialClassKeyToMatch = actual.getPackageName();
        if (partialClassKey.endsWith( partialClassKeyToMatch)) {
          // Cuts the package tail off the path. A parent of "/w/src/com/acme" with a tail of
          // "com/acme" gives "/w/src/".
          File suggestedRoot = new File(partialClassKey.substring(0, partialClassKey.length() - partialClassKeyToMatch.length()));
          // Only an existing directory is offered as the suggested root.
          if ((suggestedRoot.exists()) && (suggestedRoot.isDirectory())) {
            return suggestedRoot.getAbsolutePath();  
          } 
        } 
      }
    } catch (Exception ex) {
      // no suggestion available
    }
    // Null when nothing matches. Any exception, such as a file without a parent or a null actual
    // key, also ends here.
    return null;
  }

}

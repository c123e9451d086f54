package com.miretra.lang.java.graph2;

import com.miretra.util.files.Locator;
import com.miretra.util.pattern.BasePattern;
import com.miretra.util.pattern.RuleEntry;
import com.miretra.util.pattern.PatternBaseException;
import com.miretra.util.pattern.OutputRuleFormat;

/**
 * Utility class for formatting names of compiled java jar files
 * 
 */
public class JarNameFormatter extends OutputRuleFormat {

  /**
   * Returns singleton instance of this class.
   */
  public static JarNameFormatter getInstance() {
    return instance;
  }

  /**
   * Creates formatter.
   */
  private JarNameFormatter() {
    // Separator character handed to every compiled JarNameTemplate.
    super('.');
    addDescription("{jar} = name of jar file");
  }

  @Override
  protected BasePattern createPattern(RuleEntry map) throws PatternBaseException {
    return new JarNameTemplate(this, map.getInput(), map.getOutput(), getMarker());
  }

  /**
   * Formats jar file name as string. Class output directories are named after
   * their parent; a jar name loses its extension and has dots replaced by
   * underscores. On an exception the plain file name is returned.
   */
  public static String formatJarName(Locator file) {
    String name = file.getName();
    try {
      // Output directory names defer to their parent, recursively, so "lib/foo/target/classes"
      // yields "foo". A jar loses its ".jar" suffix and its dots, so "a-1.2.jar" gives "a-1_2".
      // The suffix test here is case-sensitive.
      if ("bin".equalsIgnoreCase(name)
          || "classes".equalsIgnoreCase(name)
          || "web-inf".equalsIgnoreCase(name)
          || "src".equalsIgnoreCase(name)
          || "target".equalsIgnoreCase(name))
        return formatJarName(file.getParent());
      else if (name == null || !name.endsWith(".jar"))
      	return name;
      else
      	return name.substring(0, name.length() - 4).replace('.', '_');
    } catch (Exception e) {
      // Any failure during the recursion falls back to this entry's own name.
      return name;
    }
  }

  /**
   * the instance
   */
  private static final JarNameFormatter instance = new JarNameFormatter();

}

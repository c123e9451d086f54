/*
 * A replacement rule, built by JarNameFormatter.createPattern, that accepts only the jar variable
 * and fills it with a name taken from the file of a FileSource value.
 */
package com.miretra.lang.java.graph2;

import com.miretra.util.files.Locator;
import com.miretra.util.pattern.PatternBaseException;
import com.miretra.util.pattern.ReplacementRule;

class JarNameTemplate extends ReplacementRule {

  JarNameTemplate(JarNameFormatter owner,
      String input, String output, char sep) throws PatternBaseException {
    super(input, output, sep);
    this.owner = owner;
  }

  /**
   * Verifies variable name.
   */
  @Override
  protected boolean acceptNamedVariable(String name) {
    // Matching ignores case, so JAR is accepted as well.
    return "jar".equalsIgnoreCase(name);
  }

  /**
   * @see com.miretra.util.pattern.ReplacementRule#getNamedVariableValue(java.lang.String, java.lang.Object)
   */
  @Override
  protected String getNamedVariableValue(String name, Object var) {
    try {
      Locator file = ((FileSource)var).getFile();
      String n = file.getName();
      // The test here ignores case, so a name such as lib.util.JAR loses its extension and becomes
      // lib_util. Other names go to formatJarName, which names a classes directory after its
      // parent.
      if (n.toLowerCase().endsWith(".jar"))
        n = n.substring(0, n.length() - 4);
      else
      	n = JarNameFormatter.formatJarName(file);
      return n.replace('.', '_');
    } catch (Exception e) {
      // Any failure, such as a value that is not a FileSource, gives the placeholder instead of an
      // exception.
      return "(unknown)";
    }
  }

  final JarNameFormatter owner;

}

/*
 * Replacement rule that fills the {assembly} token with the name of the Location an item came
 * from; AssemblyNamer creates one for each rule entry.
 */
package com.miretra.lang.cli.xml;

import com.miretra.util.pattern.PatternBaseException;
import com.miretra.util.pattern.ReplacementRule;

/**
 * AssemblyNameFormat replaces assembly name token e.g. {assembly}
 */
class AssemblyNameFormat extends ReplacementRule {

  final AssemblyNamer owner;

  AssemblyNameFormat(AssemblyNamer owner, String input, String output,
                     char marker) throws PatternBaseException {
    super(input, output, marker);
    this.owner = owner;
  }

  @Override
  protected boolean acceptNamedVariable(String formatString) {
    return "assembly".equalsIgnoreCase(formatString);
  }

  /**
   * Any failure, such as a value that is not LocationAware or one whose location is null, yields
   * "(unknown)" instead of an error.
   */
  @Override
  protected String getNamedVariableValue(String key, Object value) {
    try {
      LocationAware model = (LocationAware) value;
      return model.getLocation().getName();
    } catch (Exception e) {
      return "(unknown)";
    }
  }

}

/*
 * Single shared output rule format, using '.' as its marker, whose rules replace the {assembly}
 * token through AssemblyNameFormat.
 */
package com.miretra.lang.cli.xml;

import com.miretra.util.pattern.BasePattern;
import com.miretra.util.pattern.OutputRuleFormat;
import com.miretra.util.pattern.PatternBaseException;
import com.miretra.util.pattern.RuleEntry;

/**
 * AssemblyNamer is an output rule format supporting the {assembly} token.
 */
public class AssemblyNamer extends OutputRuleFormat {

  private AssemblyNamer() {
    super('.');
    setName("{assembly} = name of assembly");
  }

  public static AssemblyNamer getInstance() {
    return INSTANCE;
  }

  private static final AssemblyNamer INSTANCE = new AssemblyNamer();

  /**
   * Each rule entry becomes an AssemblyNameFormat bound to this namer and its marker character.
   */
  @Override
  protected BasePattern createPattern(RuleEntry entry)
      throws PatternBaseException {
    return new AssemblyNameFormat(this, entry.getInput(), entry.getOutput(), getMarker());
  }

}

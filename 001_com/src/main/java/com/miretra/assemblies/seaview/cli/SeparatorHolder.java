package com.miretra.assemblies.seaview.cli;

import com.miretra.util.pattern.MatchRuleFormat;
import com.miretra.util.pattern.RuleFormat;

/**
 * 
 * Namespace separator holder
 *
 */
public class SeparatorHolder {
  
  /**
   * One shared '.' rule format, used by the excludes table and by the language pack's
   * getExcludesFormat.
   */
  private static final RuleFormat separator = new MatchRuleFormat('.');

  public static RuleFormat getSeparator() {
    return separator;  
  }

}

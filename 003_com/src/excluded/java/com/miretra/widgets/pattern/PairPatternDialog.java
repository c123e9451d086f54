package com.miretra.widgets.pattern;

import com.miretra.wildcard.RuleSet;

/**
 * Rule sets of nature 3 allow a slightly more sophisticated
 * syntax which we describe here.
 * 
 * @see RulePairDialog
 */
public class PairPatternDialog extends RulePairDialog {
  /**
   * Replaces the base syntax help; getFullHelpText still adds any extra help text from the rule
   * set.
   */
  private static final String pairSyntaxHelp = 
    "<html><small><b>Pattern syntax:</b><br>" +
    "* = one or more tokens (or characters)<br>" +
    "? = one token (or character)<br>" 
  + "<b>Wildcard pairs</b><br>"
  + "Instead of *, use {x} (or {y}, {z} etc. in both patterns to require equivalence";

  public PairPatternDialog(RuleSet source) {
    super(source);
  }
  
  @Override
  public String getHelpText() {
    return pairSyntaxHelp;
  }
}

/*
 * Pair editor for three-field formats. It differs only in its help text, which describes named
 * wildcards such as {x} that appear in both patterns.
 */
package com.miretra.widgets.rules;

import com.miretra.util.pattern.RuleFormat;

public class PairRuleEditor extends RulePairEditor {

	public PairRuleEditor(RuleFormat spec) {
		
		super(spec);
		
	}
  
  @Override
  public String getSyntaxHelp() {
    
    return "<html><small><b>Pattern syntax:</b><br>" + "* = one or more tokens (or characters)<br>" + "? = one token (or character)<br>" + "<b>Wildcard pairs</b><br>" + "Instead of *, use {x} (or {y}, {z} etc. in both patterns to require equivalence";
    
  }

}

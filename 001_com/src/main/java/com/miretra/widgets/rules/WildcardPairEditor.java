/*
 * TwoPatternEditor variant whose only change is help text describing {x}-style wildcard pairs.
 */
package com.miretra.widgets.rules;

import com.miretra.util.pattern.RuleFormat;

public class WildcardPairEditor extends TwoPatternEditor {

	public WildcardPairEditor(RuleFormat model) {
		super(model);
	}

	/**
	 * Shown through getFullHelpText in the inherited form.
	 */
	public String getHelpText() {
		return "<html><small>" +
		    "<b>Pattern syntax:</b>" + 
		    "<br>* = one or more tokens (or characters)" + 
		    "<br>? = one token (or character)" +
		    "<br><b>Wildcard pairs</b>" +
		    "<br>Instead of *, use {x} (or {y}, {z} etc. in both patterns to require equivalence";
	  }

}

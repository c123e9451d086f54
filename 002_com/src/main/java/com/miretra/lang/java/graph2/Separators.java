/*
 * Holds one shared rule format built on the '.' character, handed out through getSeparator.
 */
package com.miretra.lang.java.graph2;

import com.miretra.util.pattern.RuleFormat;
import com.miretra.util.pattern.MatchRuleFormat;

public class Separators {
	private static final RuleFormat SEPARATOR = new MatchRuleFormat('.');
	
	public static RuleFormat getSeparator() {
		return SEPARATOR;
	}
}

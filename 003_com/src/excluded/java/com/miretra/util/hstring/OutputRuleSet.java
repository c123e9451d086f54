package com.miretra.util.hstring;

import java.util.ArrayList;
import java.util.List;

/**
 * Class used to hold a list of entries along with an
 * array of extracted rules for faster application.
 * 
 * @hidden
 */
public class OutputRuleSet {

	/**
	 * Creates a rule set. The list of entries is searched for all
	 * entries with rule references defined. The set of references found 
	 * becomes the set of rules used to apply the transformation.
	 */
	public OutputRuleSet(List<RuleEntry> ievents) {

		//save the entries
		entries = ievents;
		
		//build list of rules
		List<OutputRule> rules = new ArrayList<OutputRule>();
		// Only entries with a rule reference count; the order of the entries gives the order in
		// which rules are applied.
		for (RuleEntry e : entries) {
			if (e.hasRuleRef()) {
				RuleRef ref = e.getRuleRef();
				if (ref != null) {
					// Every RuleRef is assumed to be an OutputRule; any other kind throws
					// ClassCastException here.
					rules.add((OutputRule) ref);
				}
			}
		}
				
		//build array of rules
		ruleArray = new OutputRule[rules.size()];
		rules.toArray(ruleArray);
		
	}

	/**
	 * The list of entries held by the set. 
	 */
	public final List<RuleEntry> entries;
	
	/**
	 * The number of rules held by the set.
	 */
	public int getNumRules() {
		return ruleArray.length;
	}
	
	/**
	 * Returns a reference to the rule held at a particular index.
	 */
	public OutputRule getRuleAt(int index) {
		return ruleArray[index];
	}
	
	/**
	 * Applies the rule set in sequence on the 0-level transformation
	 * compartments.
	 */
	public CharSequence apply(CharSequence input) {
		return apply(input, null);
	}
	
	/**
	 * Applies the rule set in sequence on the 0-level transformation
	 * compartments.
	 */
	public CharSequence apply(CharSequence input, Object context) {
		//apply rules in sequence
		for (int i = 0; i < ruleArray.length; i++) {
			// Each rule gets the previous rule's output, so order matters; with no rules the input
			// comes back unchanged.
			input = ruleArray[i].apply(input, context);
		}
		
		//return the final result
		return input;
		
	}
	
	/**
	 * Collected set of contiguous rules to apply in sequence.
	 */
	private final OutputRule[] ruleArray;
	
}

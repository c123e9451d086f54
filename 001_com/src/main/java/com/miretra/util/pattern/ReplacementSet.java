package com.miretra.util.pattern;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of replacement rules. Allows you to process many rule entries at once.
 * Only the enabled entries are processed.
 */
public class ReplacementSet {
	private final ReplacementRule[] rules;

	/**
	 * @param entries List of RuleEntry objects.
	 */
	public ReplacementSet(List entries) {
		List list = new ArrayList();
		RuleEntry entry;
		BasePattern pattern;
		for (Iterator it = entries.iterator(); it.hasNext();) {
			entry = (RuleEntry) it.next();
			if (entry.isEnabled()) {
				pattern = entry.getPattern();
				if (pattern != null)
					list.add(pattern);
			}
		}
		// The cast fails at run time if an entry yields something other than a ReplacementRule.
		this.rules = new ReplacementRule[list.size()];
		list.toArray(this.rules);
	}

	public int size() {
		return this.rules.length;
	}

	public CharSequence replaceAll(CharSequence input, Object context) {
		for (int i = 0; i < this.rules.length; i++)
			input = rules[i].replace(input, context);
		return input;
	}
}

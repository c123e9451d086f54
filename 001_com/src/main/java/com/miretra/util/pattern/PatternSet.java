package com.miretra.util.pattern;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of patterns. Allows you to process many rule entries at once.
 * Only the enabled entries are processed.
 */
public class PatternSet {
	private final MatchPattern[] patterns;

	/**
	 * @param entries List of RuleEntry objects.
	 */
	public PatternSet(List entries) {
		List list = new ArrayList();
		RuleEntry entry;
		BasePattern pattern;
		for (Iterator it = entries.iterator(); it.hasNext();) {
			entry = (RuleEntry) it.next();
			if (entry.isEnabled()) {
				pattern = entry.getPattern();
				// Entries that fail to compile are skipped without notice.
				if (pattern != null)
					list.add(pattern);
			}
		}
		// The cast fails at run time if an entry yields something other than a MatchPattern.
		this.patterns = new MatchPattern[list.size()];
		list.toArray(this.patterns);
	}

	public int size() {
		return this.patterns.length;
	}

	public boolean matches(CharSequence input) {
		for (int i = 0; i < this.patterns.length; i++) {
			if (patterns[i].matches(input))
				return true;
		}
		return false;
	}
}

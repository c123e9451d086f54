package com.miretra.util.pattern;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * A container for a set of string wildcard patterns.
 * </p>
 */

public class PatternSet {

	private final MatchPattern[] patterns;

	public PatternSet(List mappings) {
		List patterns = new ArrayList();
		for (Iterator mi = mappings.iterator(); mi.hasNext();) {
			Mapping m = (Mapping) mi.next();
			// Disabled mappings and those failing to compile are skipped silently.
			if (m.isEnabled()) {
				AbstractPattern p = m.getPattern();
				if (p != null) {
					patterns.add(p);
				}
			}
		}
		// Every collected pattern must be a MatchPattern, or toArray throws ArrayStoreException.
		this.patterns = new MatchPattern[patterns.size()];
		patterns.toArray(this.patterns);
	}

	/**
	 * Returns true if the given sequence is matched by at least one pattern.
	 */

	public boolean matchesAny(CharSequence s) {
		for (int i = 0; i < patterns.length; i++) {
			if (patterns[i].matches(s))
				return true;
		}
		return false;
	}
}

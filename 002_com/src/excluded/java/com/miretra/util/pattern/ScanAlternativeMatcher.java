/*
 * Tries each wildcard-character position after the first character in turn, backtracking on
 * failure, and finally tries consuming all remaining input.
 */
package com.miretra.util.pattern;

class ScanAlternativeMatcher extends MatchNode {

	final InputMatcher matcher;

	ScanAlternativeMatcher(InputMatcher matcher) {
		super(matcher);
		this.matcher = matcher;
	}

	@Override
	boolean matches() {
		for (int i = 1; i < length; i++) {
			if (charAt(i) == matcher.pattern.wildcard && matchesWithLength(i))
				return true;
		}
		return matchesWithLength(length); // we got to the end
	}

}

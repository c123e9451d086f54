/*
 * Commits to the first wildcard character after position 0 without retrying later ones; if there
 * is none, it consumes all remaining input.
 */
package com.miretra.util.pattern;

class ScanToWildcardMatcher extends MatchNode {

	final InputMatcher matcher;

	ScanToWildcardMatcher(InputMatcher matcher) {
		super(matcher);
		this.matcher = matcher;
	}

	@Override
	boolean matches() {
		for (int i = 1; i < length; i++) {
			if (charAt(i) == matcher.pattern.wildcard)
				return matchesWithLength(i);
		}
		return matchesWithLength(length); // and that's enough, that's all
	}

}

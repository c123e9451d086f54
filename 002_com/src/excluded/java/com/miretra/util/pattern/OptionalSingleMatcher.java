/*
 * Consumes exactly one input character, which must not be the wildcard character; with no
 * character left it fails.
 */
package com.miretra.util.pattern;

class OptionalSingleMatcher extends MatchNode {

	final InputMatcher matcher;

	OptionalSingleMatcher(InputMatcher matcher) {
		super(matcher);
		this.matcher = matcher;
	}

	@Override
	boolean matches() {
		try {
			return charAt(0) != matcher.pattern.wildcard && matchesWithLength(1);
		} catch (StringIndexOutOfBoundsException ex) {
			return false;
		}
	}
}

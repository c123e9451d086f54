/*
 * Matches input against a wildcard pattern: checkToken rejects any variable token with a
 * PatternBaseException, and matches runs a PatternMatch over the input, flipping the result when
 * negated is set.
 */
package com.miretra.util.pattern;

/**
 * Implementation of a pattern matching algorithm. Uses * and ?
 * as wildcard characters.
 */
public class MatchPattern extends BasePattern {
	public MatchPattern(String pattern, char marker) throws PatternBaseException {
		// Passes false for allowNegated.
		super(pattern, marker, false);
	}

	public MatchPattern(String pattern, char marker, boolean allowNegated)
			throws PatternBaseException {
		super(pattern, marker, allowNegated);
	}

	@Override
	protected void checkToken(PatternToken token) throws PatternBaseException {
		if (token.isVariable())
			throw new PatternBaseException(
					"Cannot use variable markers '{' and '}' in input rules",
					String.valueOf(this.chars));
	}

	/**
	 * A leading '!' inverts the result.
	 */
	public boolean matches(CharSequence input) {
		PatternMatch match = new PatternMatch(this, input);
		// A null match means the input does not fit the pattern.
		boolean result = match.match != null;
		if (negated)
			result = !result;
		return result;
	}
}

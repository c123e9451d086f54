package com.miretra.util.pattern;

/**
 * 
 * <p>
 * Represents a pattern which may match some input. The matching syntax supports the wildcards
 * '*' and '?'.
 * </p>
 */

public class MatchPattern extends AbstractPattern {

	public MatchPattern(String pattern, char wildcard) throws PatternBaseException {
		super(pattern, wildcard, false);
	}

	public MatchPattern(String pattern, char wildcard, boolean checkNegation)
			throws PatternBaseException {
		super(pattern, wildcard, checkNegation);
	}

	@Override
	protected void validate(PatternToken token) throws PatternBaseException {
		// Input patterns reject '{...}' tokens; variables belong only in output patterns.
		if (token.isVariable())
			throw new PatternBaseException("Cannot use variable markers '{' and '}' in input rules", String.valueOf(chars));
	}

	/**
	 * Returns true if the given input matches this pattern.
	 */
	public boolean matches(CharSequence input) {
		boolean answer = new InputMatcher(this, input).match != null;
		// A negated pattern reports true exactly when the raw pattern does not match.
		if (negated)
			answer = !answer;
		return answer;
	}
}

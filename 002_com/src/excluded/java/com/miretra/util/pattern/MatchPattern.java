package com.miretra.util.pattern;

/**
 * 
 * <p>
 * Represents a pattern which may match some input. The matching syntax supports the wildcards
 * '*' and '?'.
 * </p>
 */

public class MatchPattern extends AbstractPattern {

	public MatchPattern(String pattern, char wildcard) throws MappingException {
		super(pattern, wildcard, false);
	}

	public MatchPattern(String pattern, char wildcard, boolean checkNegation)
			throws MappingException {
		super(pattern, wildcard, checkNegation);
	}

	@Override
	protected void validate(PatternToken token) throws MappingException {
		// Input patterns reject '{...}' tokens; variables belong only in output patterns.
		if (token.isVariable())
			throw new MappingException("Cannot use variable markers '{' and '}' in input rules", String.valueOf(chars));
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

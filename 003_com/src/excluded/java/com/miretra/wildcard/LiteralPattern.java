package com.miretra.wildcard;

/**
 * A pattern used to match text, made of elements separated by a delimiter.
 * Variable markers are not allowed.
 */
public class LiteralPattern extends PatternBase
{

	/**
	 * Creates a pattern with the given elements.
	 * 
	 * @param pattern a string containing elements to be matched separated by
	 *            <code>delimiter</code>'s.
	 * @param delimiter the element separator.
	 * @throws PatternException
	 */
	public LiteralPattern(String pattern, char delimiter) throws PatternException
	{
		// Plain literal patterns never treat negation specially.
		super(pattern, delimiter, false);
	}


	/**
	 * Creates a pattern with the given elements allowing for negation to be
	 * treated specially.
	 * 
	 * @param pattern a string containing elements to be matched separated by
	 *            <code>delimiter</code>'s.
	 * @param delimiter the element separator.
	 * @param isNegation whether negation is treated specially.
	 * @throws PatternException
	 */
	public LiteralPattern(String pattern, char delimiter, boolean isNegation)
			throws PatternException
	{
		super(pattern, delimiter, isNegation);
	}


	/**
	 * Variables cannot be in input rules.
	 */
	@Override
	protected void validateElement(PatternNode e) throws PatternException
	{
		// Literal input patterns reject '{' and '}' because only output patterns may refer to
		// captured variables.
		if (e.hasVariableMarkers())
		{
			throw new PatternException("Cannot use variable markers '{' and '}' in input rules",
					String.valueOf(source));
		}
	}


	/**
	 * A pattern matches when the matcher yields a match; a negated pattern inverts that result, so
	 * it matches exactly the text the plain pattern rejects.
	 */
	public boolean matches(CharSequence s)
	{
		boolean result = new PatternMatcher(this, s).match != null;
		if (negated)
		{
			result = !result;
		}
		return result;
	}

}

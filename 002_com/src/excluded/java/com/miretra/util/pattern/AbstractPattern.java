package com.miretra.util.pattern;

/**
 * <p>
 * Base class for various types of wildcard pattern syntaxes.
 * </p>
 * 
 * <p>
 * Where negation is supported, patterns prefixed with an exclamation mark '!' are treated as negative.
 * </p>
 */

public abstract class AbstractPattern {

	protected final String pattern;
	protected final char[] chars;
	protected final char wildcard;
	protected final PatternToken head;
	protected final boolean negated;

	public AbstractPattern(String pattern, char wildcard, boolean checkNegation) throws PatternBaseException {

		if (pattern == null || pattern.length() == 0)
			throw new PatternBaseException("Pattern cannot be null or empty!", null);

		// A lone "!" is kept as a literal pattern rather than treated as negation.
		if (pattern.length() > 1 && pattern.charAt(0) == '!') {
			if (checkNegation) {
				this.chars = pattern.substring(1).toCharArray();
				this.negated = true;
			} else
				throw new PatternBaseException("Neagation not supported in this context", pattern);
		} else {
			this.chars = pattern.toCharArray();
			this.negated = false;
		}

		this.pattern = pattern;
		this.wildcard = wildcard;
		// The PatternToken constructor recurses, so this builds and validates the whole token
		// chain.
		this.head = new PatternToken(this, null);
	}

	protected abstract void validate(PatternToken token) throws PatternBaseException;

	/**
	 * Returns the pattern rebuilt from its tokens, prefixed with '!' if negated.
	 */

	@Override
	public final String toString() {
		StringBuffer buffer = new StringBuffer();
		if (negated)
			buffer.append('!');
		for (PatternToken token = head; token != null; token = token.next) {
			buffer.append(token);
		}
		return buffer.toString();
	}

	/**
	 * Returns true if this pattern is a negation, false otherwise.
	 */

	public final boolean isNegated() {
		return negated;
	}

	public final int countWildcards() {
		int count = 0;
		for (PatternToken t = head; t != null; t = t.next)
			if (t.isWildcard())
				count++;
		return count;
	}

	final PatternToken wildcardAt(int index) {
		int count = 0;
		for (PatternToken t = head; t != null; t = t.next)
			if (t.isWildcard()) {
				// The index counts wildcard tokens only, from 0.
				if (count == index)
					return t;
				else
					count++;
			}
		return null; // not found
	}

	/**
	 * Returns the original pattern string passed in. Note that the returned value may not be the same as the string returned by <code>toString()</code>.
	 */

	public final String getPattern() {
		return pattern;
	}

}

/*
 * Base for compiled patterns. The constructor strips a leading '!' when negation is allowed, keeps
 * the remaining characters and builds a linked chain of PatternToken objects from firstToken,
 * where each token constructs its successor. Subclasses validate each token through checkToken as
 * it is built. toString rebuilds the text from the tokens, and the wildcard queries walk the chain
 * looking at '*' and '?' tokens.
 */
package com.miretra.util.pattern;

public abstract class BasePattern {
	protected final String source;
	protected final char[] chars;
	protected final char marker;
	protected final PatternToken firstToken;
	protected final boolean negated;

	protected abstract void checkToken(PatternToken token)
			throws PatternBaseException;

	public BasePattern(String pattern, char marker, boolean allowNegated)
			throws PatternBaseException {
		if (pattern == null || pattern.length() == 0)
			throw new PatternBaseException("Pattern cannot be null or empty!", null);
		else if (pattern.length() > 1 && pattern.charAt(0) == '!') {
			if (!allowNegated)
				throw new PatternBaseException("Neagation not supported in this context",
						pattern);
			this.chars = pattern.substring(1).toCharArray();
			this.negated = true;
		} else {
			this.chars = pattern.toCharArray();
			this.negated = false;
		}
		this.source = pattern;
		this.marker = marker;
		// Built last because PatternToken reads chars and marker from this object; checkToken
		// therefore runs before any subclass field initializers.
		this.firstToken = new PatternToken(this, null);
	}

	public final char getMarker() {
		return this.marker;
	}

	@Override
	public final String toString() {
		StringBuffer result = new StringBuffer();
		if (this.negated)
			result.append('!');
		PatternToken token = this.firstToken;
		while (token != null) {
			result.append(token);
			token = token.next;
		}
		return result.toString();
	}

	public final boolean isNegated() {
		return this.negated;
	}

	/**
	 * How many wildcards does this pattern contain?
	 */
	public final int countVariables() {
		int result = 0;
		PatternToken token = this.firstToken;
		while (token != null) {
			if (token.isWildcard())
				++result;
			token = token.next;
		}
		return result;
	}

	/**
	 * handle is zero-based and counts wildcards only: in "a*b?c", variableAt(1) is the '?' token;
	 * past the last wildcard the result is null.
	 */
	final PatternToken variableAt(int handle) {
		int index = 0;
		PatternToken token = this.firstToken;
		while (token != null) {
			if (token.isWildcard()) {
				if (index == handle)
					return token;
				index++;
			}
			token = token.next;
		}
		return null;
	}

	public final String getSource() {
		return this.source;
	}
}

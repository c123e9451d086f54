/*
 * Requires the token's characters to appear exactly at the node's offset, consumes token.length
 * characters, and then matches the rest; running past the input end means no match.
 */
package com.miretra.util.pattern;

class LiteralMatcher extends MatchNode {

	final InputMatcher matcher;

	LiteralMatcher(InputMatcher matcher) {
		super(matcher);
		this.matcher = matcher;
	}

	@Override
	boolean matches() {
		try {
			for (int i = 0; i < token.length; i++)
				if (token.charAt(i) != charAt(i))
					return false;
			return matchesWithLength(token.length);
		} catch (StringIndexOutOfBoundsException ex) {
			return false;
		}
	}
}

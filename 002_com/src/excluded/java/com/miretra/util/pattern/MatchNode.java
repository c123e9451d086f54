package com.miretra.util.pattern;

/**
 * One node per pattern token, chained via next; it records where and how much input that token
 * consumed.
 */
abstract class MatchNode {

	PatternToken token;
	MatchNode next;

	int offset;
	int length; // max length to look for
	int matchLength; // actual length consumed

	final InputMatcher owner;

	MatchNode(InputMatcher owner) {
		this.owner = owner;
		matchLength = -1;
	}

	abstract boolean matches();

	/**
	 * Sets the consumed length before recursing, because createNode reads it to place the next
	 * node.
	 */
	final boolean matchesWithLength(int matchLength) {
		this.matchLength = matchLength;
		return matchesRest();
	}

	final boolean matchesRest() {
		// Recursion builds the rest of the chain; the last token must end exactly at input end.
		if (token.next != null)
			return owner.createNode(this).matches();
		else if (owner.input.length() == offset + matchLength)
			// we're at end of input and that's fine
			return true;
		else
			return false;
	}

	final char charAt(int i) {
		return owner.input.charAt(offset + i);
	}

	final CharSequence matchedText() {
		return owner.input.subSequence(offset, offset + matchLength);
	}
}

/*
 * One step of a backtracking match. Each state covers one pattern token, starting at start, and
 * tries candidate lengths through tryMatch. A candidate that fits creates and tests the state for
 * the next token, linked through next. The last token succeeds only if it ends exactly at the end
 * of the input.
 */
package com.miretra.util.pattern;

abstract class MatchState {
	PatternToken token;
	MatchState next;
	int start, length, matched;
	final PatternMatch owner;

	MatchState(PatternMatch owner) {
		this.owner = owner;
		this.matched = -1;
	}

	abstract boolean matches();

	final boolean tryMatch(int matchedSize) {
		this.matched = matchedSize;
		return matchesAtEnd();
	}

	final boolean matchesAtEnd() {
		if (this.token.next != null)
			return owner.newState(this).matches();
		else
			return owner.input.length() == this.start + this.matched;
	}

	final char charAt(int offset) {
		return owner.input.charAt(this.start + offset);
	}

	final CharSequence matchedText() {
		return owner.input.subSequence(this.start, this.start + this.matched);
	}
}

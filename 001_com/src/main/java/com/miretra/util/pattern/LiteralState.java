package com.miretra.util.pattern;

/**
 * Matches the token's characters exactly; a marker token matches the marker character.
 */
class LiteralState extends MatchState {
	LiteralState(PatternMatch owner) {
		super(owner);
	}

	@Override
	boolean matches() {
		int size = this.token.length;
		// Fails early when fewer characters remain than the token holds.
		if (size > this.length)
			return false;
		for (int i = 0; i < size; i++) {
			if (charAt(i) != this.token.charAt(i))
				return false;
		}
		// Consumes exactly the token's length.
		return tryMatch(size);
	}
}

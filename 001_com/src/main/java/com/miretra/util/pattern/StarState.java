package com.miretra.util.pattern;

/**
 * Tries the shortest match first and never consumes a marker character.
 */
class StarState extends MatchState {
	StarState(PatternMatch owner) {
		super(owner);
	}

	@Override
	boolean matches() {
		for (int i = 0; i <= this.length; i++) {
			if (tryMatch(i))
				return true;
			if (i >= this.length || charAt(i) == owner.pattern.marker)
				break;
		}
		// When no extension fits, there is no match.
		return false;
	}
}

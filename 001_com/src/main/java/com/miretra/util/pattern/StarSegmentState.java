package com.miretra.util.pattern;

/**
 * A lone '*' between markers or at an end: matches any number of characters, markers included,
 * trying the shortest match first.
 */
class StarSegmentState extends MatchState {
	StarSegmentState(PatternMatch owner) {
		super(owner);
	}

	@Override
	boolean matches() {
		// Shortest first; i equal to length lets the star take all the rest.
		for (int i = 0; i <= this.length; i++) {
			if (tryMatch(i))
				return true;
		}
		return false;
	}
}

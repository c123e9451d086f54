package com.miretra.util.pattern;

/**
 * A '?' inside a segment: matches exactly one character that is not a marker.
 */
class QueryState extends MatchState {
	QueryState(PatternMatch owner) {
		super(owner);
	}

	@Override
	boolean matches() {
		// At least one character must remain, and a marker never counts as one.
		if (this.length < 1 || charAt(0) == owner.pattern.marker)
			return false;
		return tryMatch(1);
	}
}

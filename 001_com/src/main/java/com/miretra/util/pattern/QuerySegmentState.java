package com.miretra.util.pattern;

/**
 * A lone '?' between markers or at an end: matches exactly one whole segment, that is one or more
 * characters up to the next marker.
 */
class QuerySegmentState extends MatchState {
	QuerySegmentState(PatternMatch owner) {
		super(owner);
	}

	@Override
	boolean matches() {
		int i = 0;
		while (i < this.length && charAt(i) != owner.pattern.marker)
			i++;
		// An empty segment, such as text that starts with a marker, does not match.
		if (i == 0)
			return false;
		return tryMatch(i);
	}
}

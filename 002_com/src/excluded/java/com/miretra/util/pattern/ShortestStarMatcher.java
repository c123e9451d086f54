package com.miretra.util.pattern;

class ShortestStarMatcher extends MatchNode {

	final InputMatcher matcher;

	ShortestStarMatcher(InputMatcher matcher) {
		super(matcher);
		this.matcher = matcher;
	}

	@Override
	boolean matches() {
		// Tries the shortest length first, so '*' consumes as little as possible.
		for (int i = 0; i <= length; i++) {
			if (matchesWithLength(i)) {
				return true;
			} else
				if (i < length && charAt(i) == matcher.pattern.wildcard)
					break;
		}
		// no match but c'est possible if this is last token (and last node)
		return token.next == null ? true : false;
	}
}

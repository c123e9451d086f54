/*
 * Picks the more specific of two match patterns. Negation is checked first. Otherwise tokens are
 * compared from the last one backwards, and the lower rank wins, so literal and marker tokens
 * (rank 0) beat wildcards inside a segment, which in turn beat wildcards that fill a whole
 * segment.
 */
package com.miretra.util.pattern;

public class PatternComparator {
	/**
	 * Select the 'best' pattern from two potential matches.
	 * Non-negated patterns are better than negated patterns.
	 *
	 */
	public MatchPattern select(MatchPattern p1, MatchPattern p2) {
		if (p1.isNegated() && !p2.isNegated())
			return p2;
		else if (p2.isNegated() && !p1.isNegated())
			return p1;
		else {
			MatchPattern result = compareTokens(p1, p2);
			if (result == null)
				return p2;
			// When both patterns are negated the choice is inverted, so the less specific of the
			// two is returned.
			if (p1.isNegated())
				result = result == p1 ? p2 : p1;
			return result;
		}
	}

	private MatchPattern compareTokens(MatchPattern p1, MatchPattern p2) {
		PatternToken token1 = lastToken(p1);
		PatternToken token2 = lastToken(p2);
		int result;
		while (true) {
			result = rank(token1) - rank(token2);
			if (result < 0)
				return p1;
			else if (result > 0)
				return p2;
			else if (token1.prev == null && token2.prev == null)
				return null;
			else if (token1.prev == null && token2.prev != null)
				return p2;
			else if (token1.prev != null && token2.prev == null)
				return p1;
			token1 = token1.prev;
			token2 = token2.prev;
		}
	}

	private PatternToken lastToken(MatchPattern pattern) {
		PatternToken result = pattern.firstToken;
		while (result.next != null)
			result = result.next;
		return result;
	}

	private int rank(PatternToken token) {
		switch (token.type) {
		case 3:
			return 3;
		case 4:
			return 4;
		case 5:
			return 1;
		case 6:
			return 2;
		}
		return 0;
	}
}

package com.miretra.util.pattern;

/**
 * <p>
 * Decides which of two matching patterns takes precedence.
 * </p>
 */

public class PatternPrecedence {
	/**
	 * <p>
	 * Chooses which of the two given patterns takes precedence.
	 * </p>
	 * 
	 * @return the preferred pattern or null if it cannot be determined
	 */
	public MatchPattern choose(MatchPattern p1, MatchPattern p2) {

		// A negated pattern always loses to a non-negated one.
		if (p1.isNegated() && !p2.isNegated())
			return p2;
		else if (p2.isNegated() && !p1.isNegated())
			return p1;

		MatchPattern more = compareSpecificity(p1, p2);
		// Both are negated: the usual choice is inverted, and null stays null.
		if (p1.isNegated())
			more = (more == p1 ? p2 : p1);
		return more;
	}

	/**
	 * <p>
	 * Determines which of the two given patterns has precedence based only on the
	 * precedence of their tokens, compared from the last token backwards.
	 * </p>
	 * 
	 * @return the chosen pattern or null if it cannot be determined
	 */
	private MatchPattern compareSpecificity(MatchPattern p1, MatchPattern p2) {
		// go backwards
		PatternToken t1 = lastToken(p1);
		PatternToken t2 = lastToken(p2);
		while (true) {
			// A lower precedence number is more specific; literals score 0 and win.
			int score = precedence(t1) - precedence(t2);
			if (score < 0)
				return p1;
			else if (score > 0)
				return p2;
			if (t1.prev == null && t2.prev == null) {
				return null;
			} else if (t1.prev == null && t2.prev != null) {
				return p2;
			} else if (t1.prev != null && t2.prev == null) {
				return p1;
			} else {
				t1 = t1.prev;
				t2 = t2.prev;
			}
		}
	}

	private PatternToken lastToken(MatchPattern p) {
		PatternToken t = p.head;
		while (t.next != null)
			t = t.next;
		return t;
	}

	private int precedence(PatternToken t) {
		switch (t.type) {
			case PatternToken.QUEST_SINGLE :
				return 1;
			case PatternToken.SHORTEST_STAR :
				return 2;
			case PatternToken.SCAN_QUEST :
				return 3;
			case PatternToken.SCAN_ALTERNATIVE :
				return 4;
			default :
				return 0;
		}
	}
}

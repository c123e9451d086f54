/*
 * Runs one match of a MatchPattern against an input by building a chain of MatchNode objects, one
 * per pattern token. Each node starts where the previous node's consumed text ends, and it extends
 * the chain by calling createNode for the following token. The constructor performs the whole
 * match at once. match holds the head node on success and null otherwise, and findNode then looks
 * up the node paired with a token so its matched text can be read.
 */
package com.miretra.util.pattern;

import com.miretra.logging.HeadwayLogger;

public class InputMatcher {

	final MatchPattern pattern;
	final CharSequence input;

	final MatchNode match;

	InputMatcher(MatchPattern pattern, CharSequence input) {
		this.pattern = pattern;
		this.input = input;

		MatchNode dummy = null;
		boolean success = false;
		try {
			dummy = createNode(null);
			success = dummy.matches();
		} catch (Exception ex) {
			HeadwayLogger.info("WARNING: Unhandled error during match operation on "+pattern+" for "+input+". "+"Assuming matches()=false. Stack trace follows");
			HeadwayLogger.logStackTrace(ex);
		}
		match = success ? dummy : null;
	}

	MatchNode findNode(PatternToken ref) {
		MatchNode n = match;
		while (n != null)
			if (n.token == ref)
				return n;
			else
				n = n.next;
		return null;
	}

	MatchNode createNode(MatchNode before) {
		PatternToken pt = before == null ? pattern.head : before.token.next;
		MatchNode mn;
		// SEPARATOR, NUMBER and NAME tokens fall through to the default case and are matched as
		// literals.
		switch (typeOf(pt)) {
			case PatternToken.QUEST_SINGLE :
				mn = new OptionalSingleMatcher(this);
				break;
			case PatternToken.SHORTEST_STAR :
				mn = new ShortestStarMatcher(this);
				break;
			case PatternToken.SCAN_QUEST :
				mn = new ScanToWildcardMatcher(this);
				break;
			case PatternToken.SCAN_ALTERNATIVE :
				mn = new ScanAlternativeMatcher(this);
				break;
			default :
			case PatternToken.LITERAL :
				mn = new LiteralMatcher(this);
				break;
		}
		mn.token = pt;
		// For example, a previous node at offset 2 that consumed 3 characters gives a new node at
		// offset 5 with length input.length() - 5.
		mn.offset = before == null ? 0 : before.offset + before.matchLength;
		mn.length = input.length() - mn.offset;
		// When an earlier attempt backtracks, this link is overwritten, so after success the chain
		// follows the path that matched.
		if (before != null)
			before.next = mn;
		return mn;
	}

	protected int typeOf(PatternToken pt) {
		return pt.type;
	}

}

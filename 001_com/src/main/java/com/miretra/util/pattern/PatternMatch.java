/*
 * Runs a pattern against an input once, inside the constructor. newState creates the state for the
 * next token, choosing the state class by token type, and links it after prev. The first state's
 * matches() drives the whole backtracking search. On success, match holds the head of the chain so
 * findToken can report what each token matched; on failure or any exception, match is null.
 */
package com.miretra.util.pattern;

import com.miretra.logging.HeadwayLogger;

public class PatternMatch {
	final MatchPattern pattern;
	final CharSequence input;
	final MatchState match;

	PatternMatch(MatchPattern pattern, CharSequence input) {
		this.pattern = pattern;
		this.input = input;
		MatchState state = null;
		boolean isMatch = false;
		try {
			state = newState(null);
			isMatch = state.matches();
		} catch (Exception ex) {
			HeadwayLogger
					.info("WARNING: Unhandled error during match operation on "
							+ pattern + " for " + input
							+ ". Assuming matches()=false. Stack trace follows");
			HeadwayLogger.logStackTrace(ex);
		}
		// The chain kept here reflects the last attempt that succeeded, because newState relinks
		// prev.next on every retry.
		this.match = isMatch ? state : null;
	}

	MatchState findToken(PatternToken lookfor) {
		for (MatchState item = this.match; item != null; item = item.next) {
			if (item.token == lookfor)
				return item;
		}
		return null;
	}

	MatchState newState(MatchState prev) {
		PatternToken token = prev == null ? pattern.firstToken : prev.token.next;
		MatchState result;
		switch (tokenType(token)) {
		case 3:
			result = new QuerySegmentState(this);
			break;
		case 4:
			result = new StarSegmentState(this);
			break;
		case 5:
			result = new QueryState(this);
			break;
		case 6:
			result = new StarState(this);
			break;
		default:
			result = new LiteralState(this);
		}
		result.token = token;
		// Each state starts where the previous state's current candidate ends: a previous state
		// starting at 2 and matching 3 characters makes the next one start at 5. length is the
		// rest of the input.
		result.start = prev == null ? 0 : prev.start + prev.matched;
		result.length = this.input.length() - result.start;
		if (prev != null)
			prev.next = result;
		return result;
	}

	protected int tokenType(PatternToken reftok) {
		return reftok.type;
	}
}

package com.miretra.foundation.layering;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.pattern.PathPattern;
import com.miretra.util.pattern.PatternBaseException;
import com.miretra.util.pattern.PatternComparator;

/**
 * Matches strings against a path pattern built with the given separator.
 */
public class LayerFilter implements PatternMatch {

	private final com.miretra.util.pattern.PathPattern pattern;

	private final boolean hasWildcards;

	private static final PatternComparator PARSER = new PatternComparator();

	public LayerFilter(String filter, char separator) throws PatternBaseException {
		this.pattern = new com.miretra.util.pattern.PathPattern(filter, separator);
		this.hasWildcards = this.pattern.getWildcardCount() > 0;
	}

	@java.lang.Override
	public String toString() {
		return pattern.toString();
	}

	/**
	 * Only a pattern with at least one wildcard counts as valid.
	 */
	@java.lang.Override
	public boolean isValid() {
		return hasWildcards;
	}

	/** @see com.miretra.foundation.layering.PatternMatch#matches(Object) */
	@java.lang.Override
	public boolean matches(Object s) {
		// Null never matches; any other object is matched through its toString.
		if(s == null) {
			return false;
		}
		String str = s.toString();
		if(pattern.matches(str)) {
			return true;
		}

		// when the string lacks the pattern's suffix, also try with it appended
		if(str.indexOf(pattern.getSuffix()) == -1) {

			if(pattern.matches(str + pattern.getSuffix())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns whether this filter's pattern is more specific than that of o.
	 * Falls back to comparing string lengths if that cannot be determined.
	 */
	@java.lang.Override
	public boolean overlaps(PatternMatch o) {

		try {
			// the parser knows which pattern is more specific
			LayerFilter lf = (LayerFilter) o;
			// An argument that is not a LayerFilter fails the cast and falls through to the length
			// comparison below.
			return PARSER.moreSpecific(this.pattern, lf.pattern) == this.pattern;
		} catch(Exception ex) {
			HeadwayLogger.info("Unexpected error checking more specific filter. Stack trace to follow. Will use string length instead");
			HeadwayLogger.logStackTrace(ex);
			// The longer text wins, and a tie gives false. Example: "a.b.c" (5) beats "a.*" (3).
			return this.toString().length() > o.toString().length();
		}

	}

	/**
	 * Returns the filter's own pattern instance.
	 */
	public PathPattern getMatcher() {
		return pattern;
	}
}

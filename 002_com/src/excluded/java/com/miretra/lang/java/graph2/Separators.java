package com.miretra.lang.java.graph2;

import com.miretra.util.pattern.MappingSyntax;
import com.miretra.util.pattern.MatchSyntax;

public class Separators {
	/**
	 * A single shared instance that matches on '.', the separator of dotted class names.
	 */
	private static final MappingSyntax SEPARATOR = new MatchSyntax('.');
	
	public static MappingSyntax getSeparator() {
		return SEPARATOR;
	}
}

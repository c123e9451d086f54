/*
 * Single-column syntax in which each line is one match expression, compiled into a MatchPattern
 * that accepts a leading '!' for negation. There is no output column.
 */
package com.miretra.util.pattern;

/**
 * <p>
 * Mapping syntax for simple pattern matching.
 * </p>
 */

public class MatchSyntax extends AbstractMappingSyntax {
	
	public MatchSyntax(char wildcard) {
		super(wildcard);
	}
	
	@Override
	public int getColumnCount() {
		return 1;
	}
	
	@Override
	protected AbstractPattern doCompile(Mapping mapping) throws PatternBaseException {
		return new MatchPattern(mapping.getInput(), wildcard, true);
	}
	
	@Override
	public String getInputLabel() {
		return "Match expression";
	}

	@Override
	public String getOutputLabel() {
		return null;
	}
}

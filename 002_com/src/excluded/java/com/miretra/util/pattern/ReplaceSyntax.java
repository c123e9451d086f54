/*
 * Two-column syntax that pairs a match expression with an output expression in a ReplacePattern.
 * Compilation fails when an output wildcard can't be tied to an input wildcard.
 */
package com.miretra.util.pattern;

public class ReplaceSyntax extends AbstractMappingSyntax {

	public ReplaceSyntax(char wildcard) {
		super(wildcard);
	}
	
	@Override
	public final int getColumnCount() {
		return 2;
	}
	
	@Override
	protected AbstractPattern doCompile(Mapping mapping) throws PatternBaseException {
		return new ReplacePattern(mapping.getInput(), mapping.getOutput(), wildcard);
	}

	@Override
	public String getInputLabel() {
		return "Match expression";
	}

	@Override
	public String getOutputLabel() {
		return "Output expression";
	}

}

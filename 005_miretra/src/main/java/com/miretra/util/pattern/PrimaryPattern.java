/*
 * Pattern format with three columns; createPattern turns each spec's input and output into a
 * RuleWithInverse that uses the format's separator.
 */
package com.miretra.util.pattern;

import com.miretra.wildcard.PatternException;

public class PrimaryPattern extends BaseFormat {

	public PrimaryPattern(char separator) {
		super(separator);
	}

	public int columns() {
		return 3;
	}

	@Override
	protected Pattern createPattern(FormatSpec spec) throws PatternException {
		return new RuleWithInverse(spec.getInput(), spec.getOutput(), separator);
	}

	public String description() {
		return "Primary expression";
	}

	public String helpText() {
		return "Secondary expression";
	}

}

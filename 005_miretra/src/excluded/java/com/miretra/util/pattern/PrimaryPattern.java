package com.miretra.util.pattern;

public class PrimaryPattern extends BaseFormat {

	public PrimaryPattern(char separator) {
		super(separator);
	}

	public int getPrecedence() {
		return 3;
	}

	@Override
	protected Pattern createPart(FormatSpec spec) throws GlobException {
		// Each part is built from the spec's input and output text, split on this format's
		// separator.
		return new RuleWithInverse(spec.getInput(), spec.getOutput(), separator);
	}

	public String getPrimaryName() {
		return "Primary expression";
	}

	public String getSecondaryName() {
		return "Secondary expression";
	}

}

package com.miretra.util.pattern;

/**
 * Rules of this format contain two columns: the match expression and the output expression 
 */
public class OutputRuleFormat extends AbstractRuleFormat {
	public OutputRuleFormat(char marker) {
		super(marker);
	}

	@Override
	public final int getFieldCount() {
		return 2;
	}

	@Override
	protected BasePattern createPattern(RuleEntry entry) throws PatternBaseException {
		return new ReplacementRule(entry.getInput(), entry.getOutput(), marker);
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

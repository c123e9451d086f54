package com.miretra.util.pattern;

/**
 * Rules of this format contain a single column: the match expression
 */
public class MatchRuleFormat extends AbstractRuleFormat {
	public MatchRuleFormat(char marker) {
		super(marker);
	}

	@Override
	public int getFieldCount() {
		return 1;
	}

	@Override
	protected BasePattern createPattern(RuleEntry entry) throws PatternBaseException {
		return new MatchPattern(entry.getInput(), marker, true);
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

/*
 * Abstract RuleEditor base that only stores the rule format for subclasses to read.
 */
package com.miretra.widgets.rules;

import com.miretra.util.pattern.RuleFormat;

/**
 * Skeleton implementation of _RuleEditor_.
 */
public abstract class BaseRuleEditor implements RuleEditor {

	protected final RuleFormat model;
	
	public BaseRuleEditor(RuleFormat model) {
		this.model = model;
	}

}

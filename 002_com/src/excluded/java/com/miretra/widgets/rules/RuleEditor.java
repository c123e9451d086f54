package com.miretra.widgets.rules;

import com.miretra.util.pattern.RuleEntry;

import java.awt.Component;

/**
 * Implementations return true only when the rule was accepted and holds no error; false means
 * cancelled.
 */
public interface RuleEditor {

  /**
   * 
   * Show dialog for creating or editing a rule.
   * 
   */

  public abstract boolean editRule(RuleEntry rule, String title, Component parent);

}

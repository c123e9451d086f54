package com.miretra.foundation.layering.runtime;

/**
 * Pairs a rule with its label.
 */
public class LabelledRule {

  /**
   * Both values are set only by the constructor and never change afterwards.
   */
  private LSRDependencyImpl rule;
  private String label;


  public LabelledRule(LSRDependencyImpl rule, String label) {

    super();
    this.rule = rule;
    this.label = label;

  }


  /**
   * @return Returns the label.
   */
  public String getLabel() {

    return label;

  }


  /**
   * @return Returns the rule.
   */
  public LSRDependencyImpl getRule() {

    return rule;

  }
}

/*
 * Base for rule editors that holds the rule format they were built for.
 */
package com.miretra.widgets.rules;

import com.miretra.util.pattern.RuleFormat;

public abstract class RuleEditorBase implements RuleEditor {

  protected final RuleFormat spec;

  public RuleEditorBase(RuleFormat spec) {
    this.spec = spec;
  }

}

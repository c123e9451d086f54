package com.miretra.widgets.rules;

import com.miretra.util.pattern.MappingSyntax;

public abstract class RuleEditorBase implements RuleEditor {

  protected final MappingSyntax spec;

  /**
   * Subclasses read the syntax through spec to build labels, help text and error handling.
   */
  public RuleEditorBase(MappingSyntax spec) {
    this.spec = spec;
  }

}

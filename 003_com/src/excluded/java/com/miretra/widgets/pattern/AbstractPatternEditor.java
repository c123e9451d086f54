/*
 * Base for pattern editors; it keeps the rule set each editor was built for.
 */
package com.miretra.widgets.pattern;

import com.miretra.wildcard.RuleSet;

public abstract class AbstractPatternEditor implements PatternEditor {
  protected final RuleSet source;
  
  public AbstractPatternEditor(RuleSet source) {
    this.source = source;
  }
}

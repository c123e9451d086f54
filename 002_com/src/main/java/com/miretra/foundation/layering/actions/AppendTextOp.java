package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;

/**
 * Operation to append some text to, or replace, the text of the specified Diagram's root cell pattern
 * 
 *
 * @arch Layering Service
 */
public class AppendTextOp extends LayeringNode {
  
  public final Diagram target;
  public final String text;
  public final boolean append;

  public AppendTextOp(Diagram target, String text, boolean toAppend) {
    this.target = target;
    this.text = text;
    this.append = toAppend;
  }

  public boolean isLeaf() {
    return true;
  }
  
  
  public Diagram getRowSource() {
    return target;
  }
  
  /**
   * Reading the label performs the op and always returns null. With append, the old pattern and
   * the text are joined by a comma, so pattern a plus text b gives a,b. Each call appends again.
   */
  public String getLabel() {
    if (append) {
      target.getRootCell().setPatternText(target.getRootCell().getPattern() == null ? text : target.getRootCell().getPattern() + "," + text);
    } else {
      target.getRootCell().setPatternText(text);
    }
    return null;
  }

}

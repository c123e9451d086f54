/*
 * Writes the text into the pattern of the target Diagram's root cell each time getLabel runs,
 * either replacing the pattern or appending after a comma. getLabel returns null.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.Diagram;

/**
 * sets or appends to the pattern of a grid's root cell
 */
public class LabelAppendOp extends LayeringNode {
  public final Diagram target;
  public final String text;
  public final boolean append;

  public LabelAppendOp(Diagram model, String name, boolean append) {
    this.target = model;
    this.text = name;
    this.append = append;
  }

  @Override
  public boolean isLeaf() {
    return true;
  }

  @Override
  public Diagram getRowSource() {
    return target;
  }

  @Override
  public String getLabel() {
    if ( append ) {
      // Every call appends again, so pattern "a" with text "b" becomes "a,b" and then "a,b,b". A
      // null pattern is turned into "null" by Java string concatenation.
      target.getRootCell().setPatternText(target.getRootCell().getPattern() + "," + text);
    } else {
      target.getRootCell().setPatternText(text);
    }
    return null;
  }
}

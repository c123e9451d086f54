package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;

/**
 * Operation to apply text to a layer table cell.
 */
public class AppendTextOp extends LayeringNode {

  public final Diagram target;

  public final String text;
  public final boolean withSeparator;

  /**
   * Constructor. Creates op to append the given text to the specified layer
   * 
   * @param target the destination layer to apply text to
   * @param text the pattern text to append
   */
  public AppendTextOp(Diagram target, String text,boolean withSeparator) {
    this.target = target;
    this.text = text;
    this.withSeparator = withSeparator;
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
    // The current pattern is joined with a comma; a null pattern is replaced by the
    // text.
    if(this.withSeparator){
      target.getRootCell().setPatternText(this.target.getRootCell().getPattern() == null ? text : this.target.getRootCell().getPattern() + "," + text);
    } else {
      // With no separator the existing pattern is replaced rather than appended to.
      target.getRootCell().setPatternText(this.text);
    }
    return null;
  }



}

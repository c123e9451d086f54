/*
 * Sets a diagram's description to the given text when getLabel runs and returns null; the same
 * diagram is reported as the row source.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;

public class ChildTextAction extends LayeringNode {

  public final Diagram target;
  public final String text;

  public ChildTextAction(Diagram target, String text) {
    this.target = target;
    this.text = text;
  }

  @Override
  public boolean isLeaf() {
    return false;
  }

  @Override
  public Diagram getRowSource() {
    return target;
  }

  @Override
  public String getLabel() {
    // The text is passed on unchanged, null included.
    target.setDescription(text);
    return null;
  }
}

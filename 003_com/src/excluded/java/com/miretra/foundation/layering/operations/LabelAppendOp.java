package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Grid;

/**
 * sets or appends to the pattern of a grid's root cell
 */
public class LabelAppendOp extends AbstractLayer {
  public final Grid target;
  public final String text;
  public final boolean append;

  public LabelAppendOp(Grid model, String name, boolean append) {
    this.target = model;
    this.text = name;
    this.append = append;
  }

  @Override
  public boolean isReady() {
    return true;
  }

  @Override
  public Grid getModel() {
    return target;
  }

  @Override
  public void update() {
    // Appending joins with a comma, so pattern "a" plus text "b" gives "a,b". Otherwise the text
    // replaces the pattern.
    if ( append ) {
      target.getRoot().setPatternString(target.getRoot().getPattern() + "," + text);
    } else {
      target.getRoot().setPatternString(text);
    }
  }
}

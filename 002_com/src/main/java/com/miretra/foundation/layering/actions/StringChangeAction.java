/*
 * Sets a cell's name to new text when getLabel runs. The name at construction time is kept so
 * isComplete can tell whether the text really changes it.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;

public class StringChangeAction extends LayeringNode {

  public final LayeringCell item;
  public final String text;
  public final String originalText;

  public StringChangeAction(LayeringCell item, String text) {
    this.item = item;
    this.text = text;
    // The original name is captured at construction, so item must not be null here.
    this.originalText = item.getName();
  }

  @Override
  public boolean isLeaf() {
    return false;
  }

  @Override
  public LayeringItem getParent() {
    return item;
  }

  /**
   * True when exactly one of the two values is null, or when both are set and differ. For example,
   * "a" to "b" gives true, while "a" to "a" or null to null give false.
   */
  @Override
  public boolean isComplete() {
    if (originalText == null && text != null) {
      return true;
    }
    else if (originalText != null && text == null) {
      return true;
    }
    else if (originalText != null && text != null && !text.equals(originalText)) {
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  public Diagram getRowSource() {
    return item.getRow().getGrid().getDiagram();
  }

  @Override
  public String getLabel() {
    item.setName(text);

    return null;
  }
}

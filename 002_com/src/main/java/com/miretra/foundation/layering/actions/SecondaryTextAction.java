/*
 * Sets the cell's description rather than its name when getLabel runs, and reports itself as never
 * complete, whatever the text.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.LayeringCell;

public class SecondaryTextAction extends StringChangeAction {

  public SecondaryTextAction(LayeringCell item, String text) {
    super(item, text);
  }

  @Override
  public boolean isComplete() {
    return false;
  }

  @Override
  public String getLabel() {
    item.setDescription(text);
    return null;
  }
}

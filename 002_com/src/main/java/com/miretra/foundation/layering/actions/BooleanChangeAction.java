/*
 * Sets a cell's drill flag from the text held in name and logs the old and new flag; the cell,
 * parent and row source come from NameChangeAction.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.logging.HeadwayLogger;

public class BooleanChangeAction extends NameChangeAction {

  public BooleanChangeAction(LayeringCell item, String name) {
    super(item, name);
  }

  /**
   * Returns true only for "yes", "y" or "true", ignoring case and surrounding whitespace, so " Yes
   * " gives true; null, "1" or "on" give false.
   */
  protected boolean parseBoolean() {
    if (name != null && (name.trim().toLowerCase().equals("yes") || name.trim().toLowerCase().equals("y") || name.trim().toLowerCase().equals("true"))) {
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  public String getLabel() {
    boolean oldDrill = item.isDrill();

    item.setDrill(parseBoolean());

    HeadwayLogger.info("Changed " + oldDrill + " to " + item.isDrill());

    return null;
  }
}

/*
 * Fills a drag context from a mouse event on a JList, recording the list, its selected value and
 * the pointer's y coordinate, while resetting the context does nothing.
 */
package com.miretra.seaview.browser.common.search;

import com.miretra.widgets.mouse.ContextMenuBase;
import com.miretra.widgets.mouse.DragContext;
import com.miretra.widgets.mouse.MouseViewModel;

import java.awt.event.MouseEvent;

import javax.swing.JList;

public class ResultDragHandler extends ContextMenuBase {
  public ResultDragHandler(MouseViewModel vm) {
    super(vm);
  }

  @Override
  protected void prepareContext(DragContext dc) {
    MouseEvent e = dc.getMouseEvent();
    // Events from any other component leave the context unchanged.
    if (e.getComponent() instanceof JList) {
      JList lst = (JList) e.getComponent();
      dc.setComponent(lst);
      dc.setValue(lst.getSelectedValue());
      dc.setY(e.getY());
    }
  }

  @Override
  protected void resetContext(DragContext dc) {

  }
}

package com.miretra.widgets.menu;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * The mouse event that asks for a context menu, with the component it happened on and the item
 * and cell that the menu is for, where the handler has found them.
 */
public class ContextMenuEvent {

  private final MouseEvent mouseEvent;

  /**
   * Null until a handler calls setItem; the cell field works the same way.
   */
  private Object item;

  private Object cell;

  public ContextMenuEvent(MouseEvent mouseEvent) {
    this.mouseEvent = mouseEvent;
  }

  public MouseEvent getMouseEvent() {
    return mouseEvent;
  }

  /**
   * Throws NullPointerException if the event was built with a null mouse event.
   */
  public Component getComponent() {
    return mouseEvent.getComponent();
  }

  public Object getItem() {
    return item;
  }

  public void setItem(Object item) {
    this.item = item;
  }

  public Object getCell() {
    return cell;
  }

  public void setCell(Object cell) {
    this.cell = cell;
  }
}

package com.miretra.widgets.layering;

import com.miretra.foundation.layering.Cell;

import java.awt.Rectangle;

/**
 * Responsible for describing an elemental component in a layering style diagram.
 * Knows its ElementRenderer and supplies the current bounds of the component.
 * @see com.miretra.widgets.layering.ElementRenderer
 */
public interface LayerElement {
  /**
   * Sets the box the element occupies; getX and getY report its low corner. ElementLabel reads
   * only the cell, selection and hover state, so bounds do not change its styling.
   */
  public void setBounds(Rectangle bounds);

  /**
   * @return the current x location of the low corner of the box representing this element
   */
  public int getX() ;

  /**
   * @return the current y location of the low corner of the box representing this element
   */
  public int getY();

  /**
   * @return the layering cell this element renders
   */
  public Cell getCell();

  /**
   * @return true if this element is currently selected using <code>setSelection</code>
   */
  public boolean isSelected();

  /**
   * @return true if this element should be rendered on-screen for the user's viewing pleasure
   */
  public boolean isVisible();

  /**
   * @return true if this element is not to be dragged when laying out the diagram
   */
  public boolean isPinned();

  /**
   * @return the renderer for this element
   */
  public ElementRenderer getRenderer();

  /**
   * @return true if this element is currently hovered over
   */
  public boolean isHovered();

  /**
   * @param selection pass in the current layering selection
   */
  public void setSelection(LayerSelection selection);

  /**
   * @return the current desired enclosing element or null if none exists
   */
  public LayerElement getParent();
}

package com.miretra.widgets.layering;

import com.miretra.foundation.layering.Cell;

import java.awt.Rectangle;

/**
 * An interface for passing diagram information to renderers.
 */
public interface LayerItem  {
  
  /**
   * LayerLabelRenderer reads getItem, isPressed and isHovered to choose text, border, font and
   * colours. Pressed and hovered together give the dimmed selection border.
   */
  public void setBounds2(Rectangle r);

  public int getWidth2();
  
  public int getHeight2();

  /**
   * The associated cell
   */
  public Cell getItem();
    
  /**
   * True if the layer item is pressed.
   */
  public boolean isPressed();
  
  /**
   * True if the layer item is expanded.
   */
  public boolean isExpanded();
  
  /**
   * True if the layer item is highlighted.
   */
  public boolean isHighlighted();
  
  /**
   * The parent layer item.
   */
  public LayerItem getParent();
  
  /**
   * The renderer to use to render this layer item.
   */
  public ItemRenderer getRenderer();

  /**
   * True if the current layer item is in the rollover state.
   */
  public boolean isHovered();
  
  /**
   * Apply the supplied filter.
   */
  public void applyFilter(LayerFilter vfilter);
  
}

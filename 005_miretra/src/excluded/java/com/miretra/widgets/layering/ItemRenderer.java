package com.miretra.widgets.layering;

import com.miretra.foundation.views.ItemTree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.border.Border;

/**
 * Something that renders labels for layer items.
 */
public interface ItemRenderer {

  /**
   * The component itself - needed for painting...
   */
  public Component getComponent();

  /**
   * Configure the renderer in its role as a level header.
   */
  public void configureHeader(LayerItem layerItem, ItemTree model);

  /**
   * Configure the renderer for the supplied item.
   */
  public void configure(LayerItem layerItem, ItemTree model);

  /**
   * Fetch the width of a normal layer label.
   */
  public int getPreferredWidth();

  /**
   * Get the border to use for the specified layer label.
   */
  public Border getBorder(LayerItem layerItem);

  /**
   * Get the font to use for the specified layer label.
   */
  public Font getFont2(LayerItem layerItem);

  /**
   * Return the foreground colour for the item.
   */
  public Color getForeground(LayerItem layerItem);

  /**
   * Return the background colour for the item.
   */
  public Color getBackground(LayerItem layerItem);

  /**
   * True -> the item control should be enabled.
   */
  public boolean isEnabled(LayerItem layerItem);

}

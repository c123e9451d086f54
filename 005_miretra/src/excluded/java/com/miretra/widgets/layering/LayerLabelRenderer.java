package com.miretra.widgets.layering;

import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.runtime.LayerNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.border.Border;

/*
 * Label renderer - handles text, borders, fonts and colours
 */
public class LayerLabelRenderer extends JLabel implements ItemRenderer {

  protected final LayeringOptions options;

  /**
   * Recomputed on every getPreferredWidth call.
   */
  private int cachedWidth = 0;

  /**
   * Create a layer label.
   */
  public LayerLabelRenderer(LayeringOptions options) {
    this.options = options;
  }

  public final Component getComponent() {
    return this;
  }

  /**
   * Only text, border, opacity and alignment are set here. Font and colours stay as the last
   * configure call left them, since one label is reused.
   */
  public void configureHeader(LayerItem item, ItemTree model) {

    // set the text and border
    setText(getText(item));
    setBorder(Component2.lightGrayBorder);
    setOpaque(true);

    // align to the top when the item has a grid and is expanded
    if(item.getItem().hasGrid() && item.getItem().isExpanded()) {
      setVerticalAlignment(JLabel.TOP);
      setHorizontalAlignment(JLabel.CENTER);
    }
    else {
      setVerticalAlignment(JLabel.CENTER);
      setHorizontalAlignment(JLabel.CENTER);
    }

  }

  public void configure(LayerItem item, ItemTree model) {

    setText(getText(item));
    setBorder(getBorder(item));
    setFont(getFont2(item));
    setBackground(getBackground(item));
    setForeground(getForeground(item));
    setEnabled(isEnabled(item));

  }

  /**
   * Return the text for the supplied item.
   */
  protected String getText(LayerItem item) {

    // Stays empty when neither name nor value is shown, or when the value is shown but the pattern
    // is null. Name takes precedence over value.
    String s = "";

    // get appropriate text
    if(options.isShowName()) {
      s = item.getItem().getName();
    }
    else if(options.isShowValue() && item.getItem().getPattern() != null) {
      s = item.getItem().getPattern().toString();
    }

    // shorten a little
    if(options.isTruncated() && !item.getItem().isExpanded() && s.length() > 10)
      s = s.substring(0, 8) + "...";

    return s;

  }

  /**
   * True if the node has a pattern and either all patterns are shown or the
   * pattern contains no ',', '?' or '*'.
   */
  protected boolean isPlainName(LayerNode node) {

    if(node.hasPattern()) {
      if(options.isShowAll())
        return true;
      else if(node.getPattern().toString().indexOf(",") == -1
          && node.getPattern().toString().indexOf("?") == -1
          && node.getPattern().toString().indexOf("*") == -1)
        return true;
    }
    return false;

  }

  /**
   * Update the width of this item. Without the bold font, we add a 15% buffer.
   */
  private void updateWidth() {

    // Measures with the bold font that pressed items switch to, then restores the previous font.
    // Without bold, 15% is added: 100px becomes 115.
    if(usesBoldFont()) {
      Font old = getFont();
      setFont(Component2.boldFont);
      cachedWidth = getComponent().getPreferredSize().width;
      setFont(old);
    }

    else {
      cachedWidth = (int)(getComponent().getPreferredSize().width * 1.15);
    }

  }

  /**
   * Returning false makes pressed items keep the base font and switches width measurement to the
   * 15% margin.
   */
  protected boolean usesBoldFont() {
    return true;
  }

  public int getPreferredWidth() {
    updateWidth();
    return cachedWidth;
  }

  public Color getBackground(LayerItem item) {
    return item.getItem().getBgColor(item.isHovered());
  }

  public Border getBorder(LayerItem item) {

    // Order matters: pressed-and-hovered must be tested before either state on its own.
    if(item.isPressed() && item.isHovered())
      return Component2.dimmedSelectionBorder;

    if(item.isPressed())
      return Component2.selectionBorder;

    if(item.isHovered())
      return Component2.grayBorder;

    return Component2.lightGrayBorder;

  }

  public Font getFont2(LayerItem item) {

    if(item.isPressed() && usesBoldFont())
      return Component2.boldFont;
    else
      return Component2.baseFont;

  }

  public Color getForeground(LayerItem item) {
    return item.getItem().getFgColor(item.isPressed());
  }

  public boolean isEnabled(LayerItem item) {

    // Only LayerNode items can render disabled, and only while borders are shown.
    if(options.isShowBorders() && item.getItem() instanceof LayerNode)
      return !((LayerNode)item.getItem()).isDisabled();
    else
      return true;

  }

}

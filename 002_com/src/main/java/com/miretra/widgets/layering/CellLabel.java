/*
 * Draws a layering item as a label whose text, border, font, colours and enabled state follow the
 * item's selected and marked flags and the LayeringContext settings. applyStyle sets text, a light
 * border, opacity and alignment; refresh resets the rest through the getCell* methods and
 * isCellEnabled. getPreferredWidth measures the label afresh on each call.
 */
package com.miretra.widgets.layering;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.runtime.LSRCell;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * Label-based implementation of {@link CellRenderer}.
 */
public class CellLabel extends JLabel implements CellRenderer {

  /**
   * Display settings that decide the label text and whether cells are enabled.
   */
  protected final LayeringContext context;

  public CellLabel(LayeringContext context) {
    super();
    this.context = context;
  }

  public final Component getComponent() {
    return this;
  }

  public void applyStyle(LayeringItem item, HierarchyModel style) {

    setText(getLabelText(item));
    setBorder(com.miretra.foundation.layering.LayeringItem.lightBorder);
    setOpaque(true);

    // Collapsed cells and cells without a sub-grid are centred; expanded cells with a sub-grid put
    // the label at the top, aligned by getExpandedAlignment.
    if (!item.getCell().hasSubGrid() || !item.getCell().isExpanded()) {
      setVerticalAlignment(CENTER);
      setHorizontalAlignment(CENTER);
    } else {
      setVerticalAlignment(TOP);
      setHorizontalAlignment(getExpandedAlignment());
    }
  }

  /**
   * Used as the horizontal alignment constant for expanded cells.
   */
  protected int getExpandedAlignment() {
    return CENTER;
  }

  public void refresh(LayeringItem item, HierarchyModel style) {
    setText(getLabelText(item));
    setBorder(getCellBorder(item));
    setFont(getCellFont(item));
    setBackground(getCellBackground(item));
    setForeground(getCellForeground(item));
    setEnabled(isCellEnabled(item));
  }

  protected String getLabelText(LayeringItem item) {

    String label = "";

    // Snap-to-grid takes precedence over edge highlighting; with neither set, the text stays
    // empty.
    if (context.isSnapToGrid()) {
      label = item.getCell().getName();

    } else if (context.isHighlightEdges() && item.getCell().getPattern() != null) {
      label = item.getCell().getPattern().toString();

    }

    // In auto layout, collapsed cells with text over 10 chars keep 8 chars plus "...", so a
    // 12-char name becomes 11.
    if (context.isAutoLayout() && !item.getCell().isExpanded() && label != null && label.length() > 10)
      label = label.substring(0, 8) + "...";

    // must not return null
    return label == null ? "" : label;

  }

  /**
   * A cell without a pattern is never simple; with show-labels on, any pattern is; otherwise a
   * comma, question mark or asterisk in the pattern rules it out.
   */
  protected boolean isSimpleLabel(LSRCell node) {
    if (!node.hasPattern())
      return false;
    else if (context.isShowLabels())
      return true;
    else if (node.getPattern().toString().indexOf(",") != -1
        || node.getPattern().toString().indexOf("?") != -1
        || node.getPattern().toString().indexOf("*") != -1) {
      return false;
    } else
      return true;
  }

  /**
   * Written by measure and read straight after by getPreferredWidth.
   */
  private int cachedWidth;

  // Metrics

  private void measure() {
    // With emphasis, the width is taken in the bold font used for selected cells, then the font is
    // restored; otherwise 15% is added, so 100 px becomes 115.
    if (usesEmphasis()) {
      Font f = getFont();
      setFont(com.miretra.foundation.layering.LayeringItem.boldFont);
      cachedWidth = getComponent().getPreferredSize().width;
      setFont(f);
    } else
      cachedWidth = (int) (getComponent().getPreferredSize().width * 1.15);
  }

  protected boolean usesEmphasis() {
    return true;
  }

  public int getPreferredWidth() {

    measure();
    return cachedWidth;

  }

  public Color getCellBackground(LayeringItem item) {
    return item.getCell().getBackground(item.isMarked());
  }

  public Border getCellBorder(LayeringItem item) {

    // Selected and marked gives the dark selection border; selected alone, the normal one; marked
    // alone, gray; else light.
    if (item.isSelected() && item.isMarked())
      return com.miretra.foundation.layering.LayeringItem.selectionBorderDark;

    else if (item.isSelected())
      return com.miretra.foundation.layering.LayeringItem.selectionBorder;

    else if (item.isMarked())
      return com.miretra.foundation.layering.LayeringItem.grayBorder;

    else
      return com.miretra.foundation.layering.LayeringItem.lightBorder;
  }

  public Font getCellFont(LayeringItem item) {
    return item.isSelected() && usesEmphasis() ? com.miretra.foundation.layering.LayeringItem.boldFont : com.miretra.foundation.layering.LayeringItem.baseFont;
  }

  public Color getCellForeground(LayeringItem item) {
    return item.getCell().getForeground(item.isSelected());
  }

  public boolean isCellEnabled(LayeringItem item) {
    // Only in compact mode, and only for LSRCell cells, can a cell be disabled: unused ones are.
    if (context.isCompact() && item.getCell() instanceof LSRCell)
      return !((LSRCell) item.getCell()).isUnused();

    return true;
  }
}

package com.miretra.widgets.layering;

import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.layering.Cell;
import com.miretra.widgets.viewport.IconSource;

import javax.swing.Icon;

/**
 * All layering options for visual aspects. Also provides factory methods.
 */
public interface LayeringOptions {

  /**
   * Kind codes run from 0 to 3.
   */
  public static final int KIND_CASE = 0;
  public static final int KIND_GOTO = 1;
  public static final int KIND_DO = 2;
  public static final int KIND_VOID = 3;

  /**
   * These SHOW_ constants are compile-time constants. Code using them keeps the old values until
   * it is recompiled.
   */
  public static final boolean SHOW_LEGEND = false;

  public static final boolean SHOW_ELSE = true;

  public static final boolean SHOW_FOR = true;

  public static final boolean SHOW_INT = true;

  public static final boolean SHOW_BYTE = true;

  public static final boolean SHOW_IF = false;

  public static final boolean SHOW_TRY = false;

  public static final boolean SHOW_A = true;

  public static final boolean SHOW_LONG = true;

  public static final boolean SHOW_NAME = false;

  public static final boolean SHOW_VALUE = false;

  /**
   * Set the icon source.
   */
  public void setViewport(IconSource viewport);

  public IconSource getViewport();

  /**
   * The renderer to use for rendering labels in the layering layers.
   */
  public ItemRenderer getRenderer();

  /**
   * Build a layer for the supplied filter.
   */
  public Layer buildLayer(LayerFilter toplevel);

  /**
   * Return the icon for the specified diagram node.
   *
   * @param node
   *            The node
   * @return The icon.
   */
  public Icon getIcon(Cell node, ItemTree model);

  public void setShowLabels(boolean toggle);

  public boolean isShowBorders();

  public void setShowBorders(boolean yes);

  public boolean isShowCounts();

  public void setShowCounts(boolean yes);

  public boolean isShowLegend();

  public void setShowLegend(boolean yes);

  public boolean isShowKinds();

  public void setShowKinds(boolean yes);

  public boolean isShowLabels();

  public void setBold(boolean yes);

  /**
   * LayerLabelRenderer.getText uses the name before the value when both are true.
   */
  public boolean isShowName();

  public boolean isShowValue();

  /**
   * When true, LayerLabelRenderer.isPlainName accepts any node that has a pattern.
   */
  public boolean isShowAll();

  public void setShowAll(boolean yes);

  public void setMaxLength(int i);

  public int getMaxLength();

  public void setShowTotals(boolean showTotals);

  public boolean isShowCase();

  public void setShowCase(boolean show);

  /**
   * Separate from LayerLabelRenderer.usesBoldFont, which does not consult this.
   */
  public boolean usesBoldFont();

  public void setShowValue(boolean plain);

  /**
   * In LayerLabelRenderer, truncation cuts at a fixed 8 characters, not at getMaxLength.
   */
  public boolean isTruncated();

  public void setShowName(boolean plain);

  public boolean isShowLong();

}

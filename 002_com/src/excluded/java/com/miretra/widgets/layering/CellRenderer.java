package com.miretra.widgets.layering;

import com.miretra.foundation.hinode.RenderStyle;

import java.awt.Color;
import java.awt.Component;

/**
 * Renders layering cells: applyStyle sets up the layout, refresh updates the per-state look.
 */
public interface CellRenderer {

  Component getComponent();

  void applyStyle(LayeringItem item, RenderStyle style);

  void refresh(LayeringItem item, RenderStyle style);

  int getPreferredWidth();

  Color getCellForeground(LayeringItem item);

}

/*
 * Contract for a component that draws layering items, styled by applyStyle, updated by refresh and
 * measured for width.
 */
package com.miretra.widgets.layering;

import com.miretra.foundation.hinode.HierarchyModel;

import java.awt.Color;
import java.awt.Component;

public interface CellRenderer {

  Component getComponent();

  void applyStyle(LayeringItem item, HierarchyModel style);

  void refresh(LayeringItem item, HierarchyModel style);

  int getPreferredWidth();

  Color getCellForeground(LayeringItem item);

}

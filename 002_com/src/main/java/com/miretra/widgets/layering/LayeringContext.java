package com.miretra.widgets.layering;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.widgets.icons.IconFactory;

import javax.swing.Icon;

/**
 * Settings and services used by the layering diagram widgets, such as the
 * cell renderer, item editors, icons and display preferences.
 */
public interface LayeringContext {
  
  /**
   * Shared settings and services consulted by renderers and editors when drawing cells.
   */
  IconFactory getPalette();
  
  CellRenderer getRenderer();
  
  ItemEditor getItemEditor(CellHit hit);
  
  Icon getIcon(LayeringCell cell, HierarchyModel a);
  
  // User preferences
  
  void setShowNames(boolean b);
  
  /**
   * In compact mode, CellLabel disables cells whose LSRCell is disabled.
   */
  boolean isCompact();
  
  void setShowCounts(boolean b);
  
  boolean isShowIcons();
  
  void setShowHiddenItems(boolean b);
  
  boolean isShowTooltips();
  
  void setCompact(boolean b);
  
  boolean isShowDetails();
  
  void setShowIcons(boolean b);
  
  boolean isGridVisible();
  
  void setShowTooltips(boolean b);
  
  /**
   * CellLabel shows cell names when this is on; otherwise it may show patterns.
   */
  boolean isSnapToGrid();
  
  boolean isHighlightEdges();
  
  boolean isShowLabels();
  
  void setShowDetails(boolean b);
  
  void setZoomLevel(int i);
  
  int getZoomLevel();
  
  void setGridVisible(boolean b);
  
  boolean isReadOnly();
  
  void setSnapToGrid(boolean b);

  /**
   * With auto layout, CellLabel shortens long labels of collapsed cells.
   */
  boolean isAutoLayout();

  void setHighlightEdges(boolean b);

  boolean isShowCellColors();
  
  void setShowLabels(boolean b);
  
  boolean isShowConnectors();
  
}

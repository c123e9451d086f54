package com.miretra.widgets.layering;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.layering.Cell;
import com.miretra.widgets.icon.IconFactory;

import javax.swing.Icon;

/**
 * Display options for the layering diagram. Each DEFAULT_ constant names the default of the
 * matching option.
 */
public interface LayeringConfig {

  /**
   * The show-dirty option set to a value of 0
   */
  public static final int DEPTH_NONE = 0;

  /**
   * The show-dirty option set to a value of 1
   */
  public static final int DEPTH_SHALLOW = 1;

  /**
   * The show-dirty option set to a value of 2
   */
  public static final int DEPTH_DEEP = 2;

  /**
   * The default setting for the Smooth Scroll option
   */
  public static final boolean DEFAULT_ANIMATED = true;

  /**
   * The default setting for the Snap to Grid option
   * <br>
   * Whether to snap icon positions to the nearest grid point
   */
  public static final boolean DEFAULT_SNAP_TO_GRID = true;

  /**
   * The default setting for the Show Cell Names option. 
   * If <code>true</code> then get names of cells, else get descriptions.
   */
  public static final boolean DEFAULT_SHOW_NAMES = true;

  /**
   * The default setting for the Auto Scroll option.
   * If <code>true</code> then automatically scroll during a drag beyond the 
   * current view.
   */
  public static final boolean DEFAULT_AUTO_SCROLL = true;

  /**
   * The default setting for the option to show file details
   */
  public static final boolean DEFAULT_DETAILED = false;

  /**
   * With gray-out on, ElementLabel paints elements of clean LSRCell cells as disabled.
   */
  public static final boolean DEFAULT_SHOW_HIGHLIGHTS = true;
  
  public static final boolean DEFAULT_SHOW_LABELS = true;

  public static final boolean DEFAULT_GRAY_OUT = true;

  public void setIconFactory(IconFactory iconFactory );

  public IconFactory getIconFactory();

  public ElementRenderer getElementRenderer();
  
  /**
   * Wraps a selection in an ElementHandle; LayerSelection.getHandle returns the handle for a
   * selection.
   */
  public ElementHandle createHandle( LayerSelection selected ) ;
 
  /**
   * Accessor for the icon associated with a particular cell 
   * @param cell 
   * @param graph 
   * @return the associated Icon
   */
  public Icon getIcon(Cell cell, Graph graph);

  /**
   * Accessor to whether file icons should use a gray background
   * @param grayOut true if gray, false otherwise
   */
  public void setGrayOut ( boolean grayOut );

  /**
   * Read by ElementLabel.isEnabledFor together with the cell type.
   */
  public boolean isGrayOut();

  /**
   * Accessor to whether to show labels in the layering diagram
   * @param shouldView true if labels should be shown, false otherwise
   */
  public void setShowLabels ( boolean shouldView );

  public boolean isShowLabels();

  /**
   * Accessor to whether to highlight (via color change) selected elements
   * @param display true if highlighting should be turned on, false otherwise
   */
  public void setShowHighlights(boolean display);

  public boolean isShowHighlights();

  public void setAnimated(boolean animated) ;

  public boolean isAnimated();

  /**
   * Accessor to whether layering diagram names should be shown,
   * as opposed to file names.
   * @param shouldView true if cell names should be shown, false otherwise.
   */
  public void setShowNames ( boolean shouldView );

  /**
   * ElementLabel checks this before isShowPattern, so names win when both are true.
   */
  public boolean isShowNames();

  /**
   * Path depth for which files are highlighted on the diagram.
   * @param depth DEPTH_NONE, which means not to highlight files, DEPTH_SHALLOW, or DEPTH_DEEP.
   */
  public void setDepthLimit(int depth);

  /**
   * Expected to hold one of the DEPTH_ constants; DEPTH_NONE turns file highlighting off.
   */
  public int getDepthLimit();

  /**
   * Accessor to whether layering diagram icons should snap to the grid (true) or
   * display freely (false), allowing for a free-form drag.
   * @param snapToGrid true if snap to grid, false if free-form drag.
   */
  public void setSnapToGrid(boolean snapToGrid) ;

  public boolean isSnapToGrid();

  public void setAutoScroll(boolean autoScroll);

  public boolean isAutoScroll();

  /**
   * Accessor to whether the layering diagram should show details about the files.
   * @param detailed 
   */
  public void setDetailed(boolean detailed);

  public boolean isDetailed();

  /**
   * Consulted by ElementLabel only when isShowNames is false.
   */
  public boolean isShowPattern() ;
}

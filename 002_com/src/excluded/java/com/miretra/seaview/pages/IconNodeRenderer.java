package com.miretra.seaview.pages;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.util.TriMask;
import com.miretra.widgets.feedback.FeedbackColors;
import com.miretra.widgets.layering.CellLabel;
import com.miretra.widgets.layering.LayeringItem;

import java.awt.Color;
import java.awt.Font;

/***************************************************
 Renders the nodes in the layering panel in seaview
 */

public class IconNodeRenderer extends CellLabel {

  /**
   * This is kept as LayeringPanel so subclasses can reach its icon lookup, isPlainTangle and icon
   * settings.
   */
  final LayeringPanel factory;

  /** the 'drilldown' state of the cell */

  protected int depth;

	public IconNodeRenderer(LayeringPanel factory) {
		
		super(factory);
		this.factory = factory;
		
	}

	/**

   * Applies the style and updates the icon
   */

  @Override
  public void applyStyle(LayeringItem cell, HierarchyModel hv) {
    super.applyStyle(cell, hv);
    updateIcon(cell, hv);
  }

  /**

   * Refreshes the cell and updates the icon
   */

  @Override
  public void refresh(LayeringItem cell, HierarchyModel hv) {

    // calculate new drilldown depth

    depth = TriMask.getState(((LSRCell) cell.getCell()).getState(), 3);

    // update icon

    super.refresh(cell, hv);
    // The icon is applied after the base refresh, as in applyStyle.
    updateIcon(cell, hv);

  }

  /**

   * Update the shown icon based on the cell being rendered

   */

  private void updateIcon(LayeringItem cell, HierarchyModel hv) {

    // Cells that are not simple labels get no icon. Both icons are cleared so a stale one cannot
    // remain.
    if (isSimpleLabel((LSRCell) cell.getCell())) {
      setIcon(factory.getIcon(cell.getCell(), hv));
      // The disabled icon is the same image, so disabled cells show their icon unchanged.
      setDisabledIcon(getIcon());
    } else {
      setIcon(null);
      setDisabledIcon(null);
    }

  }

  /**

   * Determine whether the cell should be rendered with bold text

   */

  @Override
  public Font getCellFont(LayeringItem cell) {
    // Depth 1 turns bold only when the renderer uses emphasis.
    if (depth == 1 && usesEmphasis())
      return com.miretra.foundation.layering.LayeringItem.boldFont;
    else
      return super.getCellFont(cell);
  }

  /**
   * Returns the foreground color for the cell being rendered.
   */

  @Override
  public Color getCellForeground(LayeringItem cell) {

    // Drill-down depths 1 and 3 always take the purple foreground.
    if (depth == 1 || depth == 3)
      return FeedbackColors.purplePalette[0];
    else
      return super.getCellForeground(cell);

  }

}

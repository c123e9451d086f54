package com.miretra.seaview.browser.common.columns;

import com.miretra.seaview.browser.BrowserController;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The middle column of a relationship table, between its "From" and "To" columns: the kind of
 * dependency of each edge item, centred.
 */
public class RangeColumn extends NameColumn {

  public RangeColumn(BrowserController controller) {
    super(controller);

    // Set after super, so it replaces any renderer that NameColumn's constructor installed.
    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
    renderer.setHorizontalAlignment(SwingConstants.CENTER);
    setCellRenderer(renderer);
  }

}

package com.miretra.widgets.table;

import com.miretra.logging.HeadwayLogger;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.JViewport;

/**
 * Utility class for scrolling a table within a surrounding JViewport
 * such that cells are sure to be visible
 */
public class TableScroller {
  
  /**
  * Scrolls a specific row of the table into the visible area
  */
  static public void scrollToRow(JTable table_, int row_) {
    scrollToCell(table_, row_, 0);
  }

  /**
  * Scrolls a specific cell of the table into the visible area
  */
  static public void scrollToCell(JTable table_, int row_, int col_) {
    if (table_.getParent() instanceof JViewport) {
      JViewport viewPort = (JViewport)table_.getParent();
      // The cell rect includes its spacing.
      Rectangle r = table_.getCellRect(row_, col_, true);
      Point p = viewPort.getViewPosition() ;
      // The rect is shifted by the view position, so it is relative to the viewport's visible
      // area.
      r.setLocation(r.x-p.x, r.y-p.y) ;

      viewPort.scrollRectToVisible(r);
    }
    else {
      HeadwayLogger.info("Can't scrollToVisible because table parent is not a JViewport");
    }
  }
}

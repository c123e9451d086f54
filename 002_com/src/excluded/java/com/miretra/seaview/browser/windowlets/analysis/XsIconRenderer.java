/*
 * Cell renderer for XsChangeColumn that draws an icon showing how XS changed instead of a number.
 * It applies the same ordered comparison as XsChangeColumn.getText, so each icon matches that
 * column's text for the same node.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.RollupValues;
import com.miretra.widgets.table.NumberCellRenderer;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;

class XsIconRenderer extends NumberCellRenderer {

  public XsIconRenderer(XsChangeColumn col, NumberFormat f) {
    super(f);
    owner = col;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, 
                                                 Object value, 
                                                 boolean isSelected, 
                                                 boolean hasFocus, 
                                                 int row, 
                                                 int column) {

    // The superclass call prepares the cell for this row. Clearing text and icon afterwards
    // discards its formatted number, so a cell with no compared project, rollup or latest value
    // renders blank.
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column); 
    setHorizontalAlignment(SwingConstants.CENTER);

    setText("");
    setIcon(null);

    if ((value instanceof HiNode) && owner.owner.controller.getComparedProject() != null) {

      RollupValues values = ((HiNode) value).getAttribute(owner.column);
      if (values != null) {
        Number latest = values.getValue(1);
        Number baseline = values.getValue(8);

        if (latest != null) {

          int latestX = latest.intValue();
          int baselineX = baseline == null ? 0 : baseline.intValue();

          // For example, a baseline of 0 with latest 4 gets XSnew, or a dash when the compared
          // snapshot lacks offenders data, while a baseline of 6 with latest 2 gets XSbetter.
          if (baselineX == 0 && latestX > 0) {
            if (owner.hasOffendersData()) {
              setIcon(owner.owner.icons.getImage("XSnew.gif").getIcon());
            }
            else {
              setText("-");
            }
          }
          else if (latestX == 0 && baselineX > 0) {
            setIcon(owner.owner.icons.getImage("XScleared.gif").getIcon());
          }
          else if (latestX > baselineX) {
            setIcon(owner.owner.icons.getImage("XSworse.gif").getIcon());
          }
          else if (latestX < baselineX) {
            setIcon(owner.owner.icons.getImage("XSbetter.gif").getIcon());
          }
          else if (latestX == baselineX) {
            // Equal values, including both zero, give XSunchanged.
            setIcon(owner.owner.icons.getImage("XSunchanged.gif").getIcon());
          }

        }
      }
    }

    return this;

  }

  final XsChangeColumn owner;

}

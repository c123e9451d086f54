/*
 * Header renderer for XsChangeColumn that wraps the header of the owning BreakdownPanel's table.
 * For column 0 it centres the label and shows the XSchange icon with no gap; for any other column
 * it clears the icon.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.widgets.table.HeaderRendererWrapper;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

class XsHeaderRenderer extends HeaderRendererWrapper {

  XsHeaderRenderer(XsChangeColumn col) {
    super(col.owner.table.getTableHeader());
    owner = col;
  }

  @Override
  protected void decorate(JLabel lbl, Object value, int column) {

    if (column == 0) {
      lbl.setHorizontalAlignment(SwingConstants.CENTER);
      lbl.setIcon(owner.owner.icons.getImage("XSchange.gif").getIcon());
      lbl.setIconTextGap(0);
    }
    else {
      lbl.setIcon(null);
    }

  }

  final XsChangeColumn owner;

}

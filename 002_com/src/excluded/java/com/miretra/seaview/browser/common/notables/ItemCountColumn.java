/*
 * Supplies the grid column that shows how many items each tangle row holds, reading the list that
 * findTangles filled.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.results.Tangle;
import com.miretra.seaview.browser.common.grid.ValueColumn;
import com.miretra.widgets.table.NumberCellRenderer;
import com.miretra.widgets.table.TextRow;

import java.text.NumberFormat;

/**
 * This column displays the number of items within a tangle.
 */
class ItemCountColumn extends ValueColumn {

  final CollaborationTanglesSeeker seeker;

  public ItemCountColumn(CollaborationTanglesSeeker seeker) {
    super();
    this.seeker = seeker;
    setColumnClass(Integer.class);
    setPreferredWidth(50);
    setMaxWidth(100);
    setRenderer(new NumberCellRenderer(NumberFormat.getInstance()));
    getSortOrder().setAscending(false);

    setTitle(seeker.itemsTitle);
    // Only a non-blank icon name is looked up, through the seeker's controller, which configure
    // must already have set.
    if(seeker.itemsIcon!=null && !seeker.itemsIcon.trim().equals(""))
      setIcon(seeker.controller.getResources().getIcons().get(seeker.itemsIcon).getIcon());
    setToolTip(seeker.itemsTip);
  }

  public Object getValue(Object row_0) {
    // Placeholder rows such as the not-available notice are TextRow objects and show their own
    // text instead of a count.
    if (row_0 instanceof TextRow)
      return super.getTextValue((TextRow) row_0);

    Tangle _container = (Tangle) row_0;
    return _container.items.size();
  }

  public Object getNodeValue(HiNode node_0) {
    return null;
  }
}

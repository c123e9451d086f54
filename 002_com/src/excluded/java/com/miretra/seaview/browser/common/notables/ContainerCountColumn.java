/*
 * Supplies the grid column that shows, for each tangle row, how many distinct parent folders its
 * items fall in; placeholder text rows pass through unchanged.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.results.Tangle;
import com.miretra.seaview.browser.common.grid.ValueColumn;
import com.miretra.widgets.table.NumberCellRenderer;
import com.miretra.widgets.table.TextRow;

import java.text.NumberFormat;

/**
 * This column displays the number of containers, i.e., the distinct parents
 * of the items within a tangle.
 */
class ContainerCountColumn extends ValueColumn {

  final CollaborationTanglesSeeker seeker;

  public ContainerCountColumn(CollaborationTanglesSeeker seeker) {
    super();
    this.seeker = seeker;
    // With the descending sort order, tangles spread over the most folders come first when this
    // column is sorted.
    setColumnClass(Integer.class);
    setPreferredWidth(50);
    setMaxWidth(100);
    setRenderer(new NumberCellRenderer(NumberFormat.getInstance()));
    getSortOrder().setAscending(false);

    setTitle(seeker.containersTitle);
    // The icon lookup goes through seeker.controller, so the seeker must be configured before this
    // column is built; a blank icon name leaves the column without an icon.
    if(seeker.containersIcon!=null && !seeker.containersIcon.trim().equals(""))
      setIcon(seeker.controller.getResources().getIcons().get(seeker.containersIcon).getIcon());
    setToolTip(seeker.containersTip);
  }

  public Object getValue(Object row_0) {
    if (row_0 instanceof TextRow)
      return super.getTextValue((TextRow) row_0);

    Tangle _container = (Tangle) row_0;
    // findTangles adds each parent only once, so items under P1, P1 and P2 give 2.
    return _container.containers.size();
  }

  public Object getNodeValue(HiNode node_0) {
    return null;
  }
}

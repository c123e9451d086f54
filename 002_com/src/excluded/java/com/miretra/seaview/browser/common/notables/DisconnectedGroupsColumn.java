/*
 * Narrow integer column that shows the value stored on each notable entity under the title "#C".
 * Its icon is taken from the split seeker's configuration when that names one.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.entity.NotableEntity;
import com.miretra.seaview.browser.common.columns.NumericColumn;
import com.miretra.widgets.table.RowGroup;

import java.text.NumberFormat;

class DisconnectedGroupsColumn extends NumericColumn {

  final EntitySplitSeeker seeker;

  public DisconnectedGroupsColumn(EntitySplitSeeker seeker) {
    this.seeker = seeker;

    setColumnClass(Integer.class);
    setPreferredWidth(50);
    setMaxWidth(200);
    setRenderer(new com.miretra.widgets.table.NumberCellRenderer(NumberFormat.getInstance()));
    getOptions().setEnabled(false);

    setTitle("#C");
    // The icon is set only when itemsIcon is non-null and not blank after trimming; the key is
    // resolved through the controller view's icon registry.
    if (seeker.itemsIcon != null && !seeker.itemsIcon.trim().equals("")) {
      setIcon(seeker.controller.getView().getIcons().lookup(seeker.itemsIcon).getIcon());
    }
    setToolTip("Number of disconnected groups");
  }

  @Override
  public Object getValue(Object object) {
    if (object instanceof RowGroup) return extractGroupValue((RowGroup) object);
    // Non-group rows are cast to NotableEntity; their value field holds the count displayed here.
    return ((NotableEntity) object).value;
  }

  @Override
  public Object extractNodeValue(HiNode contactNode) {
    return null;
  }
}

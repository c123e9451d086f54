/*
 * Supplies the Name column of the high-impact class table: message rows show their message, and
 * every other row is read as a NodeStat whose node is turned into a label by valueFor, drawn by a
 * NodeTextRenderer built on the seeker's controller.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hiView.SortKeyProvider;
import com.miretra.foundation.hiView.stats.NodeStat;
import com.miretra.seaview.browser.common.NodeTextRenderer;
import com.miretra.seaview.browser.common.columns.NodeNameColumn;
import com.miretra.widgets.table.MessageRow;

/**
 * Name column for high-impact classes, labelled through the controller's NodeLabelProvider.
 */
class HighestEntityNameColumn extends NodeNameColumn {
    
    final HighestEntitySeeker seeker;
    
    public HighestEntityNameColumn(HighestEntitySeeker notables) {
        // The renderer reads notables.controller during the super call, so a seeker without a
        // controller fails here, before the seeker field is set.
        super(new NodeTextRenderer(
                notables.controller, true, false));
        this.seeker=notables;
        super.setSorter(SortKeyProvider.createSorter(true,false));
        setTitle("Name");
        setToolTip("High impact classes");
    }

    @Override
    public Object getValue(Object node) {
          if (node instanceof MessageRow)
              return this.getMessageValue((MessageRow) node);
          
          // Non-message rows must be NodeStat.
          return valueFor(((NodeStat) node).node);
    }
}

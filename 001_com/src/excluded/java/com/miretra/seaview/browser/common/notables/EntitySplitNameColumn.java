/*
 * Name column for entity-split rows that unwraps each NodeStat to its node and lets the inherited
 * valueFor produce the shown name. It renders with a NodeTextRenderer built from the seeker's
 * controller.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hiView.SortKeyProvider;
import com.miretra.foundation.hiView.stats.NodeStat;
import com.miretra.seaview.browser.common.NodeTextRenderer;
import com.miretra.seaview.browser.common.columns.NodeNameColumn;
import com.miretra.widgets.table.MessageRow;

class EntitySplitNameColumn extends NodeNameColumn {
    
    final EntitySplitSeeker seeker;
    
    public EntitySplitNameColumn(EntitySplitSeeker notables) {
        super(new NodeTextRenderer(
                notables.controller, true, false));
        this.seeker=notables;
        super.setSorter(SortKeyProvider.createSorter(true,false));
        setTitle("Name");
        setToolTip("Item containing disconnected groups");
    }

    @Override
    public Object getValue(Object node) {
          if (node instanceof MessageRow)
              return this.getMessageValue((MessageRow) node);
          
          // valueFor receives the wrapped node rather than the NodeStat, so the stat's counts play
          // no part in the name.
          return valueFor(((NodeStat) node).node);
    }
}

/*
 * Text column that shows a NodeStat row's node description, or "..." when the node has none;
 * message rows are handled by the base class.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hiView.stats.NodeStat;
import com.miretra.seaview.browser.common.columns.TextColumn;
import com.miretra.widgets.table.MessageRow;

class EntitySplitDescColumn extends TextColumn {
    
    final EntitySplitSeeker seeker;
    
    EntitySplitDescColumn(EntitySplitSeeker notables) {
        this.seeker=notables;
    }

    @Override
    public Object getValue(Object node) {
          
          if(node instanceof MessageRow)
            return this.getMessageValue((MessageRow) node);
          
          return ((NodeStat)node).node.hasDescription()? ((NodeStat)node).node.getDescription() : "...";
    }
}

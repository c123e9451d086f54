/*
 * Numeric column for highest-entity rows that shows a NodeStat's extraValue as the child-class
 * count, while the depth column reads value from the same stat. Message rows go to the base class,
 * and the column supplies no node icon.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.stats.NodeStat;
import com.miretra.seaview.browser.common.columns.NumberColumn;
import com.miretra.widgets.table.MessageRow;
import com.miretra.widgets.table.NumberRenderer;

import java.text.NumberFormat;

class HighestEntityChildColumn extends NumberColumn {
    
    final HighestEntitySeeker seeker;
    
    public HighestEntityChildColumn(HighestEntitySeeker notables) {
        this.seeker=notables;
        this.setValueClass(Integer.class);
        setWidth(100);
        setMaxWidth(200);
        setTitle ("# Child classes");
        setToolTip("How many items extend me?");
        setRenderer(new NumberRenderer(NumberFormat.getInstance(), 2));
    }

    @Override
    public Object getValue(Object node) {
          if(node instanceof MessageRow)
              return this.getMessageValue((MessageRow) node);
          
          // Reads extraValue rather than value; a row that is neither MessageRow nor NodeStat
          // fails the cast.
          return ((NodeStat)node).extraValue;  
    }
    
    @Override
    public Object getNodeIcon(HiViewNode node) {
        return null;
    }
}

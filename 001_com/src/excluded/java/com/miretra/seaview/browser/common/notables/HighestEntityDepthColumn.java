/*
 * Numeric column that shows a NodeStat's value as each highest-entity row's derivation depth,
 * paired with the child-count column that reads extraValue from the same stat. Width starts at 100
 * with a non-resizable header, and message rows are delegated to the base class.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.stats.NodeStat;
import com.miretra.seaview.browser.common.columns.NumberColumn;
import com.miretra.widgets.table.MessageRow;
import com.miretra.widgets.table.NumberRenderer;

import java.text.NumberFormat;

class HighestEntityDepthColumn extends NumberColumn {
    
    final HighestEntitySeeker seeker;
    
    public HighestEntityDepthColumn(HighestEntitySeeker notables) {
        this.seeker=notables;
        this.setValueClass(Integer.class);
        setWidth(100);
        setMaxWidth(200);
        setRenderer(new NumberRenderer(NumberFormat.getInstance(),2));
        getHeader().setResizable(false);
        setTitle("Derivation Depth");
        setToolTip("How deep am I in the class hierarchy?");
    }

    @Override
    public Object getValue(Object node) {
          if(node instanceof MessageRow)
              return this.getMessageValue((MessageRow) node);
          
          return ((NodeStat)node).value;  
    }
    
    @Override
    public Object getNodeIcon(HiViewNode node) {
        // Returns null so this column supplies no icon for any node.
        return null;
    }
}

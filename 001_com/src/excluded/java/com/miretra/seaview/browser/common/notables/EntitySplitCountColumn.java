/*
 * Table column that shows each NodeStat row's value field as a formatted integer count of
 * disconnected groups. Message rows are passed to the base class's message handling. The
 * constructor fixes width, renderer and title, and adds an icon only when the seeker names a
 * non-blank items icon.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.stats.NodeStat;
import com.miretra.seaview.browser.common.columns.NumberColumn;
import com.miretra.widgets.table.MessageRow;
import com.miretra.widgets.table.NumberRenderer;

import java.text.NumberFormat;

class EntitySplitCountColumn extends NumberColumn {
    
    final EntitySplitSeeker seeker;
    
    public EntitySplitCountColumn(EntitySplitSeeker notables) {
        this.seeker=notables;
        this.setValueClass(Integer.class);
        setWidth(50);
        setMaxWidth(200);
        setRenderer(new NumberRenderer(NumberFormat.getInstance()));
        getHeader().setResizable(false);
        setTitle("#C");
        
        // Null or blank icon names are skipped, so the icon factory is only asked for a real name.
        if(notables.itemsIcon!=null && !notables.itemsIcon.trim().equals("")) {
            this.setIcon(notables.controller.getApplication().getIconFactory().getIconDef(notables.itemsIcon).getImageIcon());
        }
        
        setToolTip("Number of disconnected groups");
    }

    @Override
    public Object getValue(Object node) {
          // Any row that is not a MessageRow is cast to NodeStat, so rows of another type throw
          // ClassCastException.
          if(node instanceof MessageRow)
              return this.getMessageValue((MessageRow) node);
          
          return ((NodeStat)node).value;  
    }
    
    @Override
    public Object getNodeIcon(HiViewNode node) {
        return null;
    }
}

/*
 * Numeric count column for violation tables whose rows may be NodeStat, ViolationGroup or
 * ViolationItem objects, each supplying its own count field, with message rows sent to the base
 * class. The caller supplies the title and tooltip, and an icon is set only when the seeker names
 * a non-blank items icon.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.stats.NodeStat;
import com.miretra.foundation.layering.runtime.ViolationGroup;
import com.miretra.foundation.layering.runtime.ViolationItem;
import com.miretra.seaview.browser.common.columns.NumberColumn;
import com.miretra.widgets.table.MessageRow;
import com.miretra.widgets.table.NumberRenderer;

import java.text.NumberFormat;

class ViolationsCountColumn extends NumberColumn {
    
    final ViolationsSeeker seeker;
    
    public ViolationsCountColumn(ViolationsSeeker notables,
            String title, String tooltip) {
        this.seeker=notables;
        this.setValueClass(Integer.class);
        setWidth(50);
        setMaxWidth(200);
        setRenderer(new NumberRenderer(NumberFormat.getInstance()));
        getHeader().setResizable(false);
        setTitle(title);
        
        if(notables.itemsIcon!=null && !notables.itemsIcon.trim().equals("")) {
            this.setIcon(notables.controller.getApplication().getIconFactory().getIconDef(notables.itemsIcon).getImageIcon());
        }
        
        setToolTip(tooltip);
    }

    @Override
    public Object getValue(Object node) {
        if(node instanceof MessageRow)
            return this.getMessageValue((MessageRow) node);
        
        // The type checks run in order MessageRow, NodeStat, ViolationGroup, ViolationItem; for
        // example, a ViolationGroup row yields its count field. Any other object is returned
        // unchanged as the cell value.
        if(node instanceof NodeStat) {
            return ((NodeStat) node).value;   
        } else if(node instanceof ViolationGroup) {
            return ((ViolationGroup) node).count;
        } else if(node instanceof ViolationItem) {
            return ((ViolationItem) node).count;
        } else {
            return node;
        }
    }
    
    @Override
    public Object getNodeIcon(HiViewNode node) {
        return null;
    }
}

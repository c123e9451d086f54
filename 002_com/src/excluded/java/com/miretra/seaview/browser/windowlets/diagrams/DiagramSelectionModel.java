/*
 * Table whose changeSelection override forwards to changeSelectionDirect, which calls the base
 * table's changeSelection. Both entry points give the standard behaviour.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.widgets.table.FormattedTable;

/**
 * Table whose selection changes are routed through changeSelectionDirect.
 */

class DiagramSelectionModel extends FormattedTable {
    
    final DiagramSelectorWindowlet windowlet ;
    
    /**
     * empties goes straight to the FormattedTable constructor.
     */
    public DiagramSelectionModel(DiagramSelectorWindowlet windowlet, boolean empties) {
        super(empties) ;
        this.windowlet = windowlet ;
    }
    
    @Override
    public void changeSelection(int anchorIndex, int leadIndex, boolean replaceSelection, boolean setAnchor) {
        // Because every selection change passes through changeSelectionDirect, a subclass that
        // overrides that one method sees them all.
        changeSelectionDirect(anchorIndex, leadIndex, replaceSelection, setAnchor) ;
    }
    
    public void changeSelectionDirect(int anchorIndex, int leadIndex, boolean replaceSelection, boolean setAnchor) {
        super.changeSelection(anchorIndex, leadIndex, replaceSelection, setAnchor) ;
    }
}

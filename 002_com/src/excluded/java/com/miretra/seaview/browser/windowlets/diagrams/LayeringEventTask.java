package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.actions.LinkOp;
import com.miretra.foundation.layering.actions.MoveModelOp;
import com.miretra.foundation.layering.actions.OpCreateModel;
import com.miretra.foundation.layering.actions.OpInitModel;
import com.miretra.foundation.layering.actions.RestoreStateAction;

/**
 * Runnable which updates the diagram selection when the underlying model changes.
 */

class LayeringEventTask implements Runnable {
    
    /**
     * Chooses the row to select from the type of layering event. Runs on the event thread.
     */
    final DiagramSelectionTracker tracker ;
    private final LayeringNode layeringEvent ;

    LayeringEventTask(DiagramSelectionTracker tracker, LayeringNode layeringEvent) {
        this.tracker = tracker ;
        this.layeringEvent = layeringEvent ;
    }

    @Override
    public void run() {
        
        if (layeringEvent instanceof OpCreateModel) {
            //  select the last row
            tracker.selectIndex(tracker.lastIndex(), false) ;
            
        } else if (layeringEvent instanceof LinkOp || layeringEvent instanceof MoveModelOp) {
            
            //  select affected row but don't trigger selection event
            tracker.selectIndex(tracker.indexOf(layeringEvent.getRowSource()), false) ;
            
        } else if (layeringEvent instanceof RestoreStateAction) {
            
            //  just select first one
            tracker.selectIndex(tracker.firstIndex(), true) ;
            
        } else if (layeringEvent instanceof OpInitModel) {
            
            //  select something in the vicinity
            int index = tracker.selectedIndex ;
            // Step back one row if the old index is now past the end. For example, with 5 diagrams
            // and row 4 selected, removing one makes lastIndex 3, so row 3 is selected. It steps
            // back only once.
            if (index > tracker.lastIndex()) {
                --index ;
            }
            tracker.selectIndex(index, true) ;
            
        } else {
            
            //  any other event: repaint only
            tracker.windowlet.table.repaint() ;
        }
        
        //  always update the tool bar while listening
        if (tracker.listening) {
            // Runs after every branch, including the repaint-only one.
            tracker.windowlet.createToolBar() ;
        }
    }
}

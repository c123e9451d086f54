/*
 * Keeps an ordered list of ILWStateListener objects with no duplicates. It calls each listener, in
 * the order they were registered, when a diagram's selection, layout or refresh state changes. The
 * selection and layout fire methods read the cell's current selection once before the loop, so
 * every listener receives the same list.
 */
package com.miretra.widgets.layering.view;

import com.miretra.widgets.layering.ILWStateListener;
import com.miretra.widgets.layering.cells.DiagramCell;

import java.util.ArrayList;
import java.util.List;

public class StateListenerRegistry {

	private final ArrayList listeners = new ArrayList();
	
	public StateListenerRegistry() {
		// do nothing
	}
	
	public void clear() {
		listeners.clear();
	}
	
	public void addListener(ILWStateListener listener) {
    	// Duplicates are detected by equals, so registering the same listener again has no effect.
    	if (!listeners.contains(listener))
    		listeners.add(listener);
    }

    public void removeListener(ILWStateListener listener) {
    	if (listeners.contains(listener))
    		listeners.remove(listener);
    }

    protected void fireSelectionChanged(DiagramCell dc, List oldItems) {
    	
    	// A null cell is allowed and gives listeners a null selection.
    	List selItems = (dc!=null ? dc.getSelectedItems() : null);
    	for(int i=0; i<listeners.size(); i++) {
    		((ILWStateListener)listeners.get(i)).selectedDiagramChanged(dc,oldItems,selItems);
    	}
    }
    
    protected void fireLayoutChanged(DiagramCell dc, List oldItems) {
    	List selItems = (dc!=null ? dc.getSelectedItems() : null);
    	for(int i=0; i<listeners.size(); i++) {
    		((ILWStateListener)listeners.get(i)).selectedDiagramLayoutChanged(oldItems, selItems);
    	}
    }
    
    protected void fireRefreshHit(DiagramCell dc) {
    	// The cell is passed as the event source and may be null when no diagram is selected.
    	for(int i=0; i<listeners.size(); i++) {
    		((ILWStateListener)listeners.get(i)).refreshHit(dc);
    	}
    }
	
}

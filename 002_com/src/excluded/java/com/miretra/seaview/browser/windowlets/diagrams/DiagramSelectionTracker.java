/*
 * Tracks which diagram in the session's runtime view is selected, linking the windowlet's table
 * selection, layering changes and the session lifecycle. On open or reload it attaches to the
 * layering manager's runtime and selects the first diagram. On close it detaches and resets to no
 * selection. User changes to the table selection update selectedIndex and broadcast a
 * DiagramSelectionEvent. Layering changes are deferred to the event thread and turned into
 * selectIndex calls. listening gates both the table listener and whether selectIndex touches the
 * table.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringListener;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.seaview.Session;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.SessionListener;
import com.miretra.widgets.frames.PerspectiveFrame;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DiagramSelectionTracker implements LayeringListener, SessionListener, ListSelectionListener {
    
    final DiagramSelectorWindowlet windowlet ;    
    private final RegionalController controller ;
    /**
     * Null when no session is open; firstIndex, lastIndex, indexOf and getSelectedDiagram all
     * treat null as no diagrams.
     */
    MutableRuntime runtimeView ;
    
    /**
     * -1 means nothing is selected. getSelectedDiagram range-checks the index against the current
     * diagram count, so a stale index gives null instead of an exception.
     */
    int selectedIndex = -1 ;
    /**
     * True only between startListening and stopListening. While false, selectIndex just records
     * the index.
     */
    boolean listening  = false ;

    DiagramSelectionTracker(DiagramSelectorWindowlet windowlet, RegionalController controller) {
        this.windowlet = windowlet ;
        this.controller = controller ;        
        // Session events are registered at construction, so sessionOpened can run before
        // startListening.
        controller.getBrowserController().addSessionListener(this) ;
    }
    
    void startListening() {
        listening = true ;
        windowlet.table.getSelectionModel().addListSelectionListener(this) ;
    }
    
    void stopListening() {
        listening = false ;
        windowlet.table.getSelectionModel().removeListSelectionListener(this) ;
    }
    
    public RuntimeLayering getSelectedDiagram() {
    	if (runtimeView!=null && selectedIndex>=0 && selectedIndex<runtimeView.getDiagramCount()) {
    		return runtimeView.getLayering(selectedIndex) ;
    	} else {
    		return null ;
    	}
    }
    
    public int getSelectedIndex() {
    	return selectedIndex ;
    }
    
    /**
     * Picks up the current runtime view, listens to it and selects its first diagram.
     */
    @Override
    public void sessionOpened(Session session) {
    	// sessionReloaded routes here too, so a reload re-reads the runtime and moves the
    	// selection back to the first diagram.
    	this.runtimeView = controller.getBrowserController().getLayeringManager().getRuntime() ;
    	if (runtimeView!=null) {
    		runtimeView.addLayeringListener(this) ;
    		// Only the index is recorded here. The table is not updated and no event is sent until
    		// a later selectIndex or refreshSelection.
    		selectedIndex = firstIndex() ;    		
    	}
    }
    
    @Override
    public void sessionReloaded(Session session) {
    	sessionOpened(session) ;
	}
	
	@Override
	public void frameChanged(PerspectiveFrame frame) {}	

	@Override
	public void sessionSaved(Session session) {}
    
    @Override
    public void snapshotChanged(Session session, Snapshot snapshot) {}
    
    @Override
    public void sessionModified(Session session) {}

	@Override
	public void sessionClosing(Session session) {}

	@Override
	public void sessionClosed(Session session) {
		if (runtimeView!=null) {
			runtimeView.removeLayeringListener(this);
			runtimeView = null ;
		}
		// Reset even when no runtime was attached, so getSelectedDiagram returns null after close.
		selectedIndex=-1 ;
    }
    
    /** Updates the tracker when the underlying model changes */
    @Override
    public void layeringChanged(LayeringNode e) {

        //  Runs once the windowing system has handled the current event
        SwingUtilities.invokeLater(new LayeringEventTask(this, e)) ;
    }
    
    /**
     * This is called to tell the table which is the selected index, and perform
     * the appropriate related operations. The 'force'
     * argument is used to deal with the fact that the selected diagram may change, 
     * without the selected row index changing, which means we don't get any event.
     */
    void selectIndex(int index, boolean force) {
        
        // Compared before overwriting, so force can still announce an unchanged index. For
        // example, index 2 to 2 with force false updates the table but sends no event.
        boolean changed = selectedIndex != index ;
        
        this.selectedIndex = index ;
        if (listening) {            
            //  Only turn off listening temporarily
            windowlet.table.getSelectionModel().removeListSelectionListener(this) ;
                                
                // The table model is given the current runtime before the row is selected, so its
                // rows reflect the view being selected from.
                windowlet.tableModel.setRuntime(runtimeView) ;
                windowlet.table.getSelectionModel().setSelectionInterval(index, index);
                
            windowlet.table.getSelectionModel().addListSelectionListener(this) ;
            if (changed || force) {
            	// The event carries getSelectedDiagram, which is null when the index is -1 or out
            	// of range.
            	controller.handleRequest(new DiagramSelectionEvent(windowlet, getSelectedDiagram()));            	
            }
        }
    }
    
    @Override
    public void valueChanged(ListSelectionEvent lse) {
        // Events sent while the selection is still adjusting are skipped; only the final selection
        // is acted on.
        if (!lse.getValueIsAdjusting()) {
            refreshSelection() ;
        }
    }    
	    
    void refreshSelection() {
		// getSelectedRow gives -1 with no selection, which becomes a null diagram in the event
		// below.
		this.selectedIndex = windowlet.table.getSelectedRow() ;
		// The toolbar is rebuilt so the selection-dependent actions match the new selection.
		windowlet.createToolBar() ;
		
		controller.handleRequest(new DiagramSelectionEvent(windowlet, getSelectedDiagram()));
    }
    
    final int firstIndex() {
        // With no runtime or an empty one, this is -1.
        return runtimeView != null && runtimeView.getDiagramCount() > 0 ? 0 : -1 ;
    }
    
    final int lastIndex() {
        // With no runtime this is -1, and with an empty runtime it is also -1.
        return runtimeView != null ? runtimeView.getDiagramCount()-1 : -1 ;
    }
    
    int indexOf(Diagram diag) {
    	if (runtimeView!=null) {
    		for(int i=0;i<runtimeView.getDiagramCount();i++) {
    			// Matches by identity, not equals, and returns the first match.
    			if (runtimeView.getDiagram(i) == diag) {
    				return i ;
    			}
    		}
    		return -1 ;
    	} else {
    		return -1 ;
    	}
    }
}

/*
 * Starts drags from the host's component. When a gesture is recognized it asks the host for the
 * node under drag, builds a Pattern for it through the pattern provider and hands it to the drag
 * system in a PatternTransferable. After startDrag returns, the transferable class is set
 * inactive, and clear is called on it when the drag ends. Both are class-level calls, so they act
 * on state shared by every drag source that uses that class.
 */
package com.miretra.seaview.browser.windowlets.diagrams.dragdrop;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.runtime.Pattern;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.widgets.layering.dnd.PatternTransferable;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

public class EdgeDragSource implements DragGestureListener, DragSourceListener {

	private final PatternProvider patternProvider;
	private final BrowserView view;
	final DragSourceHost source;
	final DragSource dragSource;

	/**
	 * Constructor.
	 */
	public EdgeDragSource(PatternProvider patternProvider, BrowserView view, DragSourceHost source) {
		super();

		this.patternProvider = patternProvider;
		this.view = view;
		this.source = source;

		dragSource = DragSource.getDefaultDragSource();
		// The recognizer is attached once, here, with move as the default action, so the host must
		// already supply its component when this runs.
		dragSource.createDefaultDragGestureRecognizer(source.getComponent(), DnDConstants.ACTION_MOVE, this);
	}

	/**
	 * standard drag gesture recognised
	 */
	public void dragGestureRecognized(DragGestureEvent dge) {
		//Which node node is presently being dragged?
		HierarchyNode hinode = source.getEdge();
        if (hinode != null) {            
            Pattern pattern = createPattern(hinode);
            // A node the provider cannot map yields no pattern, and then no drag starts.
            if (pattern != null) {
                PatternTransferable gt = new PatternTransferable(pattern);
                dge.startDrag(cursorFor(dge.getDragAction()), gt, this);
                PatternTransferable.setActive(false);
            }
        }
	}

    public Pattern createPattern(HierarchyNode hinode) {
    	if(hinode != null) {            
    		/* create pattern */
    		String toolpath = patternProvider.getPatternFor(hinode);
            if (toolpath == null) {
                //debug
            	System.err.println(
                    "DnD Error: edge viewer could not extract pattern for hinode: " + hinode.toString()
                    );
                return null;
            }
            // The pattern belongs to the view's layering model; it is labelled, bound to the
            // provider's tool path for this node, and then given the node itself, in that order.
            Pattern p = new Pattern(view.getLayeringModel(), null);
            p.setLabel(hinode.getLabel(false));
            p.bind(toolpath, hinode);
            p.setNode(hinode);   
            return p;    		
    	} else {
    		return null;
    	}    	 
    		
    }
    
    
	private Cursor cursorFor(int action) {
		// Move gets the move-drop cursor; copy, link or any other action gets the copy-drop
		// cursor.
		return action == DnDConstants.ACTION_MOVE ? DragSource.DefaultMoveDrop : DragSource.DefaultCopyDrop;
	}
	
	//DRAG SOURCE LISTENER -------------------------------------->
	
	public void dragEnter(DragSourceDragEvent dsde) {
		//no op
	}
	public void dragOver(DragSourceDragEvent dsde) {
		//no op
	}
	public void dropActionChanged(DragSourceDragEvent dsde) {
		//no op
	}
	public void dragExit(DragSourceEvent dse) {
		//no op
	}
	public void dragDropEnd(DragSourceDropEvent dsde) {
		//finished drag operation
		PatternTransferable.clear();
	}
}

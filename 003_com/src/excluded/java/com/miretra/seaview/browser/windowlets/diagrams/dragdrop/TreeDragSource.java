/*
 * Starts drags from rows of a list. The row under the drag origin must hold a PatternNode, from
 * which a new, initialized Pattern carrying only the node's label is built. That pattern is sent,
 * together with the node, in a PatternTransferable. The drag-source listener methods do nothing.
 */
package com.miretra.seaview.browser.windowlets.diagrams.dragdrop;

import com.miretra.foundation.layering.runtime.Pattern;
import com.miretra.foundation.layering.runtime.PatternNode;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.widgets.layering.dnd.PatternTransferable;
import com.miretra.widgets.table2.SelectableList;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

public class TreeDragSource
	implements DragGestureListener, DragSourceListener {
	
	protected final BrowserContext context;
	private static final Color transparentColor; 
	static {
		final int invisAlpha = 0;
		// Black with alpha 0, so the colour is fully transparent.
		transparentColor = new Color(0, 0, 0, invisAlpha);
	}

	private SelectableList tree = null;

	/**
	 * Constructor
	 */
	public TreeDragSource(SelectableList tree, BrowserContext context) {
		super();	
		this.tree = tree;
		this.context = context;
		DragSource dragSource = DragSource.getDefaultDragSource();
		dragSource.createDefaultDragGestureRecognizer(tree,
			DnDConstants.ACTION_MOVE, this);
	}

	/**
	 * User has dragged the mouse
	 */
	public void dragGestureRecognized(DragGestureEvent dge) {
		//Which node is presently being dragged?
		//the PatternNode for the selected drag node
		PatternNode patternNode = (PatternNode) tree.getObjectAt(dge.getDragOrigin().y / tree.getRowHeight());
		// The row is the origin's y divided by the row height, so a row holding anything other
		// than a PatternNode or null fails the cast above with a ClassCastException.
		if (patternNode != null) {
			Pattern p = new Pattern(context.getView().getLayeringModel(), null);
			p.setLabel(patternNode.getLabel());
			p.initialize();

			PatternTransferable gt = new PatternTransferable(p, patternNode);
			dge.startDrag(cursorFor(dge.getDragAction()), gt, this);
			// As in the edge drag source, the transferable class is set inactive right after
			// startDrag returns.
			PatternTransferable.setActive(false);
		}
	}
	private Cursor cursorFor(int action) {
		// Move maps to the move-drop cursor, and any other action maps to the copy-drop cursor.
		return action == DnDConstants.ACTION_MOVE ? DragSource.DefaultMoveDrop :
			DragSource.DefaultCopyDrop;
	}
	
	public void dragEnter(DragSourceDragEvent dsde) {
	}

	public void dragOver(DragSourceDragEvent dsde) {
	}

	public void dragExit(DragSourceEvent dse) {
	}
	
	public void dropActionChanged(DragSourceDragEvent dsde) {
	} 

	public void dragDropEnd(DragSourceDropEvent dsde) {
	}
}

package com.miretra.widgets.piccolo;

import com.miretra.foundation.partition.PartitionMember;
import com.miretra.foundation.partition.PartitionSet;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.Callback;
import com.miretra.widgets.Debouncer;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PDragSequenceEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.InputEvent;

/**
 * Base class that provides select, hover etc. for any PNode.
 * Intended for use with a GraphWindowlet instance.
 * The target node must implement ModelNode to supply this info.
 */
public class SelectionHandler extends PDragSequenceEventHandler implements Callback {

	protected final GraphWindowlet view;
	/**
	 * Static, so every handler in every view shares this one debouncer for hover events.
	 */
	private static final Debouncer debouncer = new Debouncer(200);
	/**
	 * Node last reported as hovered; hover is passed on only when the picked node changes,
	 * compared by identity.
	 */
	private PNode lastPickedNode;

	public SelectionHandler(GraphWindowlet view) {
		
		this.view = view;
	}

	/**
	 * A plain click replaces the selection; a menu-shortcut or shift click changes it by the
	 * pressed member only.
	 */
	public void mousePressed(PInputEvent e) {
		
		super.mousePressed(e);

		// react only on single left-button clicks
		if (e.isLeftMouseButton() && e.getClickCount() == 1) {
			PartitionMember pressedModel = modelOf(e.getPickedNode());
			
			// Find out which meta keys are pressed, if any
			boolean metaSelect = (e.getModifiers() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) != 0;
			boolean shiftSelect = (e.getModifiers() & InputEvent.SHIFT_MASK) != 0;
			
			if (!metaSelect && !shiftSelect) {
				if (view.getListener() != null) {
					PartitionSet sel = new PartitionSet();
					// Pressing on background applies an empty set, which clears the selection.
					if (pressedModel != null) {
						sel.addMember(pressedModel);
					}
					view.getListener().apply(view, sel);
				}
			}
			else if (pressedModel != null) {
				// add/remove just this widget to/from the selection
				boolean leafSelection = pressedModel.getState().getKind() == 1;
				// Shift on a kind-1 member does nothing, and so does shift with the menu-shortcut
				// key; the menu-shortcut key alone on kind 1 removes the member; any other kind is
				// added.
				if (!shiftSelect || !leafSelection) {
					if (view.getListener() != null) {
						// The set from currentSelection() is changed directly, then applied.
						PartitionSet sel = view.getListener().currentSelection();
						PartitionSet chgdWidget = new PartitionSet();
						chgdWidget.addMember(pressedModel);
						if (metaSelect && leafSelection) {
							sel.removeAll(chgdWidget);
						}
						else
							sel.addAll(chgdWidget);
						view.getListener().apply(view, sel);
					}
				}
			}
		}
	}

	protected void startDrag(PInputEvent e) {
		super.startDrag(e);
	}

	/**
	 * Returning false means no drag sequence ever starts here; subclasses override this to allow
	 * one.
	 */
	protected boolean shouldStartDragInteraction(PInputEvent event) {
		// overridden to suppress normal d&d behaviour - drag effects are
		// handled by subclasses
		return false;
	}

	/**
	 * The cursor changes at once, while the hover update goes through the debouncer.
	 */
	public void mouseMoved(PInputEvent e) {
		if (e.getPickedNode() instanceof EdgeNode) {
			// if over an edge, set cursor to crosshair
			view.getCanvas().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		}
		else
			view.getCanvas().setCursor(Cursor.getDefaultCursor());

		// the hover does more work, so that we shouldn't fire unnecessarily
		debouncer.schedule(e, this, true);
	}
	
	@Override
	public void call(Object o) {
		// The cast holds because mouseMoved schedules the PInputEvent itself.
		PInputEvent e = (PInputEvent)o;
		if (e.getPickedNode() != lastPickedNode) {
			lastPickedNode = e.getPickedNode();
			if (view.getListener() != null) {
				view.getListener().applyHover(view, modelOf(lastPickedNode));
			}
		}
	}
	
	/**
	 * Scrolls vertically only when the content does not fit the view. A rotation of 2 tries 30,
	 * then 2, and does nothing if neither fits.
	 */
	public void mouseWheelRotated(PInputEvent e) {
		if (!fitsInView()){
			boolean performScroll = true;
			int dy = e.getWheelRotation() * 15;		// scroll step in the y direction
			// fall back to a single step if the larger one would leave the content
			if (!canScrollBy(dy))
				if (!canScrollBy(dy = e.getWheelRotation())) 
					performScroll = false;
			
			if (performScroll){
				PBounds newBounds = view.getCanvas().getCamera().getViewBounds();
				newBounds.y+=dy;
				HeadwayLogger.debug("PGVInputHandler1:pgviewer.getCanvas().getCamera().animateViewToPanToBounds(newBounds, 0);");
				view.getCanvas().getCamera().animateViewToPanToBounds(newBounds, 0);
			}
		}
	}
	
	/**
	 * True only when the content fits in both width and height.
	 */
	public boolean fitsInView(){
		PBounds unionBounds = view.getCanvas().getCamera().getUnionOfLayerFullBounds();
		PBounds viewBounds = view.getCanvas().getCamera().getViewBounds();
		if (unionBounds.getHeight() <= viewBounds.getHeight() && unionBounds.getWidth() <= viewBounds.getWidth())
			return true;
		return false;
	}
	
	/**
	 * Never true for dy == 0. With the view at y 100, the content at y 90 and dy -15, 85 < 90
	 * gives false.
	 */
	public boolean canScrollBy(int dy){
		PBounds unionBounds = view.getCanvas().getCamera().getUnionOfLayerFullBounds();
		PBounds panelBounds = view.getCanvas().getCamera().getViewBounds();
		
		if (dy < 0) {
			if (panelBounds.y + dy >= unionBounds.y)
				return true;
		}
		if (dy > 0) {
			if (panelBounds.y + panelBounds.height + dy <= unionBounds.y + unionBounds.height)
				return true;
		}
		return false;
	}

	/**
	 * Walks up the parents to the first ModelNode and returns null when there is none.
	 */
	public static PartitionMember modelOf(PNode n) {
		if (n != null && n instanceof ModelNode)
			return ((ModelNode) n).getModel();
		else if (n == null)
			return null;
		else
			return modelOf(n.getParent());
	}
}

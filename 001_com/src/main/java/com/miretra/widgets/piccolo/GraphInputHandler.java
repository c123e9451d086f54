package com.miretra.widgets.piccolo;

import com.miretra.foundation.partition.ViewElement;
import com.miretra.foundation.partition.TidySet;
import com.miretra.widgets.Callback;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.feedback.FeedbackState;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.InputEvent;

/**
 * Select, hover and wheel scrolling on the graph canvas.
 */
public class GraphInputHandler extends InputHandler implements Callback
{
	/**
	 * Shared by all handlers; hover updates wait 200 ms for the mouse to rest.
	 */
	private static final Debouncer debouncer = new Debouncer(200);

	/**
	 * Node last reported as hovered, compared by identity.
	 */
	private PNode lastPickedNode;

	public GraphInputHandler(CanvasManager view)
	{
		super(view);
	}

	/**
	 * A plain click replaces the selection; a menu-shortcut or shift click changes it by the
	 * pressed element only.
	 */
	@Override
	public void mousePressed(PInputEvent e)
	{
		super.mousePressed(e);

		FeedbackState state = view.getState();
		// react only on single left-button clicks on a shown graph
		if (state == null || !e.isLeftMouseButton() || e.getClickCount() != 1)
			return;

		ViewElement pressed = modelOf(e.getPickedNode());
		// The menu-shortcut mask is the platform's own, for example Ctrl on Windows and Command on
		// macOS.
		boolean metaSelect = (e.getModifiers() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) != 0;
		boolean shiftSelect = (e.getModifiers() & InputEvent.SHIFT_MASK) != 0;

		if (!metaSelect && !shiftSelect)
		{
			TidySet sel = new TidySet();
			// Pressing on background applies an empty set, which clears the selection.
			if (pressed != null)
				sel.addItem(pressed);
			state.setSelection(view, sel);
		}
		else if (pressed != null)
		{
			// The selected state is read from the first bit of the element's info.
			boolean selected = pressed.getInfo().getFirstBit() == 1;
			// Shift on a selected element does nothing; the menu-shortcut key alone removes it;
			// an element not selected is added.
			if (!shiftSelect || !selected)
			{
				TidySet sel = state.getSelectedEdges();
				TidySet changed = new TidySet();
				changed.addItem(pressed);
				if (metaSelect && selected)
					sel.removeAll(changed);
				else
					sel.addAll(changed);
				state.setSelection(view, sel);
			}
		}
	}

	/**
	 * The cursor changes at once, while the hover update goes through the debouncer.
	 */
	@Override
	public void mouseMoved(PInputEvent e)
	{
		if (e.getPickedNode() instanceof EdgeUiNode)
			view.getCanvas().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		else
			view.getCanvas().setCursor(Cursor.getDefaultCursor());

		// The hover update reaches the state only through call, once the debouncer passes the
		// event on.
		debouncer.schedule(e, this, true);
	}

	@Override
	public void call(Object o)
	{
		// mouseMoved schedules the PInputEvent itself.
		PInputEvent e = (PInputEvent) o;
		// Only a change of picked node reaches the state; a second null in a row counts as no
		// change.
		if (e.getPickedNode() != lastPickedNode)
		{
			lastPickedNode = e.getPickedNode();
			FeedbackState state = view.getState();
			// Hovering a node with no ModelNode ancestor passes a null element to the state.
			if (state != null)
				state.selectEdge(view, modelOf(lastPickedNode));
		}
	}

	/**
	 * Scrolls vertically only when the content does not fit the view.
	 */
	@Override
	public void mouseWheelRotated(PInputEvent e)
	{
		if (!fitsInView())
		{
			// One notch down gives dy = 15; if that would move past the bottom of the content, dy
			// = 1 is tried instead.
			int dy = e.getWheelRotation() * 15;
			// fall back to a single step if the larger one would leave the content
			if (!canScrollBy(dy))
				dy = e.getWheelRotation();
			// If even a single step would leave the content, the wheel turn is ignored.
			if (canScrollBy(dy))
			{
				PBounds newBounds = view.getCanvas().getCamera().getViewBounds();
				// Only y changes; x and the size of the view stay, and duration 0 pans at once.
				newBounds.y += dy;
				view.getCanvas().getCamera().animateViewToPanToBounds(newBounds, 0);
			}
		}
	}

	/**
	 * True only when the content fits in both width and height.
	 */
	public boolean fitsInView()
	{
		PBounds unionBounds = view.getCanvas().getCamera().getUnionOfLayerFullBounds();
		PBounds viewBounds = view.getCanvas().getCamera().getViewBounds();
		// Content that fits only one way still does not fit, so content that is only too wide
		// still lets the wheel try to scroll.
		return unionBounds.getHeight() <= viewBounds.getHeight()
				&& unionBounds.getWidth() <= viewBounds.getWidth();
	}

	/**
	 * Never true for dy == 0.
	 */
	public boolean canScrollBy(int dy)
	{
		PBounds unionBounds = view.getCanvas().getCamera().getUnionOfLayerFullBounds();
		PBounds panelBounds = view.getCanvas().getCamera().getViewBounds();
		// The top of the view may not go above the top of the content.
		if (dy < 0)
			return panelBounds.y + dy >= unionBounds.y;
		// The bottom of the view may not go below the bottom of the content.
		if (dy > 0)
			return panelBounds.y + panelBounds.height + dy <= unionBounds.y + unionBounds.height;
		return false;
	}
}

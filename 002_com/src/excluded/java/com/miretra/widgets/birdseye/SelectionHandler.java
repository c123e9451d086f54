/*
 * Turns mouse input on a GraphView into selection, hover highlight, cursor and scroll changes,
 * reporting to the view's selection listener when one is set. A single left click finds the model
 * element above the picked node through findElement and then replaces, extends or shrinks the
 * selection according to the modifier keys. Mouse moves set the cursor and hand the event to a
 * shared DelayedRunner, which calls back into invoke to highlight the element under the pointer.
 * Wheel rotation pans the camera vertically, but only when the content is larger than the view and
 * the pan stays inside the content.
 */
package com.miretra.widgets.birdseye;

import com.miretra.foundation.partition.TidySet;
import com.miretra.foundation.partition.ViewElement;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.Callback;
import com.miretra.widgets.DelayedRunner;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PDragSequenceEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.InputEvent;

/**
 * <b> Input handler that changes GraphView selections.
 * </b>
 */

public class SelectionHandler extends PDragSequenceEventHandler implements
        Callback {

	protected final GraphView view;

	public SelectionHandler(GraphView view) {
		this.view = view;
	}

	@Override
	public void mousePressed(PInputEvent event) {

		super.mousePressed(event);
		// Only a single left click changes the selection; double clicks and other buttons go no
		// further than the superclass.
		if (event.isLeftMouseButton() && event.getClickCount() == 1) {

			ViewElement b = findElement(event.getPickedNode());

			// Uses the platform's menu shortcut key, which is Ctrl on most systems and Command on
			// macOS.
			boolean control = (event.getModifiers() & Toolkit
					.getDefaultToolkit().getMenuShortcutKeyMask()) != 0;
			boolean shift = (event.getModifiers() & InputEvent.SHIFT_MASK) != 0;

			if (control || shift) {

				if (b != null) {

					boolean singleton = b.getInfo().size() == 1;

					// Shift on a singleton does nothing; shortcut key on a singleton removes it;
					// shortcut key or Shift on a non-singleton adds it.
					if (!shift || !singleton) {

						if (view.getSelectionListener() != null) {

							TidySet s = view.getSelectionListener()
									.getCurrentSelection();

							TidySet news = new TidySet();
							news.addItem(b);

							if (control && singleton) {
								s.removeAll(news);
							} else {
								s.addAll(news);
							}

							view.getSelectionListener().select(view, s);

						}
					}
				}

			} else if (view.getSelectionListener() != null) {

				// A plain click replaces the selection with the clicked element, or clears it when
				// no model element was hit.
				TidySet s = new TidySet();
				if (b != null) {
					s.addItem(b);
				}

				view.getSelectionListener().select(view, s);
			}
		}
	}

	@Override
	protected void startDrag(PInputEvent event) {
		super.startDrag(event);

	}

	/*
	 * The base class never starts a drag interaction.
	 */
	protected boolean shouldStartDragInteraction(PInputEvent event) {
		return false;
	}

	private PNode lastPicked;
	/**
	 * Static, so all SelectionHandler instances share one runner.
	 */
	private static final DelayedRunner hoverTracker = new DelayedRunner(200);

	public void mouseMoved(PInputEvent e) {
		if (e.getPickedNode() instanceof EdgeNode) {
        	view.getCanvas().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        } else {
        	view.getCanvas().setCursor(Cursor.getDefaultCursor());
        }

		// The event goes to the runner together with this handler, which receives it back through
		// invoke.
		hoverTracker.schedule(e, this, true);

	}

	@Override
	public void invoke(Object arg) {

		PInputEvent e = (PInputEvent) arg;
		// Highlights only when the picked node changes, so repeated moves over the same node do
		// not repeat the highlight.
		if (e.getPickedNode() != lastPicked) {
			lastPicked = e.getPickedNode();

			if (view.getSelectionListener() != null) {
				view.getSelectionListener().highlight(view,
						findElement(lastPicked));
			}
		}
	}
	
	  public void mouseWheelRotated(PInputEvent event) {
	     
	     // Returns early only when the content fits in both height and width, so overflow in
	     // either dimension allows scrolling.
	     if (!contentFitsView()) {
	        
	        int clicks = event.getWheelRotation();
	        
	        // try scrolling in large steps first, then fall back to the raw wheel rotation
	        
	        int speed = clicks * 15;
	        
	        boolean didHorizontal = canScrollBy(speed);
	        
	        if (!didHorizontal) {
	           speed = event.getWheelRotation();
	           didHorizontal = canScrollBy(speed);
	        } 
	           
	        
	        if (didHorizontal) {
	           PBounds b = view.getCanvas().getCamera().getViewBounds();
	           // Only y moves, so the wheel always pans vertically; a duration of 0 applies the
	           // pan at once.
	           b.y = b.y + speed;
	           
	           HeadwayLogger.debug("PGVInputHandler1:pgviewer.getCanvas().getCamera().animateViewToPanToBounds(newBounds, 0);");
	           
	           view.getCanvas().getCamera().animateViewToPanToBounds(b, 0);
	           
	        }
	     }
	     
	  }
	  
	  public boolean contentFitsView() {
	     PBounds contentBounds = view.getCanvas().getCamera().getUnionOfLayerFullBounds();
	     PBounds viewBounds = view.getCanvas().getCamera().getViewBounds();
	     return contentBounds.getHeight() <= viewBounds.getHeight() &&   contentBounds.getWidth() <= viewBounds.getWidth();
	  }

	  public boolean canScrollBy(int speed) {
	     
	     PBounds contentBounds = view.getCanvas().getCamera().getUnionOfLayerFullBounds();
	     PBounds viewBounds = view.getCanvas().getCamera().getViewBounds();
	     
	     // With the view at y 100, height 400 and content at y 0, height 600, a speed of 30 is
	     // allowed because 530 is at most 600, while -150 is refused because -50 is above 0.
	     if (speed < 0) {  // attempting to scroll up
	        
	        if (viewBounds.y + speed >= contentBounds.y) {
	           return true;
	        }
	        
	     } else if (speed > 0) {
	        
	        if (viewBounds.y + viewBounds.height + speed <= contentBounds.y + contentBounds.height) {
	           return true;
	        }
	     }
	     
	     // A speed of 0 always returns false.
	     return false;
	  }

	
	/**
	 * Climbs the parent chain to the nearest ModelNode and returns its getEdge value, or null when
	 * the root is reached without one.
	 */
	public static ViewElement findElement(PNode c) {
		if (c == null) {
			return null;
		} else if (c != null && c instanceof ModelNode) {
			return (((ModelNode) c).getEdge());
		} else {
			return findElement(c.getParent());
		}
	}

}

package com.miretra.widgets.actions;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import com.miretra.util.threads.CancellableThread;

/**
 * A toggle button with a drop-down context menu for alternate actions
 * <p>
 * Intended to contain many actions for a similar outcome, but where it may be
 * desirable to execute actions other than the default, the most relevant of
 * which is synchronised with the current state of the button
 */
public class MenuToggleButton extends JToggleButton implements MouseListener, MouseMotionListener {

	/**
	 * One JMenuItem per added action, in the order added; setActionAt and indexOfAction count on
	 * that order.
	 */
	private final JPopupMenu menu = new JPopupMenu();
	private final String description;
	private final HandlerAction handler;
	private final boolean dropArrow = false;

	private boolean hovered = false;

	/**
	 * False only while the superclass handles a left-side event; the finally block restores it
	 * even if that handling throws.
	 */
	public boolean armed = true;

	/**
	 * defaultAction may be null, as showDemo passes; getSelectedValue then reads the current
	 * action instead.
	 */
	public MenuToggleButton(HandlerAction defaultAction, String description) {
		// A single space, the same text paint resets on every repaint.
		super(" ");
		this.description = description;
		this.handler = defaultAction;

		this.addMouseListener(this);
		this.addMouseMotionListener(this);

		setOpaque(false);
		setRequestFocusEnabled(false);

		setFocusPainted(false);
	}

	/**
	 * add a new action onto the drop-down menu
	 * 
	 * @param newAction newAction to add onto the drop-down menu
	 */
	public void addAction(HandlerAction newAction) {
		menu.add(new JMenuItem(newAction));
		// Only the first added action becomes current; later ones just join the menu.
		if (getAction() == null) {
			applyAction(newAction);
		}
	}

	/**
	 * set the action at <code>aIndex</code> to be the current action of this
	 * button, applying that action to the list with selections etc
	 * 
	 * @param aIndex index of the action, based off the order in which they were
	 *        added to the menu
	 */
	public void setActionAt(int aIndex) {
		// Out-of-range indexes are ignored and the current action is kept.
		if (aIndex > -1 && aIndex < menu.getComponentCount()) {
			applyAction(((JMenuItem) menu.getComponent(aIndex)).getAction());
		}
	}

	/**
	 * async version of {@link #applyAction(Action)}
	 * 
	 * @param action action to change to.
	 */
	public void setActionAsync(final Action action) {
		// The caller returns at once; the new thread blocks in invokeAndWait until the action is
		// applied on the event dispatch thread, so this may be called from any thread.
		new CancellableThread() {

			@Override
			protected void execute() throws Exception {
				SwingUtilities.invokeAndWait(new Runnable() {

					@Override
					public void run() {
						applyAction(action);
					}
				});
			}
		}.start();
	}

	/**
	 * change the current action to the one specified
	 * 
	 * @param newAction new action to change to
	 */
	public void applyAction(Action newAction) {
		// newAction must not be null, since the tooltip below is read back from getAction().
		setAction(newAction);

		// "ShortDescription" is the Action.SHORT_DESCRIPTION key; without it the tooltip falls
		// back to toString(), the name for a HandlerAction.
		if (getAction().getValue("ShortDescription") != null) {
			setToolTipText(getAction().getValue("ShortDescription").toString());
		} else {
			setToolTipText(getAction().toString());
		}
	}

	/**
	 * find the index at which the current action is to be found
	 * 
	 * @return index of the current action if it occurs in the drop-down, 0 if
	 *         not
	 */
	public int indexOfAction() {
		// Matched by identity. A return of 0 can mean the first item or no match.
		for (int i = 0; i < menu.getComponentCount(); i++) {
			if (((JMenuItem) menu.getComponent(i)).getAction() == getAction()) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * get the value associated with the action based at the button
	 * 
	 * @return Object the value of the default action if the button is not
	 *         selected, the value of the current action if it is, 0 if not found
	 */
	public Object getSelectedValue() {
		// When selected, or with no default action, the current action is used; it must then be a
		// HandlerAction in the menu or the cast fails. An Integer 0 is returned when it is not in
		// the menu.
		if (isSelected() || handler == null) {
			for (int i = 0; i < menu.getComponentCount(); i++) {
				Action entry = ((JMenuItem) menu.getComponent(i)).getAction();
				if (entry == getAction()) {
					return ((HandlerAction) entry).getHandler().getValue();
				}
			}
		} else {
			return handler.getHandler().getValue();
		}

		return 0;
	}

	/**
	 * paint the button
	 * 
	 * @param g graphics to paint with
	 */
	@Override
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		// The arrow sits just right of centre and is filled in the current colour. For a 40x20
		// button its corners are (26,8), (34,8) and (30,12).
		int widthOfDropDown = getWidth();
		int heightOfDropDown = getHeight();
		setText(" ");
		setIconTextGap(10);
		super.paint(g);

		int xOffset = 6;
		int arrowWidth = 8;
		int arrowHeight = 4;

		g2.fillPolygon(new int[] { ((widthOfDropDown / 2) + xOffset), ((widthOfDropDown / 2) + xOffset) + arrowWidth, ((widthOfDropDown / 2) + xOffset) + (arrowWidth / 2) }, new int[] { (heightOfDropDown / 2) - arrowHeight / 2, (heightOfDropDown / 2) - arrowHeight / 2, (heightOfDropDown / 2) + arrowHeight / 2 }, 3);

		if (hovered) {
		}

		g2.dispose();
	}

	/**
	 * abstract mouse listener for the button determine where the user is
	 * clicking. If the mouse button is clicked within the left hand side of the
	 * button, then primary action is process, namely the action that has the
	 * potential to alter the button to display the action that was last used in
	 * the drop-down list. If the button is clicked within the 'drop down' area
	 * of the button, then the drop down menu is shown.
	 * 
	 * @param e event occuring
	 */
	@Override
	protected void processMouseEvent(MouseEvent e) {
		// A disabled button swallows every mouse event, so the superclass never sees it.
		if (!this.isEnabled()) {
			return;
		}

		int widthOfDropDown = getWidth();
		int heightOfDropDown = getHeight();

		// A single click right of width/2 + 3 (x > 23 on a 40-wide button) only opens the menu; it
		// never reaches the superclass, so the toggle state and the listeners are untouched.
		// Double clicks there go to the superclass.
		if (e.getX() > (widthOfDropDown / 2) + 3 && e.getClickCount() == 1) { // Showing
			// drop
			// down
			// menu
			showMenu(e);
		} else { // Processing list's selected action
			try {
				armed = false;
				super.processMouseEvent(e);
			} finally {
				armed = true;
			}
		}
	}

	/**
	 * no-op, enforced by interface
	 * 
	 * @param e ignored
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * Show the drop down menu if the drop-down area was hit, otherwise invoke the
	 * default action if the current action is not usable
	 * 
	 * @param e event intercepted
	 */
	public void showMenu(MouseEvent e) {
		// Reached from mouseReleased, which the superclass only dispatches for events it was given
		// in processMouseEvent.
		if (!this.isEnabled()) {
			return;
		}
		int widthOfDropDown = getWidth();
		int heightOfDropDown = getHeight();

		if (e.getX() > (widthOfDropDown / 2) + 3) {
			// Opens 20 pixels below the top of the component that fired the event.
			menu.show(e.getComponent(), 0, 20);
			menu.requestFocusInWindow();

		} else if (getAction() == null || !(getAction().isEnabled()) || !(this.isSelected())) {
			if (handler != null) {
				// invoke throws IllegalStateException if the default action has no handler.
				handler.invoke();
			}
		}
	}

	/**
	 * no-op, enforced by interface
	 * 
	 * @param e ignored
	 */
	@Override
	public void mousePressed(MouseEvent e) {
	}

	/**
	 * shows the menu or invokes the default action on release
	 * 
	 * @param e mouse event occuring
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		showMenu(e);
	}

	/**
	 * mouse has entered the gui area of this widget
	 * 
	 * @param e mouse event occuring
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		hovered = true;
	}

	/**
	 * mouse has exited the gui area of this widget
	 * 
	 * @param e mouse event occuring
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		hovered = false;
	}

	/**
	 * no-op, enforced by interface
	 * 
	 * @param e ignored
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
	}

	/**
	 * determine what description of the action to process
	 * 
	 * @param e mouse event occuring
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		int widthOfDropDown = getWidth();
		int heightOfDropDown = getHeight();
		// Uses the same split as processMouseEvent: the right side shows the button description,
		// the left the current action's tooltip.
		if (e.getX() > (widthOfDropDown / 2) + 3) {
			this.setToolTipText(description);
		} else if (getAction() != null) {
			if (getAction().getValue("ShortDescription") != null) {
				this.setToolTipText(getAction().getValue("ShortDescription").toString());
			} else {
				this.setToolTipText(getAction().toString());
			}
		}
	}

	/**
	 * shows the button in a small test frame
	 */
	public static void showDemo(String[] args) {
		// The button is built with no default action.
		JFrame frame = new JFrame("test");
		frame.setSize(20, 20);
		JPanel pane = new JPanel();
		pane.add(new MenuToggleButton(null, "test"));
		frame.getContentPane().add(pane);
		frame.setVisible(true);
	}
}

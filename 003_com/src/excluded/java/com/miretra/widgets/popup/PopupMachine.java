package com.miretra.widgets.popup;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Handles the display of popup menus on a component.
 */

public abstract class PopupMachine {

	protected final MenuItemSet menus;

	public PopupMachine(MenuItemSet menus) {
		this.menus = menus;
		// One listener instance is kept so that uninstall removes exactly what install added.
		this.mouseListener = new MouseHandler();
	}

	/**
	 * First phase of popup processing. The context's target and selected
	 * properties must be set. Offsets may also be set.
	 */
	protected abstract void prepare(final PopupContext context);

	/**
	 * Second phase of popup processing. The context's target object must be
	 * tested (it might be <code>null</code>), and the current selection in
	 * the context's component should be made to include that target object,
	 * using the definition local to the implementation. For example, if the
	 * component is a <code>JTree</code>, then
	 * <code>JTree.setSelectionPath</code> might be used, if it is a
	 * <code>JTable</code>, then <code>JTable.setSelectionInterval</code> would
	 * be used.
	 */
	protected abstract void applySelection(final PopupContext context);

	protected int getMouseX(MouseEvent event) {
		return event.getX();
	}

	protected int getMouseY(MouseEvent event) {
		return event.getY();
	}

	/**
	 * Adds this handler as a mouse listener on the component.
	 */
	public void install(Component comp) {
		comp.addMouseListener(mouseListener);
	}

	/**
	 * Removes this handler as a mouse listener from the component.
	 */
	public void uninstall(Component comp) {
		comp.removeMouseListener(mouseListener);
	}

	public void handleMouse(MouseEvent event) {
		// Some platforms signal the popup on press and others on release, which is why
		// MouseHandler forwards both.
		if (event.isPopupTrigger()) {
			final PopupContext context = menus.newContext(event);
			prepare(context);
			// Selection is changed only when prepare found a target under the pointer.
			if (context.getTarget() != null)
				applySelection(context);

			final JPopupMenu menu = menus.buildMenu(context);
			if (menu != null) {
				// The Thread is never started. invokeLater runs it as a Runnable on the event
				// dispatch thread after the current event has been handled.
				Thread t = new Thread() {
					@Override
					public void run() {
						menu.show(event.getComponent(),
								event.getX() + context.getOffsetX(),
								event.getY() + context.getOffsetY());
					}
				};
				t.setPriority(Thread.NORM_PRIORITY);
				SwingUtilities.invokeLater(t);
			}
		}
	}

	/**
	 * Distance up to the next multiple. From 37 with 16 it is 16 - 5 = 11. An exact multiple gives
	 * the full step (32 gives 16, not 0). Zero multipleOf throws ArithmeticException.
	 */
	public static int paddingToMultiple(int from, int multipleOf) {
		return multipleOf - (from % multipleOf);
	}

	private final MouseListener mouseListener;

	private class MouseHandler extends MouseAdapter {
		@Override
		public void mousePressed(final MouseEvent event) {
			handleMouse(event);
		}

		@Override
		public void mouseReleased(final MouseEvent event) {
			handleMouse(event);
		}
	}

}

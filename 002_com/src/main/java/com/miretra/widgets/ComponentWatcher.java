package com.miretra.widgets;

import java.awt.Container;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseListener;

import javax.swing.JScrollPane;

/**
 * A recursive mouse, component and container listener that is attached to
 * the watched component and to all components contained in it (if it is a
 * container). Components implementing {@link WatchRegistrar} register the
 * watcher themselves. Unwatching stops at JScrollPanes.
 */
public class ComponentWatcher implements java.awt.event.ComponentListener,
		java.awt.event.ContainerListener, MouseListener {

	/**
	 * Apply this watcher to the given component
	 * 
	 * @param c
	 */
	public void watch(java.awt.Component c) {

		// Removing before adding keeps a repeated watch from registering this listener twice.
		// Registrars get no recursion here; they handle their own children.
		if (c instanceof WatchRegistrar) {
			((WatchRegistrar) c).removeWatcher(this);
			((WatchRegistrar) c).addWatcher(this);
		} else {
			c.removeMouseListener(this);
			c.removeComponentListener(this);
			c.addMouseListener(this);
			c.addComponentListener(this);

			if (c instanceof java.awt.Container) {
				Container container = (java.awt.Container) c;
				// The container listener makes components added later get watched through
				// componentAdded.
				container.removeContainerListener(this);
				container.addContainerListener(this);

				for (int i = 0; i < container.getComponentCount(); i++) {
					watch(container.getComponent(i));
				}
			}
		}
	}

	public void unwatch(java.awt.Component c) {

		// A scroll pane and everything inside it keep their listeners when unwatched.
		if (c instanceof JScrollPane)
			return;

		c.removeMouseListener(this);
		c.removeComponentListener(this);

		if (c instanceof java.awt.Container) {
			Container container = (java.awt.Container) c;
			container.removeContainerListener(this);

			for (int i = 0; i < container.getComponentCount(); i++) {
				unwatch(container.getComponent(i));
			}
		}
	}

	/**
	 * Mouse handlers are empty and overridable; the component and container handlers below are
	 * final.
	 */
	public void mouseClicked(java.awt.event.MouseEvent e) {
	}

	public void mousePressed(java.awt.event.MouseEvent e) {
	}

	public void mouseReleased(java.awt.event.MouseEvent e) {
	}

	public void mouseEntered(java.awt.event.MouseEvent e) {
	}

	public void mouseExited(java.awt.event.MouseEvent e) {
	}

	public final void componentAdded(ContainerEvent e) {
		watch(e.getComponent());
	}

	public final void componentRemoved(ContainerEvent e) {
		unwatch(e.getChild());
	}

	/**
	 * Showing a component watches it again, and hiding it unwatches it.
	 */
	public final void componentShown(ComponentEvent e) {
		watch(e.getComponent());
	}

	public final void componentHidden(ComponentEvent e) {
		unwatch(e.getComponent());
		e.getComponent().removeComponentListener(this);
		e.getComponent().addComponentListener(this);
	}

	public final void componentResized(ComponentEvent e) {
	}

	public final void componentMoved(ComponentEvent e) {
	}

}

package com.miretra.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JScrollPane;

/**
 * <p>
 * Attaches itself as a <code>MouseListener</code> to one or more <code>Component</code>s and all their children, and keeps that attachment up
 * to date when components are added, removed, shown or hidden. Override the mouse methods to receive the events.
 * </p>
 * 
 * <p>
 * Components implementing {@link Attachable} attach and detach themselves.
 * </p>
 */

public class ListenerAttacher implements MouseListener, ContainerListener, ComponentListener {

	/**
	 * Interface describing classes that know how to attach themselves to <code>ListenerAttacher</code>s
	 */
	public static interface Attachable {
		public void attach(ListenerAttacher a);

		public void detach(ListenerAttacher a);
	}

	/**
	 * Attaches this attacher to the given AWT component and its children, so that this attacher will be notified of mouse actions that occur
	 * on them
	 */
	public void attachTo(Component comp) {

		// Detach comes before attach so that repeated attachTo calls leave a single registration.
		if (comp instanceof Attachable) {
			// the component knows how to attach itself
			((Attachable) comp).detach(this);
			((Attachable) comp).attach(this);
		}
		else {

			// we know nothing about how to attach the componentS
			comp.removeMouseListener(this);
			comp.removeComponentListener(this);
			// AWT keeps a listener twice if it is added twice, so the removes above stop events
			// being delivered twice.
			comp.addMouseListener(this);
			comp.addComponentListener(this);

			if (comp instanceof Container) {
				Container cont = (Container) comp;
				cont.removeContainerListener(this);
				cont.addContainerListener(this);
				// Covers the current children only. Components added later arrive through
				// componentAdded.
				for (int i = 0; i < cont.getComponentCount(); i++)
					this.attachTo(cont.getComponent(i));
			}
		}
	}

	/**
	 * Detaches this attacher from the given component and its children. Scroll panes are left as they are.
	 */
	public void detachFrom(Component comp) {

		// Scroll panes, and everything inside them, keep their listeners.
		if (comp instanceof JScrollPane) {
			return;
		}

		comp.removeMouseListener(this);
		comp.removeComponentListener(this);
		if (comp instanceof Container) {
			Container cont = (Container) comp;
			cont.removeContainerListener(this);
			for (int i = 0; i < cont.getComponentCount(); i++) {
				this.detachFrom(cont.getComponent(i));
			}
		}

	}

	/**
	 * The mouse methods are empty, so subclasses override only the events they need.
	 */
	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	// container listener methods

	public final void componentAdded(ContainerEvent ce) {
		// add attachment to new Component
		this.attachTo(ce.getComponent());
	}

	public final void componentRemoved(ContainerEvent ce) {
		// remove listener from removed component and children
		this.detachFrom(ce.getChild());
	}

	public final void componentShown(ComponentEvent ce) {
		// add attachment to new Component
		this.attachTo(ce.getComponent());
	}

	/**
	 * Hiding detaches the whole subtree but keeps the component listener, so showing it again
	 * reattaches it through componentShown.
	 */
	public final void componentHidden(ComponentEvent ce) {
		this.detachFrom(ce.getComponent());
		ce.getComponent().removeComponentListener(this);
		ce.getComponent().addComponentListener(this);
	}

	public final void componentResized(ComponentEvent ce) {
		// do nothing
	}

	public final void componentMoved(ComponentEvent ce) {
		// do nothing
	}

}

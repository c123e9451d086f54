/*
 * Attaches itself as mouse, component and container listener to a component and every descendant.
 * It keeps that coverage as the hierarchy changes: additions and showing register, while removals
 * and hiding unregister. Components implementing RegistrarAware handle their own registration. The
 * mouse methods here do nothing, and overriding them receives mouse events from anywhere in the
 * tree.
 */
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
 * Will add this listener to every component in a hierarchy via ContainerEvent. Use register() initially to
 * get things started, and watch for new events after that.
 */
public class RecursiveListenerRegistrar implements ComponentListener, ContainerListener, MouseListener {

	public void register(Component com) {

		// components which handle registration themselves
		if (com instanceof RegistrarAware) {
			((RegistrarAware) com).removeRegistrar(this);
			((RegistrarAware) com).addRegistrar(this);
		} else {
			// Removing before adding keeps each listener attached only once when a component is
			// registered again, for example through both componentAdded and componentShown.
			com.removeMouseListener(this);
			com.removeComponentListener(this);

			com.addMouseListener(this);
			com.addComponentListener(this);

			if (com instanceof Container) {
				Container con = (Container) com;
				con.removeContainerListener(this);
				con.addContainerListener(this);

				// This covers children already present; later children arrive through
				// componentAdded.
				for (int i = 0; i < con.getComponentCount(); i++) {
					register(con.getComponent(i));
				}
			}
		}
	}

	public void unregister(Component com) {
		// A scroll pane and everything inside it stay registered.
		if (com instanceof JScrollPane)
			return;

		com.removeMouseListener(this);
		com.removeComponentListener(this);

		if (com instanceof Container) {
			Container con = (Container) com;
			con.removeContainerListener(this);

			for (int i = 0; i < con.getComponentCount(); i++) {
				unregister(con.getComponent(i));
			}
		}
	}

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

	public final void componentAdded(ContainerEvent e) {
		// getComponent() is the container that gained the child; registering it again walks all
		// its children, the new one included.
		register(e.getComponent());
	}

	public final void componentRemoved(ContainerEvent e) {
		// getChild() is the removed component, so only its subtree is unregistered.
		unregister(e.getChild());
	}

	public final void componentShown(ComponentEvent e) {
		register(e.getComponent());
	}

	public final void componentHidden(ComponentEvent e) {
		// Hiding unregisters the component and its whole subtree.
		unregister(e.getComponent());
	}

	public final void componentResized(ComponentEvent e) {
	}

	public final void componentMoved(ComponentEvent e) {
	}
}

/*
 * One perspective: a single child frame shown in a one-cell panel, which a toggled windowlet can
 * replace until refresh puts the first child back. It tracks which WindowletFrame is active and
 * activates the first one found after building. Its ActivationListeners are told each time the
 * active windowlet changes.
 */
package com.miretra.widgets.frames;

import com.miretra.util.xml.tree.XmlNode;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.jdom.Element;

public class PerspectiveFrame extends FrameContainer {

	public PerspectiveFrame(Element source, XmlNode parent, FrameBuilder builder) {
		super(source, parent);
		panel = new JPanel(new GridLayout(1, 1));
		// Icon-only is the default; only the exact value "false" turns it off.
		if (source.getAttributeValue("icon-only") != null
				&& source.getAttributeValue("icon-only").equals("false"))
			this.iconOnly = false;
		build(builder);
	}
	
	public boolean isIconOnly()
	{ return iconOnly;}

	protected void buildChildren(FrameBuilder builder) {
		List children = getChildElements("frame", 1, 1,
				"Perspective requires one and only one child frame");
		Frame2 frame = builder.createFrame((Element) children.get(0), this);
		if (frame != null) {
			panel.add(frame.getComponent());
			activateFirstWindowlet(this);
		}
	}

	/**
	 * Finds the first windowlet frame in a frame hierarchy and sets it to be
	 * active. Recursively searches all sub frames depth-first.
	 */
	private boolean activateFirstWindowlet(XmlNode frame) {
		if (frame instanceof WindowletFrame) {
			WindowletFrame wframe = (WindowletFrame) frame;
			wframe.setActive(true);
			return true;
		}
		else {
			for (int i = 0; i < frame.getNodeCount(); i++) {
				boolean found = activateFirstWindowlet(frame.getNode(i));
				if (found) {
					return true;
				}
			}
		}
		return false;
	}

	public void addListener(ActivationListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ActivationListener listener) {
		listeners.remove(listener);
	}

	public Frame2 getFirstChild() {
		return getChild(0);
	}

	public Component getComponent() {
		ensureBuilt();
		return panel;
	}

	public String getId() {
		return id;
	}

	protected void showChild(Frame2 child) {
		displayChild(child);
	}

	protected void refresh() {
		displayChild(getFirstChild());
	}

	/**
	 * Removing first matters here. A Swing component has one parent, so adding the child's
	 * component takes it out of its own container, and that container's refresh later puts it
	 * back.
	 */
	private void displayChild(Frame2 child) {
		panel.removeAll();
		panel.add(child.getComponent());
		panel.revalidate();
		panel.repaint();
	}

	/**
	 * Never reached from toggleActive, which excludes windowlets whose parent is a perspective.
	 */
	protected void expandChild(Frame2 frame) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Deactivating the old windowlet does not call back here, because WindowletFrame.setActive
	 * calls this only when turning on. Setting the same frame again notifies nobody.
	 */
	public void setActiveWindowlet(WindowletFrame frame) {
		if (activeWindowlet != frame) {
			if (activeWindowlet != null) {
				activeWindowlet.setActive(false);
			}
			this.activeWindowlet = frame;
			for (int i = 0; i < listeners.size(); i++) {
				ActivationListener al = (ActivationListener) listeners.get(i);
				al.onActivated(this.activeWindowlet);
			}
		}
	}

	public WindowletFrame getActiveWindowlet() {
		return activeWindowlet;
	}

	private final JPanel panel;
	private final List listeners = new ArrayList();
	private WindowletFrame activeWindowlet = null;
	private boolean iconOnly = true;
}

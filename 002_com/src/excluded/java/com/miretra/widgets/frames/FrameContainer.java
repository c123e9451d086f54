/*
 * A frame whose child frames are its XmlNode children, in order; subclasses restore or expand a
 * child when a windowlet below them toggles.
 */
package com.miretra.widgets.frames;

import com.miretra.util.xml.tree.XmlNode;

import org.jdom.Element;

public abstract class FrameContainer extends Frame2 {

	public FrameContainer(Element source, XmlNode parent) {
		super(source, parent, false);
	}

	public final int getChildCount() {
		return getNodeCount();
	}

	public final Frame2 getChild(int index) {
		return (Frame2) getNode(index);
	}

	protected abstract void expandChild(Frame2 frame);

	protected abstract void refresh();
}

package com.miretra.widgets.frames;

import org.jdom.Element;

import com.miretra.widgets.titledpanel.Section;

/**
 * Factory used while building the frame tree from XML.
 */
public interface FrameBuilder {

	/**
	 * Constructs a frame instance based on the xml element.
	 */
	public Frame2 createFrame(Element source, FrameContainer parent);

	/**
	 * Constructs a Section instance to be used in a windowlet
	 */
	public Section createWindowlet(Element source);
}

package com.miretra.widgets.frames;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;

import org.jdom.Element;

/**
 * Windowlet frame shown as a plain label; a double click toggles its activity like a windowlet.
 */
public class LabelFrame extends WindowletFrame implements MouseListener {

	
	/**
	 * The default id is requested from the base class; a missing text attribute gives a label with
	 * null text.
	 */
	LabelFrame(Element source, FrameContainer parent) {
		super(source, parent, true);
		label = new JLabel(source.getAttributeValue("text"));
		label.addMouseListener(this);
	}
	
	/**
	 * A label has no child frames.
	 */
	protected void buildChildren(FrameBuilder builder) {
	}

	public Component getComponent() {
		return label;
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			toggleActive();
		}
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
	
	private final JLabel label;
}

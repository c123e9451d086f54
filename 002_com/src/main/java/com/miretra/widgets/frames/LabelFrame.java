package com.miretra.widgets.frames;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;

import org.jdom2.Element;

/**
 * Windowlet frame shown as a plain label; a double click toggles its activity like a windowlet.
 */
public class LabelFrame extends FrameEvent implements MouseListener {

	
	/**
	 * Loaded at once, a label having no child frames; a missing text attribute gives a label with
	 * null text.
	 */
	LabelFrame(Element source, BaseFrame parent) {
		super(source, parent, true);
		label = new JLabel(source.getAttributeValue("text"));
		label.addMouseListener(this);
	}
	
	/**
	 * A label has no child frames.
	 */
	protected void loadChildren(FrameFactoryInterface factory) {
	}

	public Component getComponent() {
		return label;
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			toggle();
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

package com.miretra.widgets.frames;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;

import org.jdom.Element;

/**
 * A frame which contains only a JLabel (not editable, double click will
 * maximize to fill the perspective). 
 */
public class LabelFrame extends SelectableFrame implements MouseListener {

    private final JLabel label;

    /**
     * The label text comes from the "text" attribute. The frame listens to clicks on its own
     * label.
     */
    LabelFrame(Element element,ParentFrame parent) {
        super(element,parent,true);
        this.label = new JLabel(element.getAttributeValue("text"));
        label.addMouseListener(this);
    }

    protected void buildChildren(FrameFactory factory) {
        //nothing to do, no children allowed
    }

    public Component getComponent() {
        return label;
    }

    /**
     * Double clicks toggle maximization. toggleMaximized does nothing when canMaximize is false.
     */
    public void mouseClicked(MouseEvent event) {
        //double click will maximize
        if(event.getClickCount() == 2) {
            toggleMaximized();
        }
    }

    /**
     * The remaining mouse events need no action.
     */
    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }
}

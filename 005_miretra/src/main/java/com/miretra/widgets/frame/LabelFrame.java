/*
 * Leaf frame that shows the element's text attribute in a JLabel and toggles maximization on a
 * double click. It passes true as the prioritized flag, builds no children, and returns the same
 * label from every buildComponent call.
 */
package com.miretra.widgets.frame;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;

import org.jdom2.Element;

public class LabelFrame extends LeafFrame implements MouseListener {
    private final JLabel label;

    LabelFrame(Element frameDefinition, ContainerFrame parent) {
        super(frameDefinition, parent, true);
        this.label = new JLabel(frameDefinition.getAttributeValue("text"));
        label.addMouseListener(this);
    }

    protected void applyChange(FrameFactory _ff) {
    }

    public Component buildComponent() {
        return label;
    }

    public void mouseClicked(MouseEvent e) {
        // The click count must be exactly 2, so a triple click does not toggle again.
        if(e.getClickCount()==2)
            toggleMaximize();
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }
    
}

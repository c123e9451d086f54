/*
 * Shows each 'tab' child element, in document order, as a tab of a JTabbedPane; the tab's name
 * attribute is the title, and its first child element, whatever its name, becomes the frame
 * inside.
 */
package com.miretra.widgets.frames;

import com.miretra.io.codec.xml.ElementNode;
import com.miretra.io.codec.xml.ElementNodeException;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JTabbedPane;

import org.jdom.Element;

/**
 * Frame whose children are shown in tabs.
 */
public class TabbedFrame extends ParentFrame {

    private final JTabbedPane tabs;

    public TabbedFrame(Element element,ElementNode parent,FrameFactory factory) throws ElementNodeException {
        super(element,parent);

    	this.tabs = new JTabbedPane();

        load(factory);
    }

    protected void buildChildren(FrameFactory factory) throws ElementNodeException {
        // Used only to require at least one tab; the returned list is not used.
        getValues("tab",1,Integer.MAX_VALUE,"TabbedFrame requires at least one child elements");

        for(Iterator it=element.getChildren("tab").iterator(); it.hasNext();) {
            TabEntry entry = new TabEntry((Element)it.next(),factory);

            tabs.add(entry.frame.getComponent(),entry.name);
        }
    }

    public Component getComponent() {
        return tabs;
    }

    /**
     * Maximizing a child of a tabbed frame records nothing here.
     */
    public void saveState(AbstractFrame frame) {
    }

    public void restoreState() {
        System.err.println("TabbedFrame:restore() not implemented yet!!!");
    }

    public void refreshAll() {
        super.refreshAll();
    }

    private class TabEntry {

        final String name;

        final AbstractFrame frame;

        TabEntry(Element tab,FrameFactory factory) throws ElementNodeException {
            this.name = tab.getAttributeValue("name");
            // TabbedFrame.this as parent makes this frame the child's getParentComposite.
            this.frame = factory.createFrame((Element)tab.getChildren().get(0),TabbedFrame.this);
        }

    }
}

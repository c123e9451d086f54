/*
 * Turns each tab child element into a tab of a non-focusable tabbed pane. The tab is titled by the
 * tab element's name attribute and holds the frame built from that element's first child element.
 * At least one tab element is required. restoreLayout only logs, and captureState does nothing.
 */
package com.miretra.widgets.frame;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.xml.node.ElementNode;
import com.miretra.io.codec.xml.ElementNodeException;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JTabbedPane;

import org.jdom2.Element;

public class TabbedFrame extends ContainerFrame {
    
    private final JTabbedPane tabs = new JTabbedPane();

    public TabbedFrame(Element frameDefinition, ElementNode parent, FrameFactory factory) throws ElementNodeException {
        super(frameDefinition, parent);
        
        // Tab headers do not take keyboard focus.
        tabs.setFocusable(false);
        load(factory);
    }

    protected void applyChange(FrameFactory factory) throws ElementNodeException {
        
        // The returned list is not used; the loop re-reads the tab children from element in
        // document order.
        super.selectElements("tab", 1, Integer.MAX_VALUE, "TabbedFrame requires at least one child elements");

        Iterator tEntries = element.getChildren("tab").iterator();         
        
        while(tEntries.hasNext()) {
            TabEntry tabEntry = new TabEntry((Element)tEntries.next(), factory);
            
            tabs.add(tabEntry.tabFrame.buildComponent(), tabEntry.tabName);
        }
        
    }

    public Component buildComponent() {
        return tabs;
    }

    public void captureState(MaximizableFrame child) {
    }

    public void restoreLayout() {
        HeadwayLogger.info("TabbedFrame:restore() not implemented yet!!!");
    }

    public void resetAll() {
        super.resetAll();
    }
    
    private class TabEntry {
        
        final String tabName;
        final MaximizableFrame tabFrame;
        
        TabEntry(Element element, FrameFactory factory) throws ElementNodeException {
            tabName = element.getAttributeValue("name");
            
            // Only the tab's first child element is built; a tab with no child element makes
            // get(0) throw IndexOutOfBoundsException.
            tabFrame = factory.createFrame(element.getChildren().get(0), TabbedFrame.this);
        }
        
    }
}

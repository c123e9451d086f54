/*
 * Shows child frames as tabs in a JTabbedPane. loadChildren checks the tab elements, then turns
 * each one into a TabEntry and adds that entry's content component, titled with the tab name, in
 * document order. rebuild only logs a message and changes nothing.
 */
package com.miretra.widgets.frames;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.xml.node.ElementNode;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTabbedPane;

import org.jdom2.Element;

public class TabbedFrame extends BaseFrame {

    /**
     * Display component
     */
    private final JTabbedPane tabs = new JTabbedPane();

    /**
     * Constructor
     */
    public TabbedFrame(Element element, ElementNode insetsElement, FrameFactoryInterface factory) {
        super(element, insetsElement);
        // Keeps the tab strip from taking keyboard focus when a tab is clicked.
        tabs.setFocusable(false);
        //
        init(factory);
    }

    /**
     * Overridden - load tabs now
     */
    @Override
    protected void loadChildren(FrameFactoryInterface factory) {
        selectElements("tab", 1, Integer.MAX_VALUE, "TabbedFrame requires at least one child elements");

        List tabElements = element.getChildren("tab");
        Iterator it = tabElements.iterator();
        while (it.hasNext()) {
            TabEntry tabEntry = new TabEntry(this, (Element) it.next(), factory);
            // A tab element without a name attribute gives a tab with a null title.
            tabs.add(tabEntry.content.getComponent(), tabEntry.name);
        }
    }
    
    

    @Override
    public Component getComponent() {
        return tabs;
    }

    @Override
    public void onChildLoaded(FrameNode f) {
    }

	@Override
	public void rebuild() {
		HeadwayLogger.info("TabbedFrame:restore() not implemented yet!!!");
	}
}

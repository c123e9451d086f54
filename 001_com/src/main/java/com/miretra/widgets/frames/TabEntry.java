/*
 * One tab: its name attribute and a frame built from the tab element's first child with owner as
 * parent; a tab element with no children makes get(0) throw.
 */
package com.miretra.widgets.frames;

import org.jdom2.Element;

/**
 * A single tab of a tabbed frame
 */
class TabEntry {
    /**
     * Attributes
     */
    final String name;
    final FrameNode content;

    final TabbedFrame owner;

    /**
     * Constructor
     */
    TabEntry(TabbedFrame owner, Element element, FrameFactoryInterface factory) {
        this.owner = owner;
        //
        this.name = element.getAttributeValue("name");
        //
        this.content = factory.createFrame(element.getChildren().get(0), owner);
    }
}

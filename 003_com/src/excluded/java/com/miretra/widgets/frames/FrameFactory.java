/*
 * Creates frames and windowlets from XML elements; frames pass it down so their whole subtree is
 * built by one factory.
 */
package com.miretra.widgets.frames;

import com.miretra.io.codec.xml.ElementNodeException;
import com.miretra.widgets.titled.TitledItem;

import org.jdom.Element;

public interface FrameFactory {

    public AbstractFrame createFrame(Element element,ParentFrame parent) throws ElementNodeException;
    
    public TitledItem createWindowlet(Element element) throws ElementNodeException;

}

/*
 * Builds frame objects from XML elements and creates windowlets by reflection. createFrame picks
 * the frame class from the element name or its type attribute and passes itself to each new frame,
 * so nested frames come from the same factory. createWindowlet loads the classname attribute and
 * uses either the no-arg constructor or one matching the configured parameter types.
 */
package com.miretra.widgets.frames;

import com.miretra.io.codec.xml.ElementNodeException;
import com.miretra.widgets.titled.TitledItem;

import java.lang.reflect.Constructor;

import org.jdom.Element;

/**
 * FrameFactory which creates frames by element type and windowlets by reflection
 * from their class names.
 */
public class DefaultFrameFactory implements FrameFactory {

    protected final Class[] windowletParamTypes;

    protected final Object[] windowletArgs;

    /**
     * No-args windowlet classes
     */
    public DefaultFrameFactory() {
        this(null,null);
    }

    public DefaultFrameFactory(Class[] windowletParamTypes, Object[] windowletArgs) {
        this.windowletParamTypes = windowletParamTypes;
        this.windowletArgs = windowletArgs;
    }

    /**{@inheritDoc}*/
    public AbstractFrame createFrame(Element e, ParentFrame parent) throws ElementNodeException {
        String name = e.getName();
        String type = e.getAttributeValue("type");

        // The element name is checked before the type attribute, so a perspective element becomes
        // a perspective whatever its type; any other element with no type attribute reaches the
        // last branch and reports type 'null'.
        if("perspective".equals(name)) {
            return new PerspectiveFrame(e,parent,this);
        } else if("split-frame".equals(type)) {
            return new SplitFrame(e,parent,this);
        } else if("tabbed-frame".equals(type)) {
            return new TabbedFrame(e,parent,this);
        } else if("windowlet".equals(type)) {
            return new WindowletFrame(e,parent,this);
        } else if("label".equals(type)) {
            return new LabelFrame(e,parent);
        } else {
            throw new ElementNodeException("Unknown frame type '" + type + "'");
        }
    }

    /**{@inheritDoc}*/
    public TitledItem createWindowlet(Element element) throws ElementNodeException {
        String classname = element.getAttributeValue("classname");

        // Any failure, such as an unknown class, no matching public constructor or a class that is
        // not a TitledItem, is rethrown with the class name.
        try {
            return instantiateWindowlet(classname);
        } catch (Exception e) {
            throw new ElementNodeException("Error instantiating windowlet " + classname,e);
        }
    }

    protected TitledItem instantiateWindowlet(String classname) throws Exception {
        Class cl = Class.forName(classname);
        // If either array is null the no-arg constructor is used; otherwise every windowlet class
        // needs a public constructor with exactly these parameter types, and all of them get the
        // same args array.
        if(windowletArgs==null || windowletParamTypes==null)
            return (TitledItem)cl.newInstance();
        else {
            Constructor c = cl.getConstructor(windowletParamTypes);
            return (TitledItem)c.newInstance(windowletArgs);
        }
    }

}

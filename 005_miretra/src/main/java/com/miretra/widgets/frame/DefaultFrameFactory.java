/*
 * Builds frame objects from XML definition elements, and windowlet content by reflection.
 * createFrame chooses the frame class from the element and passes this factory on, so nested
 * containers build their children with the same factory. Windowlets are loaded by class name and
 * constructed either with no arguments or with the constructor types and arguments given to this
 * factory.
 */
package com.miretra.widgets.frame;

import com.miretra.io.codec.xml.ElementNodeException;
import com.miretra.widgets.o.ContentSource;

import java.lang.reflect.Constructor;

import org.jdom2.Element;

public class DefaultFrameFactory implements FrameFactory {

    /**
     * Parallel arrays describing the windowlet constructor; when either is null, the no-argument
     * constructor is used instead.
     */
    protected final Class[] constructorTypes;
    protected final Object[] constructorArgs;

    public DefaultFrameFactory() {
        this(null, null);
    }

    public DefaultFrameFactory(Class[] constructorTypes, Object[] args) {
        this.constructorTypes = constructorTypes;
        this.constructorArgs = args;
    }

    public MaximizableFrame createFrame(Element frameDefinition,
                                        ContainerFrame parent) throws ElementNodeException {
        
        String frameElement = frameDefinition.getName();
        String frameType = frameDefinition.getAttributeValue("type");

        // The element name is tested first, so any element named perspective becomes a
        // PerspectiveFrame whatever its type attribute. Other elements are chosen by type alone,
        // and a missing type reaches the error with the text null.
        if ("perspective".equals(frameElement)) {
            return new PerspectiveFrame(frameDefinition, parent, this);
        } else if ("split-frame".equals(frameType)) {
            return new SplitFrame(frameDefinition, parent, this);
        } else if ("tabbed-frame".equals(frameType)) {
            return new TabbedFrame(frameDefinition, parent, this);
        } else if ("windowlet".equals(frameType)) {
            return new WindowletFrame(frameDefinition, parent, this);
        } else if ("label".equals(frameType)) {
            // Label frames get no factory because they build no children.
            return new LabelFrame(frameDefinition, parent);
          } else {
            throw new ElementNodeException("Unknown frame type '" + frameType + "'");
        }
    }

    public ContentSource createWindowlet(Element definition) throws ElementNodeException {

        String className = definition.getAttributeValue("classname");

        try {
            return this.instantiateWindowlet(className);
        } catch (Exception e) {
            // Any failure, such as an unknown class, no matching constructor or a failed cast, is
            // wrapped in ElementNodeException with the class name.
            throw new ElementNodeException("Error instantiating windowlet " + className, e);
        }
    }

    protected ContentSource instantiateWindowlet(String className) throws Exception {
        Class windowlet = Class.forName(className);

        // If either array is null, newInstance calls the public no-argument constructor. Otherwise
        // getConstructor needs a public constructor whose parameter types match constructorTypes
        // exactly.
        if (constructorArgs == null || constructorTypes == null)
            return (ContentSource) windowlet.newInstance();
        Constructor constructor = windowlet.getConstructor(constructorTypes);
        return (ContentSource) constructor.newInstance(constructorArgs);
    }

}

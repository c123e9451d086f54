package com.miretra.util.xml;

import com.miretra.util.io.OutputPrinter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Context for the application of a {@link Collector}.
 * This provides references to the element to which a 'collected' element will be added,
 * along with a map of values that are available to the collector.
 * <p>
 * The {@link #parent} is the context this one was created from.
 */
public class ElementContext {
    
    /**
     * Null only for a root context made with the public constructor.
     */
    private final ElementContext parent; 
    
    /**
     * Where collected state will be shipped out
     */
    final private Element element;
    
    /**
     * Arbitrary effectively-global values 
     */
    final private Map<String, Object> values;
    
    /**
     * Output shared with all child contexts; System.out if no stream was given
     */
    final public OutputPrinter out;
    
    public ElementContext(Element element, OutputStream out) {
        this.parent = null;
        this.element = element;
        this.values = new HashMap<String, Object>();
        // A null stream means output goes to System.out.
        this.out = out!=null ? new OutputPrinter(out)
                             : new OutputPrinter(System.out);
    }
    
    /**
     * Create an execution context that starts with a copy of the values of <code>copyFrom</code>.
     */
    protected ElementContext(Element e, ElementContext copyFrom) {
        this.parent = copyFrom;
        this.element = e;
        // The values are a shallow copy, so later puts in the parent are not seen by this context.
        this.values = new HashMap<String, Object>(copyFrom.values);
        // All contexts in one tree share the same printer.
        this.out = copyFrom.out;
    }
    
    /**
     * Create the next execution level
     */
    protected ElementContext createChild(Element newElem) {
        return new ElementContext(newElem, this);
    }
    
    final public Element getElement() {
        return element;
    }
    
    /**
     * Return a clone of the element in {@link #element} as the root of a new document.
     */
    final public Document toDocument() {
        // The clone detaches the element, because a JDOM element that already has a parent cannot
        // become a document root.
        return new Document((Element)element.clone());
    }
    
    /**
     * Write a clone of {@link #element} as a document out to a stream
     * @param o the stream to write to 
     */
    final public void writeTo(OutputStream o) {
        Document doc = new Document((Element)element.clone());
        try {
            XmlUtil.OUTPUTTER.output(doc , o);
        } catch (IOException e) {
            // Throws the checked IOException without wrapping it, even though the method does not
            // declare it.
            throw ElementContext.<RuntimeException>rethrow(e);
        }
    }
    
    final public void put(String name, Object value) {
        values.put(name, value);
    }
    /**
     * put into us, and all of our Parents
     */
    final public void putInherited(String name, Object value) {
        put(name, value);
        if (parent != null) {
            // Walks up to the root, writing the value into each ancestor; siblings that were
            // already created keep their own copies.
            parent.putInherited(name, value);
        }
    }
    
    final public Object get(String name) {
        return values.get(name);
    }
    
    /**
     * @param required if true, a missing value raises a {@link MissingParameterException}
     */
    final public Object getRequired(String name, boolean required) {
        try {
            Object ob = get(name);
            // A key that is mapped to null counts as missing.
            if (ob==null && required) throw new MissingParameterException(this, name);
            return ob;
        } catch (MissingParameterException e) {
            throw ElementContext.<RuntimeException>rethrow(e);
        }
    }
    
    /**
     * Throw a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Through erasure the cast does nothing, so the checked exception escapes unwrapped and
        // the return type is never reached.
        throw (T) thrown;
    }
    
}

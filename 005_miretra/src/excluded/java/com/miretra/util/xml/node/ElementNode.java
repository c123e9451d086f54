package com.miretra.util.xml.node;

import com.miretra.util.options.NestedOptions;
import com.miretra.util.options.OptionsStore;
import com.miretra.util.xml.MissingElementException;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Wraps a JDOM element as a node in a tree. Children register with their parent when constructed,
 * and reading children requires the node to be loaded.
 */
public abstract class ElementNode extends XmlUtils {

    protected final ElementNode parent;

    /** JDOM wrapped by this node */
    protected final Element element;

    protected final String nodeId;

    /** Child nodes that were constructed with this node as their parent */
    private final List children = new ArrayList();

    /**
     * True if this node has been loaded fully. This means that {@link #onLoad} has been called, or that loading was forced in the constructor.
     * 
     * @see #ensureLoaded
     * @see #isLoaded()
     */
    private boolean loaded = false;

    public ElementNode(Element element) {
        this(element, null);
    }

    public ElementNode(Element element, ElementNode parent) {
        this(element, parent, false);
    }

    public ElementNode(Element element, ElementNode parent, boolean forceLoaded) {
        this.parent = parent;
        this.element = element;
        // Null when the element has no id attribute.
        this.nodeId = element.getAttributeValue("id");

        if (parent != null) {
            // Child order is construction order. Children register even while the parent is not
            // loaded yet.
            parent.children.add(this);
        }

        // A force-loaded node never has onLoad called.
        if (forceLoaded) {
            this.loaded = true;
        }
    }

    /**
     * Marks this node as loaded and calls {@link #onLoad} the first time it is called.
     */
    public final void ensureLoaded(Object data) throws NodeException {
        if (!this.loaded) {
            // The flag is set before onLoad runs, so a reentrant ensureLoaded does nothing. If
            // onLoad throws, the node still counts as loaded and onLoad is not retried.
            this.loaded = true;
            this.onLoad(data);
        }
    }

    /**
     * @see #ensureLoaded
     */
    protected void onLoad(Object data) throws NodeException {
    }

    public final ElementNode getParent() {
        return this.parent;
    }

    public final Element getElement() {
        return this.element;
    }

    public final int childCount() {
        // Throws before loading, even if children have already registered.
        this.checkLoaded();
        return this.children.size();
    }

    public final ElementNode getChild(int i) {
        this.checkLoaded();
        return (ElementNode) this.children.get(i);
    }

    /**
     * Returns true if this node has been fully loaded. Typically used to prevent premature calls to {@link #childCount()}, which throws an
     * exception if the node has not been loaded.
     */
    public final boolean isLoaded() {
        return this.loaded;
    }

    public final void checkLoaded() {
        if (!this.loaded) {
            throw new IllegalStateException("Element not yet loaded: " + this.element);
        }
    }

    public String toString() {
        return copyElement(this.element).toString();
    }

    /**
     * Returns this nodes 'id' attribute, or null if it has none.
     */
    public String getId() {
        return this.nodeId;
    }

    /**
     * Finds and returns the immediate child with the given id, or null if none found. Passing in null just returns null.
     */
    public ElementNode findChild(String id) {

        if (id != null) {

            // Requires this node to be loaded. When ids repeat, the first matching child is
            // returned.
            for (int i = 0; i < this.childCount(); i++) {
                if (id.equals(this.getChild(i).getId())) {
                    return this.getChild(i);
                }
            }
        }

        return null;

    }

    /**
     * Returns this node if it is of the given class, otherwise the first descendant of that class, or null if none found
     * 
     * @param nodeClass The class to search for
     * @see Class#isInstance
     */
    public Object findByType(Class nodeClass) {

        // Depth-first, checking this node before its children. Every node searched below a
        // non-match must already be loaded.
        if (nodeClass.isInstance(this)) {
            return this;
        }

        for (int i = 0; i < this.childCount(); i++) {
            Object newFound = this.getChild(i).findByType(nodeClass);
            if (newFound != null) {
                return newFound;
            }
        }

        return null;

    }

    /**
     * Calls resetAll on every child node.
     */
    public void resetAll() {
        // Requires this node and every descendant to be loaded. Does nothing for a leaf unless
        // overridden.
        for (int i = 0; i < this.childCount(); i++) {
            this.getChild(i).resetAll();
        }
    }

    public void saveToFile(File target) throws IOException {
        FileOutputStream out = new FileOutputStream(target);
        try {
            // A detached copy of the element is written, so the element stays in its own tree.
            xmlOutputter.output(new Document((Element) this.element.clone()), out);
        }
        finally {
            // The stream is closed even if writing fails.
            out.close();
        }

    }

    public void collectInto(NestedOptions nestedOptions) {

        // Attaches every OptionsStore in the subtree, parents before children. Requires every node
        // to be loaded.
        if (this instanceof OptionsStore) {
            nestedOptions.attach((OptionsStore) this);
        }

        for (int i = 0; i < this.childCount(); i++) {
            this.getChild(i).collectInto(nestedOptions);
        }

    }

    /**
     * Requires the named attribute on the given element, converting {@link MissingElementException} into {@link NodeException} to make it
     * easier to handle within node classes.
     * 
     * @throws NodeException if the attribute is not present
     */
    public Attribute getAttribute(Element child, String name) throws NodeException {
        try {
            // A missing attribute surfaces as a NodeException.
            return requireAttribute(child, name);
        }
        catch (MissingElementException e) {
            throw new NodeException(e);
        }
    }

    /**
     * Same as {@link #requireChild(Element, String)} on this node's element, but converts {@link MissingElementException} to
     * {@link NodeException}
     * 
     * @throws NodeException if the element does not exist
     */
    public Element getChildElement(String name) throws NodeException {
        try {
            return requireChild(this.element, name);
        }
        catch (MissingElementException e) {
            throw new NodeException(e);
        }
    }

    /**
     * Same as {@link #getChildrenInRange(Element, String, int, int, String)} on this node's element, but converts
     * {@link MissingElementException} to {@link NodeException}
     */
    public List getElementList(String childName, int min, int max, String description) throws NodeException {
        try {
            return getChildrenInRange(this.element, childName, min, max, description);
        }
        catch (MissingElementException e) {
            throw new NodeException(e);
        }
    }

}

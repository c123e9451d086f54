package com.miretra.util.xml;

import com.miretra.util.properties.MapPropertyMap;
import com.miretra.util.properties.PropertyMap;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Code that can take a java object and add it to an XML document.
 */
abstract public class Collector {

    /**
     * Supports extra things for this collector like 'verbosity' and the likes.
     * Try and avoid making assumptions about data types of values in the map.
     */
    final private PropertyMap properties = new MapPropertyMap();
    
    /**
     * Child collectors
     */
    final private List<Collector> children = new ArrayList<Collector>();

    /**
     * Filters consulted by {@link #accepts(Object, int)}.
     */
    final private List<ElementFilter> filters = new ArrayList<ElementFilter>();
    
    /**
     * Max depth accepted by {@link #accepts(Object, int)}.
     */
    private int maxDepth = Integer.MAX_VALUE;

    /**
     * Add an {@link Element} for the current position in the tree.
     * 
     * @param ctx execution-specific hints about the current position in the tree.
     */
    public abstract void collect(ElementContext ctx);

    /**
     * @return the no. of child collectors stored here
     */
    final public int childCount() {
        // Counts only collectors added directly here, not grandchildren.
        return children.size();
    }

    /**
     * @return the child collector at <code>idx</code>
     */
    final public Collector getChild(int idx) {
        return children.get(idx);
    }

    /**
     * Add a child collector.
     * @return what was added
     */
    final public Collector addChild(Collector addThis) {
        children.add(addThis);
        return addThis;
    }

    /**
     * Add a child collector and set its verbosity property.
     * @return what was added
     */
    final public Collector addChildWithVerbose(Collector addThis, boolean verbose) {
        // Verbosity is stored in the child's own property map, so each child keeps its own
        // setting.
        addThis.setVerbose(verbose);
        children.add(addThis);
        return addThis;
    }
    
    /**
     * Adds a child with both verbosity and a depth limit set; a depth of zero or less means no
     * limit.
     */
    final public Collector addChildWithVerboseAndDepth(Collector addThis, boolean verbose, int depth) {
        addThis.setVerbose(verbose);
        addThis.setMaxDepth(depth);
        children.add(addThis);
        return addThis;
    }


    /**
     * This method returns the map of properties for this collector. Users of this
     * collector can extract and use arbitrary information stored in this map.
     * 
     * @return un-typed map of properties
     */
    final public PropertyMap getProperties() {
        return properties;
    }

    /**
     * Convenience for checking if this collector is 'verbose'
     * 
     * @param defaultValue returned if the property is not set
     * @return true if this collector is 'verbose'
     */
    final public boolean isVerbose(boolean defaultValue) {
        return getProperties().getBoolean("verbose", defaultValue);
    }

    /**
     * Set the 'verbose' property of this collector.
     * 
     * @param b
     */
    final public void setVerbose(boolean b) {
        getProperties().putBoolean("verbose", b);
    }

    /**
     * @param maxDepth sets the max-depth property later used by {@link #accepts(Object, int)};
     *                 values of zero or less mean no limit
     */
    final public void setMaxDepth(int maxDepth) {
        // Zero or negative becomes Integer.MAX_VALUE, so maxDepth is always positive afterwards.
        this.maxDepth = maxDepth>0 ? maxDepth
                                   : Integer.MAX_VALUE;
    }
    
    /**
     * Detect if this object should be collected, applying the depth limit and the filters.
     *  
     * @param objectWouldBeCollected the object checked by the filters. @see {@link #filters}
     * @param depth the depth of recursion
     * @return true if the depth is within the limit and every filter accepts the object
     */
    final protected boolean accepts(Object objectWouldBeCollected, int depth) {
        
        // depth limit
        if (maxDepth > 0 ) {
            // The limit itself is allowed: with maxDepth 3, depth 3 passes and depth 4 fails.
            if (depth > maxDepth) return false;
        }
        
        // any filter that does not accept the object rejects it
        for (ElementFilter f : filters) { 
            // Filters are checked in order and the first rejection stops the loop; with no
            // filters, every object within the depth limit passes.
            boolean isOffended = f.accept(objectWouldBeCollected);
            if (! isOffended) return false;
        }
        
        return true;
    }

    /**
     * Apply every child collector to a new child context of <code>child</code> for <code>java</code>.
     * 
     * @param child the current context
     * @param java the element the child contexts are created for
     */
    final protected void collectChildren(ElementContext child, Element java) {
        // Each child gets a fresh context built from the same current context, so values one child
        // puts are not seen by its siblings.
        for (int idx=0; idx < childCount(); idx++) {
            Collector child_i = getChild(idx);
            ElementContext child_i_parent = child.createChild(java);
            child_i.collect(child_i_parent);
        }
    }
    
    // Convenience Utility methods forwarded from the XmlUtil
    
    /**
     * Convenience method to set a {@link long} as an attribute
     */
    final public void setLongAttribute(Element e, String a, long l) {
        XmlUtil.setAttribute(e, a, String.valueOf(l));
    }
    
    /**
     * Convenience method to set a {@link boolean} as an  attribute
     */
    final public void setBooleanAttribute(Element e, String a, boolean b) {
        XmlUtil.setAttribute(e, a, String.valueOf(b));
    }

    /**
     * Set the attribute <code>name</code> in <code>e</code> to the double <code>value</code>
     * (converted to a String with using XmlUtil.FORMAT)
     */
    final protected void setDoubleAttribute(Element e, String name, double value) {
        // The text comes from XmlUtil.FORMAT, so it has at most four fraction digits and no
        // grouping.
        XmlUtil.setDoubleAttribute(e, name, value);
    }

    /**
     * Set the attribute <code>name</code> in <code>e</code> to the Number <code>value</code>.
     * 
     * @param name
     * @param value may be <code>null</code>
     */
    final protected void setNumberAttribute(Element e, String name, Number value) {
        XmlUtil.setNumberAttribute(e, name, value);
    }

    /**
     * Set the attribute <code>name</code> in <code>e</code> to <code>value</code>.
     * 
     * @param name
     * @param value may be <code>null</code>
     */
    public final void setAttribute(Element e, String name, Object value) {
       // A null value adds no attribute at all.
       XmlUtil.setAttribute(e, name, value);
    }

    /**
     * Add a child element with <code>name</code> to <code>e</code>
     */
    final public Element addChildElement(Element e, String name) {
        // Returns the new child element so the caller can fill it in.
        return XmlUtil.addChild(e, name);
    }

}

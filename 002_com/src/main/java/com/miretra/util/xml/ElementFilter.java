package com.miretra.util.xml;

/**
 * When collecting objects using {@link Collector}s we may choose to ignore certain
 * objects.
 */
public interface ElementFilter {
    
    /**
     * @param o being visited 
     * @return true if collection is OK, false if the object
     *          should not be collected.
     */
    boolean accept(Object o);
    
}

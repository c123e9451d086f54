package com.miretra.foundation.layering;

import com.miretra.wildcard.ParseContext;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;

/**
 * Maps hierarchy nodes to wildcard patterns and back, and gives the type and the separator
 * character used in those patterns.
 */
public interface PatternProvider {

    /**
     * Type names that getTypeFor may return.
     */
    public final static String BUNDLE_TYPE = "bundle";

    public final static String CLASS_TYPE = "class";

    /**
     * Returns the wildcard pattern for the specified element.
     * 
     * @param n
     *            The element whose pattern we seek.
     * @return The wildcard pattern representing the element.
     */
    public String getPatternFor(HierarchyNode n);

    /**
     * Returns the hierarchy node matching the specified pattern in the specified
     * scope.
     * 
     * @param pattern The pattern that is to be resolved.
     * @param scope The scope to which the pattern is to be resolved.
     * @return The element referenced by this pattern.
     */
    public HierarchyNode getHiNodeFor(Scope pattern, Graph scope);

    /**
     * Returns the type of the element that matches the specified
     * pattern.
     * 
     * @param pattern The pattern whose type we seek.
     * @return The type of the matching element.
     */
    public String getTypeFor(Scope pattern);
    

    /**
     * 
     * @return the element separator character associated with this provider
     */
    public char getHStringSeparator();
    
    /**
     * 
     * @return the well-formed form of the given context
     */
    public ParseContext makeWellFormed(ParseContext dc);
    
}

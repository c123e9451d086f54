package com.miretra.foundation.layering;

import com.miretra.util.pattern.PatternBaseException;
import com.miretra.foundation.hinode.HiNode;

import java.util.ArrayList;

/**
 * <p>
 * Interface for scope objects that are resolved as prescribed below.
 * </p>
 */
public interface Scope {

    /**
     * <p>
     * Resolves the internal scope container object to filter instances.
     * </p>
     */
    public ArrayList resolve(LayeringModel model) throws PatternBaseException;

    /**
     * <p>
     * Returns <tt>true</tt> if this pattern is empty (blank or null), otherwise <tt>false</tt>
     * </p>
     */
    public boolean isEmpty();

    /**
     * <p>
     * Returns the internal scope pattern container.
     * </p>
     */
    public Object getPattern();

    /**
     * <p>
     * Returns the internal reference to the resolved scope.
     * </p>
     */
    public Object getScope();
    
    /**
     * <p>
     * Returns the wildcard pattern associated with this scope.
     * </p>
     */
    public String getPatternText();

    /**
     * <p>
     * Returns the H-Node associated with this scope.
     * </p>
     */
    public HiNode getNode();
}

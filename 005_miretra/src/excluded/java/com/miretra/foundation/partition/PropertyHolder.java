package com.miretra.foundation.partition;

/**
 * Holds arbitrary attributes by key.
 */
public interface PropertyHolder extends Attributed {

    /** 
     * Store a value under a key.
     */
    public void putAttribute( Object key, Object value );

    /**
     * Get the value stored under a key.
     */
    public Object getAttribute( Object key );
}

package com.miretra.foundation.graph;

/**
 * Marker interface for the elements that make up a 
 * <code>Graph</code>
 */
public interface GraphElement {
}

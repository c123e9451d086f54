/*
 * Links a union-graph element to its source element on side 0 or 1.
 */
package com.miretra.foundation.graph.union;

import com.miretra.foundation.graph.GraphElement;

public interface Membership extends GraphElement {
    public GraphElement getElement(int side);
    public String describe();
}

/*
 * Edge made by a reversed layered graph's factory; it copies the original's flags and weight and
 * keeps its owning graph.
 */
package com.miretra.foundation.graph.d;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.b.DelegateEdge;

public class ReversedEdge extends DelegateEdge {

    final ReversedLayeredGraph owner;

    ReversedEdge(ReversedLayeredGraph owner, Node from, Node to, Edge original) {
        super(from, to, original);
        this.owner = owner;
    }
}

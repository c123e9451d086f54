package com.miretra.foundation.graph.analysis;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphIterator;
import com.miretra.foundation.graph.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

/**
 * Represents the strongly connected components of a Graph: portions which are
 * each fully connected <em>through their interior</em>.
 * 
 * <b>Note:</b> this class will only return strongly connected
 * <i>internal</i> portions of graphs (two or more nodes).
 */

public class StrongComponents {

    private final Graph graph;

    private final List components = new ArrayList();

    private int totalSize;

    private double density;

    /**
     * Uses two depth-first passes. The first records finishing order along outgoing edges. The
     * second walks incoming edges in reverse finishing order, so each tree it grows is one
     * strongly connected component.
     */
    public StrongComponents(Graph graph) {
        this.graph = graph;

        // make sure flags are clear on all nodes
        graph.clearMarks();

        // populate stack in order of exit from first pass DFS
        Stack s = new Stack();
        for (GraphIterator i = graph.nodeIterator(); i.hasNext();)
            finishOrder(i.next(), s);

        // do second pass, finding and storing strongly connected components
        graph.clearMarks();
        while (!s.isEmpty()) {
            Node n = (Node) s.pop();
            if (!n.marked) {
                List component = new ArrayList();
                collectComponent(n, component);
                // Single-node components are dropped, so they count toward neither totalSize nor
                // density.
                if (component.size() > 1) {
                    components.add(Collections.unmodifiableList(component));
                    totalSize += component.size();
                    density += Math.pow(component.size(), 2);
                }
            }
        }

        // Density is the square root of the summed squared component sizes over the graph's node
        // count. For example, components of 3 and 4 in a 10-node graph give sqrt(25)/10 = 0.5. It
        // stays 0 when no component has two or more nodes.
        if (density > 0)
            density = Math.pow(density, 0.5) / graph.getNodes().size();
    }

    private void finishOrder(Node n, Stack s) {
        if (n.marked)
            return;

        n.marked = true;
        for (EdgeIterator i = n.iterateEdges(0); i.hasNext();)
            finishOrder(i.next().to, s);

        s.push(n);
    }

    private void collectComponent(Node n, List component) {
        if (n.marked)
            return;

        component.add(n);
        n.marked = true;

        for (EdgeIterator i = n.iterateEdges(1); i.hasNext();)
            collectComponent(i.next().from, component);
    }

    public Graph getGraph() {
        return graph;
    }

    public int getComponentCount() {
        return components.size();
    }

    public List getComponent(int i) {
        return (List) components.get(i);
    }

    public int getMaxSize() {
        int max = 0;
        for (int i = 0; i < getComponentCount(); i++) {
            List cl = getComponent(i);
            if (cl.size() > max)
                max = cl.size();
        }
        return max;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public double getDensity() {
        return density;
    }

}

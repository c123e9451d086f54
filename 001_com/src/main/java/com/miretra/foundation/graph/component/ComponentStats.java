/*
 * Finds the strongly connected components of a directed graph with the two depth-first passes of
 * Kosaraju's algorithm, keeping only those with more than one node. The constructor does all the
 * work and overwrites the nodes' shared marked flags in both passes; the getters only read its
 * results.
 */
package com.miretra.foundation.graph.component;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

/**
 * Finds the strongly connected components of a graph that have more than one
 * node.
 */
public class ComponentStats {

    public ComponentStats(Graph graph) {

        this.graph = graph;

        // forward step
        graph.clearMarks();
        // Nodes are pushed as their forward visit finishes, so the last node to finish is on top
        // and the backward pass starts from it.
        Stack<Node> endNodes = new Stack<Node>();
        NodeIterator it = graph.nodeIterator();
        while (it.hasNext()) {
            visitForward(it.next(), endNodes);
        }

        // backward step
        graph.clearMarks();
        // Marks are cleared again because the forward pass marked every node, and without this the
        // backward pass would collect nothing.
        while (!endNodes.isEmpty()) {
            Node n = endNodes.pop();
            if (!n.marked) {
                List<Node> comp = new ArrayList<Node>();
                visitBackward(n, comp);
                // Single-node components are dropped, so nodeCount and score cover only components
                // of two or more nodes.
                if (comp.size() > 1) {
                    components.add(Collections.unmodifiableList(comp));
                    nodeCount += comp.size();
                    score += Math.pow(comp.size(), 2.0);
                }
            }
        }

        // For example, components of 3 and 4 nodes in a 10-node graph give 9 + 16 = 25, square
        // root 5, score 0.5; with no kept component the score stays 0.
        if (score > 0.0) {
            score = Math.pow(score, 0.5) / graph.getNodes().size();
        }

    }

    private final Graph graph;

    private final List<List<Node>> components = new ArrayList<List<Node>>();

    private int nodeCount;

    private double score;

    private void visitForward(Node n, Stack<Node> endNodes) {

        if (!n.marked) {
            n.marked = true;
            EdgeCursor cs = n.iterateEdges(0);
            while (cs.hasNext()) {
                Node next = cs.next().to;
                visitForward(next, endNodes);
            }
            endNodes.push(n);
        }

    }

    private void visitBackward(Node n, List<Node> comp) {

        if (!n.marked) {
            comp.add(n);
            n.marked = true;

            EdgeCursor cs = n.iterateEdges(1);
            while (cs.hasNext()) {
                Node next = cs.next().from;
                visitBackward(next, comp);
            }
        }

    }

    public Graph getGraph() {
        return graph;
    }

    public int componentCount() {
        return components.size();
    }

    public List<Node> getComponent(int index) {
        return components.get(index);
    }

    /**
     * Returns 0 when no component of two or more nodes was found.
     */
    public int maxComponentSize() {

        int max = 0;

        for (int i = 0; i < componentCount(); i++) {
            List comp = getComponent(i);
            if (comp.size() > max) {
                max = comp.size();
            }
        }

        return max;

    }

    public int getNodeCount() {
        return nodeCount;
    }

    /**
     * A pseudo-score over all components: the square root of the summed
     * squared component sizes, divided by the number of nodes in the graph.
     */
    public double getScore() {
        return score;
    }

}

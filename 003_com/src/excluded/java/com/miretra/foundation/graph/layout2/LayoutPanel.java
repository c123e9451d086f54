/*
 * Draws a LayoutGraph as a Swing component. setGraph stores the graph, gives each node pixel
 * bounds from its layer index and column, and then repaints. paintComponent draws edges between
 * the centres of those bounds and then draws the nodes over them. Bounds are computed only in
 * setGraph, so changes to the public gap or size fields show up only after setGraph is called
 * again.
 */
package com.miretra.foundation.graph.layout2;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.NodeIterator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

public class LayoutPanel extends JComponent {

    public LayoutPanel() {
        super();
        setPreferredSize(new Dimension(1200, 1000));
        setBackground(Color.WHITE);
        setOpaque(true);
    }

    /** Driving graph */
    private LayoutGraph layoutGraph;

    /** 
     * Defines how far apart the layer columns are  
     */
    public int horizontalGap = 3;

    /**
     * Defines how far apart layers are 
     */
    public int verticalGap = 20;

    /**
     * The size of the nodes in the layout
     */
    public int nodeHeight = 2, nodeWidth = 2;

    public void setGraph(LayoutGraph graph) {
        layoutGraph = graph;
        // Bounds must be set before repainting, because paintComponent reads them for both edges
        // and nodes.
        assignBounds(graph);
        repaint();
    }

    /**
     * Assign all the x,y and width values to the nodes 
     */
    private void assignBounds(LayoutGraph graph) {

        for(int i = 0; i<graph.layerCount(); i++) {

            // With the defaults (nodeHeight 2, verticalGap 20), layer 3 starts at y = 3 * 22 = 66.
            int y = i * (nodeHeight+verticalGap);

            LayoutNode[] layerNodes = graph.getLayer(i);
            for(int j = 0; j<layerNodes.length; j++) {
                LayoutNode node = layerNodes[j];
                // getColumn gives an assigned column priority over the layer position, so with the
                // defaults, column 4 maps to x = 4 * (2 + 3) = 20.
                int x = node.getColumn() * (nodeWidth+horizontalGap);
                node.bounds.x = x;
                node.bounds.y = y;
                node.bounds.width = nodeWidth;
                node.bounds.height = nodeHeight;
            }
        }
    }

    /**
     * Draw the edges and then the nodes
     */
    @Override
    protected void paintComponent(Graphics graph) {

        // Before setGraph is called, nothing is painted, not even the white background.
        if(layoutGraph==null) {
            return;
        }

        Graphics2D g = (Graphics2D) graph;
        g.setPaint(Color.WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setPaint(Color.BLACK);

        // Draw edges ...
        for(EdgeIterator it = layoutGraph.edgeIterator(); it.hasNext();) {
            Edge e = (Edge) it.next();
            LayoutNode from = (LayoutNode) e.from;
            LayoutNode to = (LayoutNode) e.to;
            // Edges are drawn before nodes so that the node rectangles cover the line ends.
            g.drawLine((int) from.bounds.getCenterX(), (int) from.bounds.getCenterY(), (int) to.bounds.getCenterX(), (int) to.bounds.getCenterY());
        }

        for(NodeIterator nit = layoutGraph.nodeIterator(); nit.hasNext();) {
            LayoutNode node = (LayoutNode) nit.next();
            // Marker and dummy nodes only switch to gray and fill nothing, so they show up only as
            // bends in the edge lines.
            if(node.hasMarker() || node.toString().startsWith("Dummy ")) {
                g.setPaint(Color.GRAY);
            } else {
                g.setPaint(Color.BLUE);
                g.fill(node.bounds);
                g.setPaint(Color.WHITE);

                // Label nodes that are wide enough
                if(nodeWidth>20) {
                    g.drawString(String.valueOf(node.barycenter((byte) 1, true)), node.bounds.x, node.bounds.y+10);
                    g.drawString(node.toString(), node.bounds.x, node.bounds.y+25);
                    g.drawString(String.valueOf(node.barycenter((byte) 0, true)), node.bounds.x, node.bounds.y+40);
                }

            }
        }
    }
}

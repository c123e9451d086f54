/*
 * Swing component that draws a LayoutGraph. setGraph stores the graph, computes each node's bounds
 * from its layer and effective column, and then repaints. Painting draws every edge as a line
 * between the centres of the two nodes' bounds, then fills the bounds of each non-dummy node.
 * Bounds are only computed in setGraph, so later changes to gaps, sizes or columns appear only
 * after setGraph is called again.
 */
package com.miretra.foundation.graph.layout;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.NodeCursor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

public class LayoutView extends JComponent {
  
  private LayoutGraph graph;
  
  public int horizontalGap = 3;
  public int verticalGap = 20;
  
  public int nodeHeight = 2;
  public int nodeWidth = 2;
  
  public LayoutView() {
    setPreferredSize(new Dimension(1200, 1000));
    setBackground(Color.WHITE);  
    setOpaque(true);    
  }
  
  public void setGraph(LayoutGraph graph) {
    this.graph = graph;
    layoutNodes(graph);
    repaint();
  }
  
  // sets the graph layout locations for the specified graph, taking into account the
  // horizontal and vertical gap settings and the node height and width
  private void layoutNodes(LayoutGraph graph) {
    for (int i = 0; i < graph.getLayerCount(); i++) {
      // Each layer is one row. With the default height 2 and gap 20, layer 3 starts at y = 3 * 22
      // = 66.
      int y = i * (nodeHeight + verticalGap);
      LayoutNode[] nodes = graph.nodesInLayer(i);
      for (int j = 0; j < nodes.length; j++) {
        LayoutNode node = nodes[j];             
        // x comes from the effective column, not the array position, so columns forced by
        // ColumnAssigner are shown. With the defaults, column 4 gives x = 4 * 5 = 20.
        int x = node.effectiveColumn() * (nodeWidth + horizontalGap);
        node.bounds.x = x;
        node.bounds.y = y;
        node.bounds.width = nodeWidth;
        node.bounds.height = nodeHeight;
      }     
    }    
  }
  
  @Override
  protected void paintComponent(Graphics g) {
    if (graph == null) return;
    
    Graphics2D g2 = (Graphics2D) g;
    
    g2.setPaint(Color.WHITE);
    g2.fillRect(0, 0, getWidth(), getHeight());
    
    g2.setPaint(Color.BLACK);
    
    EdgeIterator it = graph.edgeIterator();
    while (it.hasNext()) {
      GraphEdge edge = it.next();
      LayoutNode up = (LayoutNode) edge.upper;
      LayoutNode down = (LayoutNode) edge.lower;
      
      g2.drawLine((int) up.bounds.getCenterX(), (int) up.bounds.getCenterY(), (int) down.bounds.getCenterX(), (int) down.bounds.getCenterY());
      
    }
    
    NodeCursor cursor = graph.nodeIterator();
    
    while (cursor.hasNext()) {
      LayoutNode node = (LayoutNode) cursor.next();
      
      // Dummy nodes only set the paint and are never filled, so they show only where their edges
      // meet.
      if (node.isDummy() || node.toString().startsWith("Dummy ")) {
        g2.setPaint(Color.GRAY);
      } else {
        g2.setPaint(Color.BLUE);
        g2.fill(node.bounds);
        g2.setPaint(Color.WHITE);
        if (nodeWidth > 20) {
          // Passing true recomputes and stores each average while painting. Direction 1 is drawn
          // above the name and direction 0 below it.
          g2.drawString(String.valueOf(node.average((byte) 1, true)), node.bounds.x, node.bounds.y + 10);
          g2.drawString(node.toString(), node.bounds.x, node.bounds.y + 25);
          g2.drawString(String.valueOf(node.average((byte) 0, true)), node.bounds.x, node.bounds.y + 40);        
        }        
      }
    
    }
  }
  
}

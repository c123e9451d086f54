package com.miretra.widgets.graphview;

import com.miretra.util.task.BackgroundTask;
import com.miretra.util.task.TaskHost;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.graph.layout.LayoutApplier;
import com.miretra.foundation.graph.layout.NodeEdgeSizer;
import com.miretra.foundation.partition.AsIsPartitioner;
import com.miretra.foundation.partition.InferredEdge;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.PartitionNode;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Recursively laying out the canvas, by applying DEFAULT_LAYOUT on
 * each level. It does so in concert with the node factory of the panel,
 * which creates the nodes with a PNode ui as the canvas components.
 * <p>
 */
public class GraphLayoutTask extends BackgroundTask implements NodeEdgeSizer{

  final GraphView  panel;
  final AsIsPartitioner model;
  final int iterations; 

  /**
   * Being static, this layout is shared by every task.
   */
  public static final LayoutApplier DEFAULT_LAYOUT = new LayoutAdapter();
  
  public GraphLayoutTask(TaskHost host, GraphView panel, AsIsPartitioner model, int iterations) {
    super(host);
    this.panel = panel;
    this.model = model;
    this.iterations=iterations;
  }

  public AsIsPartitioner getModel() {
    return model;
  }

  @Override
  protected void execute() throws Exception {
    
    setStatusText("Laying out...");

    // Layout starts at the root partition, and nested partitions are handled recursively.
    layoutNodes(model.getRootNode());
  }

  /*
   * Doing a recursive descent (depth-first) over the partition levels.
   */
  private PBounds layoutNodes(PartitionNode level) {

    // Levels are laid out depth-first, so a group's bounds are known before its overview node is
    // sized.
    Graph graph = level.getGraph();

    List allElements = new ArrayList();

    /*
     * 1) Lay out the child nodes, and get the resulting bounds.
     */

    NodeIterator nodeIter = graph.nodeIterator();
    while (nodeIter.hasNext()) {
      InferredNode node = (InferredNode) nodeIter.next();

      /*
       * It is a partition, OverviewNode?
       */
      PNode nodeUi;
      PartitionNode partNode = node.getHGNode().getGroup();
      if (partNode != null) {
        // The child level is laid out first. Its total bounds become both the view bounds and the
        // size of the overview node.
        PBounds childBounds = layoutNodes(partNode);
        OverviewNode gui = panel.getNodeFactory().createOverviewNode(panel, node);
        gui.setViewBounds(childBounds);
        gui.setBounds(childBounds);
        nodeUi = gui;
      }

      /*
       * Create the node UI - decide the type at run-time
       */
      else {
        nodeUi = panel.getNodeFactory().createNode(panel, node);
      }

      // A missing UI aborts the task, because nodeSize needs a UI on every node.
      if (nodeUi == null) {
        throw new IllegalStateException("UIFactory did not provide a UI for "
            + node);
      }  

      // The link must exist before applyLayout, which reads node sizes through nodeSize.
      UiLinks.setNodeUi(node, nodeUi);

      allElements.add(nodeUi);
    }

    /*
     * 2) After creating all the GUI components for level nodes,
     * create the edges as well.
     */

    EdgeIterator edgeIter = graph.edgeIterator();
    while (edgeIter.hasNext()) {
      InferredEdge edge = (InferredEdge) edgeIter.next();

      // Edges are created only after every node of the level has a UI.
      EdgeNode e = panel.getNodeFactory().createEdgeNode(panel, edge);

      UiLinks.setEdgeUi(edge, e);

      PNode labelUi = e.getCanvasNode();
      // Both the edge and its label count towards the level's bounds.
      allElements.add(e);
      allElements.add(labelUi);
    }

    // This task is passed as the NodeEdgeSizer, so the layout reads sizes and writes positions
    // through the methods below.
    GraphLayoutTask.DEFAULT_LAYOUT.applyLayout(graph,this,iterations);
    
    /*
     * 3) We have applied the layout on the nodes. Now need to
     * track the total bounds of the elements (nodes and edges on
     * this level).
     */
    PBounds bounds = new PBounds();
    // Bounds are summed after layout so that they reflect final positions. A level without
    // elements yields an empty PBounds.
    for (Iterator it=allElements.iterator();it.hasNext();) {
   
      PNode node = (PNode)it.next();
      bounds.add(node.getBoundsReference());
    }
    
    return bounds;
  }

  private PBounds expandBounds(PNode node, int pixels) {
    PBounds bounds = node.getUnionOfChildrenBounds(null);
    bounds.setRect(bounds.getX()-pixels, bounds.getY()-pixels,
    		bounds.getWidth()+2*pixels, bounds.getHeight()+2*pixels);
    return bounds;
  }

  
  /**
   * When the node has no UI or its bounds are empty, this warns and returns a zero size, so the
   * layout continues.
   */
  public Dimension2D nodeSize(Node graphNode) {
    PNode node = UiLinks.getNodeUi((InferredNode) graphNode);
    // Dimension holds ints, and setSize rounds up, so a width of 10.2 becomes 11.
    Dimension2D d = new Dimension();
    if (node != null) {
      PBounds bounds = node.getBoundsReference();
      if (!bounds.isEmpty()) {
        d.setSize(bounds.width, bounds.height);  
      } else {
        System.err.println("Unexpected layout state - empty bounds on "+graphNode);
      }
    } else {
      System.err.println("Unexpected layout state - no ui for "+graphNode);
      new Exception().printStackTrace();
    }
    
    return d;
  }


  public Dimension2D edgeSize(Edge edge) {
    PNode node = UiLinks.getEdgeUi((InferredEdge) edge).getCanvasNode();
    PBounds bounds = node.getBoundsReference();
    if (bounds.isEmpty()) {
      System.err.println("Unexpected layout state");
    }
    Dimension2D d = new Dimension();
    d.setSize(bounds.width, bounds.height);
    return d;
  }

  /**
   * This assumes layoutNodes already linked a UI to the node.
   */
  public void setNodeLocation(Node graphNode, Point2D location) {
    PNode node = UiLinks.getNodeUi((InferredNode) graphNode);
    node.setX(location.getX());
    node.setY(location.getY());
  }

  public void setEdgeLabelLocation(Edge edge, Point2D location) {
    EdgeNode edgeNode = UiLinks.getEdgeUi((InferredEdge) edge);
    edgeNode.getCanvasNode().setX(location.getX());
    edgeNode.getCanvasNode().setY(location.getY());
  }

  public void setBendPoints(Edge edge, Point2D[] location) {
    UiLinks.getEdgeUi((InferredEdge)edge).setBendPoints(location);
  }  
}

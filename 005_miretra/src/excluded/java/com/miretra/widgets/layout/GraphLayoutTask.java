/*
 * A cancellable background task that lays out a partition hierarchy's graphs for the canvas.
 * Starting from the root group, it makes a UI node for every graph node, recursing into nested
 * groups so that each group node gets the bounds of its laid-out contents. It also makes an edge
 * UI for every dependency. Each UI is stored on its model object through NodeUiRegistry. The
 * shared layouter then reads sizes and writes positions through the LayoutClient methods here,
 * which find those UIs again in the registry.
 */
package com.miretra.widgets.layout;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.graph.layout.LayoutClient;
import com.miretra.foundation.graph.layout.Layouter;
import com.miretra.foundation.partition.Dependency2;
import com.miretra.foundation.partition.HierarchyView;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.PartitionGroup;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.threads.CancellableThread;
import com.miretra.util.threads.ThreadListener;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GraphLayoutTask extends CancellableThread implements LayoutClient {
  final ViewContext uiFactory;
  final HierarchyView layoutRoot;
  final int layoutMode;
  final boolean animated;
  /**
   * This layouter is static, so every layout task uses the same instance.
   */
  public static final Layouter defaultLayouter = new GraphLayouter2();

  public GraphLayoutTask(ThreadListener threadListener, ViewContext nodeContext, HierarchyView modelInfo, int layoutMode, boolean animated) {
    super(threadListener);
    this.uiFactory = nodeContext;
    this.layoutRoot = modelInfo;
    this.layoutMode = layoutMode;
    this.animated = animated;
  }

  public HierarchyView getLayoutRoot() {
    return this.layoutRoot;
  }

  @Override
  protected void execute() throws Exception {
    message("Laying out...");
    layoutGroup(this.layoutRoot.getRoot());
  }

  // lays out nested groups first so each group node can be sized to its contents
  private PBounds layoutGroup(PartitionGroup partitionGroup) {
    // Only this group's direct child graph is handled here; deeper levels are reached by the
    // recursion below.
    Graph graph = partitionGroup.getChildGraph();

    List list = new ArrayList();

    NodeIterator nodeIterator = graph.nodes();
    while (nodeIterator.hasNext()) {
      InferredNode inferredNode = (InferredNode)nodeIterator.next();
      PNode pNode = null;
      // A non-null group means the node is itself a partition, so its contents are laid out before
      // this level.
      PartitionGroup partitionGroup2 = inferredNode.getGroup().asGroup();
      if (partitionGroup2 != null) {
        PBounds pBounds = layoutGroup(partitionGroup2);
        PartitionGroupNode partitionGroupNode = this.uiFactory.getNodeFactory().createPartitionNode(this.uiFactory, inferredNode);
        // The group node receives the union bounds of its inner layout, which the layouter later
        // reads as its size through getItemSize.
        partitionGroupNode.updateBounds(pBounds);
        partitionGroupNode.setBounds(pBounds);
        pNode = partitionGroupNode;
      }
      else {
        pNode = this.uiFactory.getNodeFactory().createTextNode(this.uiFactory, inferredNode);
      }

      if (pNode == null) {
        throw new IllegalStateException("UIFactory did not provide a UI for " + inferredNode);
      }
      // Registration must happen before layout, because getItemSize and setItemLocation look the
      // UI up here.
      NodeUiRegistry.setNodeUI(inferredNode, pNode);

      list.add(pNode);
    }

    EdgeIterator edgeIterator = graph.edges();
    while (edgeIterator.hasNext()) {
      Dependency2 dependency2 = (Dependency2)edgeIterator.next();

      GraphNodeUI graphNodeUI = this.uiFactory.getNodeFactory().createEdgeNode(this.uiFactory, dependency2);

      NodeUiRegistry.setEdgeUI(dependency2, graphNodeUI);

      // Both the edge UI and its label node are added to the list, so the returned bounds cover
      // edge paths as well as labels.
      PNode labelNode = graphNodeUI.getNode();

      list.add(graphNodeUI);
      list.add(labelNode);
    }

    // The layouter calls back into this object to read sizes and to set node positions, edge label
    // positions and bend points.
    defaultLayouter.layout(graph, this, this.layoutMode, this.animated);

    // The union is taken after layout, so it reflects the final positions. A graph with no nodes
    // or edges yields an empty PBounds.
    PBounds pBounds2 = new PBounds();
    Iterator iterator = list.iterator();
    while (iterator.hasNext()) {
      PNode childNode = (PNode)iterator.next();
      pBounds2.add(childNode.getBoundsReference());
    }

    return pBounds2;
  }

  /**
   * Grows the union of the children's bounds by the margin on every side. For example, (10, 10,
   * 100, 50) with margin 5 becomes (5, 5, 110, 60).
   */
  private PBounds inflateBounds(PNode pNode, int margin) {
    PBounds pBounds = pNode.getUnionOfChildrenBounds(null);
    pBounds.setRect(pBounds.getX() - margin, pBounds.getY() - margin, pBounds.getWidth() + (2 * margin), pBounds.getHeight() + (2 * margin));
    return pBounds;
  }

  /**
   * The size stays 0x0 when the node has no UI or its bounds are empty. Both cases are logged, and
   * the missing-UI case also logs a stack trace.
   */
  public Dimension2D getItemSize(GraphNode graphNode) {
    Dimension2D size = new Dimension();

    PNode pNodeUi = NodeUiRegistry.getNodeUI((InferredNode)graphNode);
    if (pNodeUi != null) {
      PBounds pBoundsReference = pNodeUi.getBoundsReference();

      if (!pBoundsReference.isEmpty()) {
        size.setSize(pBoundsReference.width, pBoundsReference.height);
      }
      else {
        HeadwayLogger.info("Unexpected layout state - empty bounds on " + graphNode);
      }
    }
    else {
      HeadwayLogger.info("Unexpected layout state - no ui for " + graphNode);
      HeadwayLogger.logStackTrace(new Exception());
    }
    return size;
  }

  public Dimension2D getContainerSize(GraphEdge edge) {
    PBounds pBoundsReference = NodeUiRegistry.getEdgeUI((Dependency2)edge).getNode().getBoundsReference();

    // Empty bounds are only logged; the zero size is still returned.
    if (pBoundsReference.isEmpty()) {
      HeadwayLogger.info("Unexpected layout state");
    }
    Dimension2D size = new Dimension();
    size.setSize(pBoundsReference.width, pBoundsReference.height);
    return size;
  }

  /**
   * This assumes a UI was registered for the node during layoutGroup.
   */
  public void setItemLocation(GraphNode graphNode, Point2D point2D) {
    PNode pNodeUi = NodeUiRegistry.getNodeUI((InferredNode)graphNode);
    pNodeUi.setX(point2D.getX());
    pNodeUi.setY(point2D.getY());
  }

  public void setContainerLocation(GraphEdge edge, Point2D point2D) {
    GraphNodeUI edgeUI = NodeUiRegistry.getEdgeUI((Dependency2)edge);
    edgeUI.getNode().setX(point2D.getX());
    edgeUI.getNode().setY(point2D.getY());
  }

  /**
   * The bend points go to the edge UI unchanged.
   */
  public void setContainerBends(GraphEdge edge, Point2D[] point2DArr) {
    NodeUiRegistry.getEdgeUI((Dependency2)edge).setBends(point2DArr);
  }
}

package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.filter.HiDicerView;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.seaview.pages.PageRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Collects structure changes between graphs:
 * <ul>
 * <li>Traverses the current hinode tree (found as the collection root) and
 * writes info for any hinodes with changes.</li>
 * <li>Control of detail level:
 * <ul>
 * <li>Elements <tt>hinode</tt> for hinodes with design changes</li>
 * <li>(with detail) Matrices obtained as per {@link MatrixCollector}</li>
 * </ul>
 * </li>
 * </ul>
 *
 */
public class DesignChangesCollector extends CollectorBase {

  /**
   * One shared instance. Only its addMatrix is called here, never its collect.
   */
  private static final MatrixCollector matrixCollector = new MatrixCollector();

  /**
   * Collects structure changes between graphs:
   * <ul>
   * <li>Traverses the current hinode tree (found as the collection root) and
   * writes info for any hinodes with changes.</li>
   * <li>Control of detail level:
   * <ul>
   * <li>Elements <tt>hinode</tt> for hinodes with design changes</li>
   * <li>(with detail) Matrices obtained as per {@link MatrixCollector}</li>
   * </ul>
   * </li>
   * </ul>
   */
  public void collect(PageRegistry registry) throws Exception {

    // set up root
    Element root = addChild(registry.getOutput(), "design-changes");

    // traverse lite view, searching out changes
    HiDicerView view = (HiDicerView) registry.getResult(
        "lite-view", true);
    // Changes are gathered first, parent before its children, so hinode elements come out in that
    // pre-order.
    List changes = new ArrayList();
    collectChanges(view.root, changes);

    // add an element for each change we found
    for (Iterator iter = changes.iterator(); iter.hasNext();) {

      // grab the next change
      HinodeChange change = (HinodeChange) iter.next();

      // present these details in hinode element
      Element ele = addChild(root, "hinode");
      // With full false, the name written is the hinode's path string rather than its short label.
      writeHinode(ele, change.hinode, false);

      // matrix data?
      if (isDetailed(false)) {
        // The matrix is of the changed hinode's own graph: its children and the edges among them.
        matrixCollector.addMatrix(ele, change.graph);
      }

    }

  }

  /**
   * Collects any changes involving children of <tt>node</tt>
   */
  private void collectChanges(HierarchyNode node, List changes) {

    // This graph's nodes wrap the hinode's children. A change is any child or edge that has a
    // status.
    Graph graph = node.getGraph();

    // any changes here?
    HinodeChange change = null;
    // The scan stops at the first changed child or edge, so a hinode is listed at most once.
    for (NodeIterator iter = graph.nodeIterator(); iter.hasNext()
        && change == null;) {
      com.miretra.foundation.graph.Node item = iter.next();

      // if any child's different
      if (statusOf( (HierarchyNode) item.value) != null) {
        change = new HinodeChange(node, graph);
      }

      // same goes for edges
      for (EdgeIterator ei = item.edgeIterator(0); ei
          .hasNext()
          && change == null;) {
        Edge e = ei.next();
        // A changed edge marks the parent hinode as changed, just as a changed child does.
        if (statusOf(e) != null)
          change = new HinodeChange(node, graph);
      }
    }

    // note if different
    if (change != null) {
      changes.add(change);
    }

    // go down into children
    for (com.miretra.foundation.filter.NodeIterator ni = node.childIterator(); ni
        .hasNext();) {
      HierarchyNode hin = ni.next();
      // Every child is visited, changed or not, so changes below unchanged hinodes are still
      // found.
      collectChanges(hin, changes);
    }

  }

  /**
   * Writes me out as a new <tt>hinode</tt> element as a child of <tt>root</tt>.
   * Adds type + status, and steps down into descendents.
   */
  private void writeHinodeTree(Element root, HierarchyNode hin) {

    // set up the root
    Element ele = new Element("hinode");
    Graph g = hin.getGraph();

    // any changes directly over my children?
    for (NodeIterator ni = g.nodeIterator(); ni.hasNext();) {
      com.miretra.foundation.graph.Node node = ni.next();
      HierarchyNode child = (HierarchyNode) node.value;
      if (statusOf(child) != null) {
        Element cele = addChild(ele, "child");
        writeNode(cele, node, true);
      }
    }

    // any changes over edges?
    for (EdgeIterator ei = g.edgeIterator(); ei.hasNext();) {
      Edge e = ei.next();
      String st = statusOf(e);
      if (st != null) {
        Element eele = addChild(ele, "edge");
        addProperty(eele, "status", st);
        writeNode(addChild(eele, "from"), e.from, true);
        writeNode(addChild(eele, "to"), e.to, true);
      }
    }

    // qualify if nonempty
    if (ele.getChildren().size() > 0) {
      writeHinode(ele, hin, false);
      root.getChildren().add(ele);
    }

    // now see what lies beneath, if we dare
    for (com.miretra.foundation.filter.NodeIterator ni = hin.childIterator(); ni
        .hasNext();) {
      this.writeHinodeTree(root, ni.next());
    }

  }

  /**
   * Adds a new child to <tt>root</tt> that describes the HierarchyNode wrapped
   * by <tt>node</tt>
   */
  private void writeNode(Element root, com.miretra.foundation.graph.Node node, boolean full) {
    writeHinode(root, (HierarchyNode) node.value, full);
  }

  /**
   * With full true, name is the short label; otherwise it is the whole path string.
   */
  private void writeHinode(Element root, HierarchyNode node, boolean full) {
    addProperty(root, "name", full ? node.getLabel(false) : node.getPathString(false));
    addProperty(root, "type", node.getTypeName());
    addProperty(root, "status", statusOf(node));
    // level is the hinode's depth in the tree.
    addProperty(root, "level", node.getDepth());
  }

  /**
   * Pairs a changed hinode with the graph over its children, kept for matrix output.
   */
  private class HinodeChange {

    final HierarchyNode hinode;

    final Graph graph;

    HinodeChange(HierarchyNode hinode, Graph graph) {
      this.hinode = hinode;
      this.graph = graph;
    }

  }

}

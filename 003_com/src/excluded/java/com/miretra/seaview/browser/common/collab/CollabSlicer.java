/*
 * Computes, for one hierarchy element, the graph nodes it links to in each edge direction, both
 * direct neighbours and everything reachable beyond them, and wraps them in a CollabResult.
 * forModel keeps one slicer per model as an attachment, so the built graph and its cached node
 * count are reused across calls to slice. slice runs the traversal in ClosureSets, then adds the
 * intersections of the two directions.
 */
package com.miretra.seaview.browser.common.collab;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.SliceSource;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.seaview.browser.ProjectBrowser;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CollabSlicer {

  private final com.miretra.foundation.filter.Graph model;
  private final Graph graph;

  /**
   * Minus one means not yet counted; getNodeCount fills it on the first call and never refreshes
   * it afterwards.
   */
  private int cachedSize = -1;

  // elements
  public static final int LOCAL_SIZE = 0;

  // direct links
  public static final int SUPPLIERS = 1;
  public static final int CONSUMERS = 3;

  // closures
  public static final int SUPPLIERS_CLOSURE = 2;
  public static final int CONSUMERS_CLOSURE = 4;

  // intersections of collaboration
  public static final int INTERSECTION_REFERENCED = 5;
  public static final int INTERSECTION_CLOSURE = 6;

  public static final int LAST_TYPE = 6;

  public static final String getLabel(int slice) {

    switch (slice) {
      case LOCAL_SIZE:
        return "local size";
      case SUPPLIERS:
        return "suppliers";
      case CONSUMERS:
        return "consumers";
      case SUPPLIERS_CLOSURE:
        return "suppliers closure";
      case CONSUMERS_CLOSURE:
        return "consumers closure";
      case INTERSECTION_REFERENCED:
        return "intersection of referenced";
      case INTERSECTION_CLOSURE:
        return "intersection of closure";
      default:
        throw new IndexOutOfBoundsException();
    }

  }

  public static CollabSlicer forModel(ProjectBrowser host, com.miretra.foundation.filter.Graph model) {
    // The model attachment keyed by this class serves as a per-model cache; if it is cleared, the
    // next call builds a new slicer and graph.
    CollabSlicer pb = (CollabSlicer) model.getAttachment(CollabSlicer.class);
    if (pb == null) {
      // use the collaboration slice of the analysis as the graph to work on
      pb = new CollabSlicer(model, host.getContext().getAnalysis().getCollaborationSlicer());
      model.putAttachment(CollabSlicer.class, pb);
    }
    return pb;
  }

  // privates

  private CollabSlicer(com.miretra.foundation.filter.Graph model, SliceSource ss) {
    this.model = model;
    this.graph = model.getOrBuild(ss, true);
  }

  public Graph getGraph() {
    return this.graph;
  }

  /**
   * @return the size of our graph
   */
  public int getNodeCount() {
    if (cachedSize == -1) {
      cachedSize = this.graph.getNodes().size();
    }
    return cachedSize;
  }

  public CollabResult slice(HierarchyNode element) {

    ClosureSets cs = new ClosureSets(element);

    // Order is direct then closure for direction 0, the same for direction 1, then the two
    // intersections, matching the indexes of CollabSet's type constants.
    Set[] sets = {
      cs.directSets[0],
      cs.closureSets[0],
      cs.directSets[1],
      cs.closureSets[1],
      intersect(cs.directSets),
      intersect(cs.closureSets) };

    return new CollabResult(this, element, sets);
  }

  private Set intersect(Set[] setArray) {
    // Copies the first set so neither input is changed, and uses only the first two entries;
    // {a,b,c} and {b,c,d} give {b,c}.
    Set intersection = new HashSet(setArray[0]);
    intersection.retainAll(setArray[1]);

    return intersection;
  }

  public class ClosureSets {

    final HierarchyNode element;

    final Set directNodes = new HashSet();
    final Set[] directSets = { new HashSet(), new HashSet() };
    final Set[] closureSets = { new HashSet(), new HashSet() };

    ClosureSets(HierarchyNode element) {

      this.element = element;

      // here we find the self = those nodes inside element
      for (NodeIterator nit = graph.nodeIterator(); nit.hasNext();) {
        Node n = nit.next();
        HierarchyNode curNode = element.getTree().findNode(n, true);
        // Nodes whose hierarchy node is the element itself or lies beneath it count as inside;
        // both traversals stop at them.
        if (curNode.isSelfOrDescendantOf(element))
          directNodes.add(n);
      }

      // here we find all the direct links in each direction, walking
      // the closure from every node found outside the self

      for (byte j = 0; j < 2; j++) {

        for (Iterator it = directNodes.iterator(); it.hasNext();) {
          Node n = (Node) it.next();

          for (EdgeIterator eit = n.edgeIterator(j); eit.hasNext();) {
            Node foundNode = eit.next().getEndpoint(j);
            // A neighbour is recorded once per direction even when several inside nodes reach it,
            // and only then is its closure walked.
            if (!directNodes.contains(foundNode) &&
                !directSets[j].contains(foundNode)) {
              directSets[j].add(foundNode);
              walkClosure(foundNode, j);
            }
          }
        }

      }

    }

    Set getClosureSet() {
      return CollabSlicer.this.intersect(closureSets);
    }

    private void walkClosure(Node startNode, byte direction) {

      // Checking membership before recursing stops cycles from looping. Each node is added at most
      // once per direction, and the start node is added too, so each closure set contains its
      // direct set.
      if (!closureSets[direction].contains(startNode)) {
        closureSets[direction].add(startNode);

        for (EdgeIterator it = startNode.edgeIterator(direction); it.hasNext();) {
          Node target = it.next().getEndpoint(direction);

          if (!directNodes.contains(target))
            walkClosure(target, direction);
        }
      }

    }

  }

}

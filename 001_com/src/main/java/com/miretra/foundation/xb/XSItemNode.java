/*
 * Holds a model graph with its builder and tracks how it differs from another snapshot of the same
 * model. mergeFrom marks everything as added and then unmarks whatever the delta also holds;
 * collectChanges gathers dirty nodes and removed-flagged edges and feeds each node and edge to the
 * builder's delta; finish then either applies those removals or clears every mark, and empties the
 * pending lists and, with a builder, the delta. Change collection works only when the builder is a
 * GraphBuilder. Separately, applyTransforms renames customizable named elements through a
 * replacement set and counts the names applied or cleared.
 */
package com.miretra.foundation.xb;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;
import com.miretra.util.pattern.ReplacementSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

/**
 * Model graph together with its builder
 */
public class XSItemNode {

  public final Graph model;

  public final XBBuilder builder;

  private final List items = new ArrayList();

  private int appliedCount = 0;
  private int clearedCount = 0;
  private int requestedCount = 0;

  private final List pendingNodes = new ArrayList();

  @SneakyThrows
  public XSItemNode(Graph model, XBBuilder builder) {
    // Both arguments are required, and an empty model is refused unless the builder allows one.
    if (model == null || builder == null) {
      throw new IllegalArgumentException();
    }
    if (model.getNodes().size() == 0 && !builder.allowsEmptyModel()) {
      throw new EmptyBaseException("Empty model!");
    }
    else {
      this.model = model;
      this.builder = builder;
      this.graphBuilder = builder instanceof GraphBuilder ? (GraphBuilder) builder : null;
    }
  }

  public static Edge createEdge(Node from, Node to, int kind) {
    return createEdgeFlagged(from, to, kind, false);
  }

  // 16777216 flags an added edge, 33554432 a removed one
  private static Edge createEdgeFlagged(Node from, Node to, int kind, boolean weight) {
    if (from == null || to == null || from == to) {
      return null;
    }
    Edge e = from.findEdge(to);
    // An existing edge only loses its removed flag; a new one is created flagged as added.
    if (e != null) {
      e.setFlag(33554432, false);
    }
    else {
      // mark as new
      e = from.getEdge(to, false);
      e.setFlag(16777216, true);
      // and not as removed
      e.setFlag(33554432, false);
    }
    e.addFlag(kind);
    // createEdge always passes false, so its edges end with weight 1.
    if (weight) {
      e.incrementWeight();
    }
    else {
      e.setWeight(1);
    }
    return e;
  }

  public void mergeFrom(XSItemNode delta, boolean collapse) {
    // After this, whatever stays marked is in this model but missing from the delta.
    markAll(true);

    NodeIterator it = delta.model.nodeIterator();
    while (it.hasNext()) {
      Node n = it.next();

      Node match = model.findNode(n);
      if (match != null) {
        ((XBaseElement) match.item).setMarked(false);
        continue;
      }
      // With collapse, delta nodes absent here are added and flagged dirty; without it they are
      // ignored.
      if (collapse) {
        match = model.addNode(n.item);
        ((XBaseElement) match.item).setDirty(true);
      }
    }

    EdgeCursor ei = delta.model.edgeIterator();
    while (ei.hasNext()) {
      Edge e = ei.next();
      Node match_from = model.findNode(e.from);
      // An edge is matched only when both endpoints have matches here; a matched edge loses its
      // added flag, and with collapse a missing one is created carrying the removed flag.
      if (match_from != null) {
        Node match_to = model.findNode(e.to);
        if (match_to != null) {
          Edge match = match_from.findEdge(match_to);
          if (match != null) {
            match.setFlag(16777216, false);
            continue;
          }
          else if (collapse) {
            match_from.getOrCreateEdge(match_to).setFlag(33554432, true);
          }
        }
      }
    }

  }

  public void markAll(boolean as_added) {
    NodeIterator ni = model.nodeIterator();
    while (ni.hasNext()) {
      // Items that fail the cast are skipped by the empty catch.
      try {
        ((XBaseElement) ni.next().item).setMarked(as_added);
      }
      catch (Exception x) {
      }
    }
    EdgeCursor ei = model.edgeIterator();
    while (ei.hasNext()) {
      try {
        Edge edge = ei.next();
        // Edges already flagged removed keep their added flag as it is.
        if (!edge.hasFlag(33554432)) {
          edge.setFlag(16777216, as_added);
        }
      }
      catch (Exception x) {
      }
    }
  }

  private List<Node> newNodes = new ArrayList();
  private List<Edge> newEdges = new ArrayList();

  public void collectChanges() {
    
    if (this.hasBuilder()){      
      // Emptying the lists first means repeated calls do not duplicate entries in them.
      clearPending();
      NodeIterator ni = model.nodeIterator();
      while (ni.hasNext()) {
        Node n = ni.next();
        if (((XBaseElement) n.item).isDirty()) {
          newNodes.add(n);
        }
        getBuilder().getDelta().maybeAdd(n);
        
        // Every edge reached from each node goes to the delta; only removed-flagged ones are
        // queued for disconnecting.
        EdgeCursor ei = n.iterateEdges(0);
        while (ei.hasNext()) {
          Edge e = ei.next();
          if (e != null) {
            if (e.hasFlag(33554432)) {
              newEdges.add(e);
            }
            getBuilder().getDelta().maybeAdd(e);
          }
        }
      }
    } 
    
  }

  public void applyChanges() {
    // Uses the lists from collectChanges: dirty nodes lose all their edges, then removed-flagged
    // edges are disconnected.
    if (this.hasBuilder()){            
      Iterator it = newNodes.iterator();
      while (it.hasNext()) {
        Node n = (Node) it.next();
        if (n != null) {
          n.removeAllEdges();
        }
      }
      it = newEdges.iterator();
      while (it.hasNext()) {
        Edge e = (Edge) it.next();
        if (e != null) {
          e.disconnect();
        }
      }
    }
  }

  public void finish(boolean abort) {
    // Aborting clears every node mark and added flag instead of applying anything.
    if (abort) {
      markAll(false);
    }
    else {
      applyChanges();
    }
    clearPending();
    if (this.hasBuilder()){      
      getBuilder().clearDelta();
    }
    
  }

  private void clearPending() {
    newEdges.clear();
    newNodes.clear();
  }

  public void recordNode(Node n) {
    pendingNodes.add(n);
  }

  public List getPendingNodes() {
    return pendingNodes;
  }

  /**
   * Applies user specified naming requests to the application of the model
   */
  public void applyTransforms(ReplacementSet replacements, Job job) {
    Task e = new Task(job, "Applying transformations");
    job.onTaskStart(e);
    runTransforms(replacements);
    job.onTaskEnd(e);
  }

  private void runTransforms(ReplacementSet replacements) {
    requestedCount = replacements == null ? 0 : replacements.size();

    // Also runs when earlier replacements were applied, so an empty or null set resets names set
    // before.
    if (requestedCount > 0 || appliedCount > 0) {
      appliedCount = 0;
      clearedCount = 0;
      NodeIterator nodes = model.nodeIterator();
      while (nodes.hasNext()) {
        XBaseElement item = (XBaseElement) nodes.next().item;
        if (item instanceof NamedElement) {
          NamedElement named_item = (NamedElement) item;
          if (named_item.isCustomizable()) {
            String old_name = named_item.getName();
            // The name is reset before mapping so an unmatched item falls back to no user name; a
            // mapping that changes the default name counts one applied, otherwise a non-null
            // earlier name counts one cleared.
            named_item.setName(null);
            String full_name = named_item.defaultName();
            String mapped_name = replacements == null ? full_name : replacements.replaceAll(full_name, named_item).toString();
            if (!mapped_name.equals(full_name)) {
              named_item.setName(named_item.decorate(mapped_name));
              appliedCount++;
            }
            else if (old_name != null) {
              clearedCount++;
            }
          }
        }
      }
    }

  }
  
  public boolean transformChanged( ReplacementSet replacements ){
    requestedCount = replacements == null ? 0 : replacements.size();
    // Same test runTransforms uses to decide whether to run, and it also records the requested
    // count.
    if (requestedCount > 0 || appliedCount > 0) {
      return true;
    } else {
      return false;
    }
  }

  public void clearMarks() {
    clearedCount = 0;
    NodeIterator nodes = model.nodeIterator();
    while (nodes.hasNext()) {
      XBaseElement item = (XBaseElement) nodes.next().item;
      if (item instanceof NamedElement) {
        NamedElement named = (NamedElement) item;
        if (named.hasName()) {
          named.setName(null);
          clearedCount++;
        }
      }
    }
  }

  public int getAppliedCount() {
    return appliedCount;
  }

  public int getClearedCount() {
    return clearedCount;
  }

  public List getItems() {
    return items;
  }

  private GraphBuilder graphBuilder = null;

  public boolean hasBuilder() {
    return graphBuilder != null;
  }

  public GraphBuilder getBuilder() {
    return graphBuilder;
  }

}

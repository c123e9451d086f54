/*
 * Records the nodes and edges of a StateGraph refresh, grouped by change state, plus counts of
 * items still present and the time from construction to finish. Items go into per-state lists
 * indexed directly by the state they report when added. StateGraph.computeDelta fills the lists
 * and the package-visible counters, then calls finish, which makes every list read-only. After
 * that, further adds throw UnsupportedOperationException.
 */
package com.miretra.foundation.graph.vol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a snapshot of the changes to nodes and edges that have taken place
 * in a Graph since the previous refresh.
 */

public class Delta {

  /**
   * These mirror the StatefulItem values 0, 1 and 2, so callers can pass them straight to the
   * count and list getters.
   */
  public static final int ADDED_INDEX = StatefulItem.ADDED;
  public static final int REMOVED_INDEX = StatefulItem.REMOVED;
  public static final int CHANGED_INDEX = StatefulItem.CHANGED;

  // ------------------------------------------------------------------------
  // Fields

  private final StateGraph graph;

  /**
   * Indexed by ADDED=0, REMOVED=1 and CHANGED=2. An UNCHANGED item (3) has no slot, so addNode
   * would throw ArrayIndexOutOfBoundsException; computeDelta adds only items whose state is not
   * UNCHANGED.
   */
  private final List/*<GraphNode>*/[] nodesByState = { 

      new ArrayList(), 
      new ArrayList(), 
      new ArrayList()
  };

  /**
   * Only ADDED and REMOVED have slots, so adding an edge in state CHANGED or UNCHANGED throws
   * ArrayIndexOutOfBoundsException.
   */
  private final List/*<GraphEdge>*/[] edgesByState = {

      new ArrayList(), 
      new ArrayList() 
  };

  /**
   * The number of nodes and edges still present in this snapshot.
   */
  int nodesUnchanged, edgesUnchanged;

  private long startTime, endTime;


  // ------------------------------------------------------------------------
  // Construction

  public Delta(StateGraph graph) {
    this.graph = graph;
    // The start time is taken at construction; setStartTime can replace it.
    startTime = System.currentTimeMillis();
  }

  public void addNode(GraphNode node) {
    // The state is read once here, so a later state change does not move the item to another list.
    nodesByState[node.getState()].add(node);
  }

  public void addEdge(GraphEdge edge) {
    edgesByState[edge.getState()].add(edge);
  }

  /**
   * Records the end time and makes the lists read-only.
   */
  void finish() {

    endTime = System.currentTimeMillis();

    // Each slot is replaced by an unmodifiable view; before finish, getNodes and getEdges return
    // the live mutable lists.
    for (int i = 0; i < nodesByState.length; i++)
      nodesByState[i] = Collections.unmodifiableList(nodesByState[i]);

    for (int i = 0; i < edgesByState.length; i++)
      edgesByState[i] = Collections.unmodifiableList(edgesByState[i]);

  }

  // ------------------------------------------------------------------------
  // Accessor methods - nodes

  public int getNodeCount(int index) {
    return nodesByState[index].size();
  }

  public GraphNode getNode(int state, int ix) {
    return (GraphNode) nodesByState[state].get(ix);
  }

  public List getNodes(int type) {
    return nodesByState[type];
  }

  // ------------------------------------------------------------------------
  // Accessor methods - edges

  public int getEdgeCount(int index) {
    return edgesByState[index].size();
  }

  public GraphEdge getEdge(int state, int ix) {
    return (GraphEdge) edgesByState[state].get(ix);
  }

  public List getEdges(int state) {
    return edgesByState[state];
  }


  // ------------------------------------------------------------------------
  // Accessor methods - counts and timing

  public int getNodesUnchanged() {
    return nodesUnchanged;
  }

  public int getEdgesUnchanged() {
    return edgesUnchanged;
  }

  public long getDuration() {
    // Before finish, endTime is still 0 and the result is negative; a start of 1000 and a finish
    // at 1250 give 250 ms.
    return endTime - startTime;
  }

  // ------------------------------------------------------------------------
  // String representations

  public String toString() {

    StringBuffer buffer = new StringBuffer();
    buffer.append("[Delta: ");
    buffer.append("nodesAdded=").append(getNodeCount(StatefulItem.ADDED));
    buffer.append("; nodesRemoved=").append(getNodeCount(StatefulItem.REMOVED));
    buffer.append("; nodesChanged=").append(getNodeCount(StatefulItem.CHANGED));
    // No edgesChanged entry is printed because edges have no CHANGED list.
    buffer.append("; edgesAdded=").append(getEdgeCount(StatefulItem.ADDED));
    buffer.append("; edgesRemoved=").append(getEdgeCount(StatefulItem.REMOVED));
    buffer.append("]");

    return buffer.toString();
  }


  /**
   * Starts with the toString summary, then adds a section only for non-empty lists, each item on
   * its own line indented four spaces.
   */
  public String describe() {

    StringBuffer buffer = new StringBuffer();

    buffer.append(toString()).append("\n");

    List items = getNodes(StatefulItem.ADDED);
    if (items.size() > 0) {
      buffer.append("Added Nodes ...\n");
      for (Iterator it = items.iterator(); it.hasNext();)
        buffer.append("    ").append(it.next()).append("\n");
    }

    items = getNodes(StatefulItem.REMOVED);
    if (items.size() > 0) {
      buffer.append("Removed Nodes ...\n");
      for (Iterator it = items.iterator(); it.hasNext();)
        buffer.append("    ").append(it.next()).append("\n");
    }

    items = getNodes(StatefulItem.CHANGED);
    if (items.size() > 0) {
      buffer.append("Changed Nodes ...\n");
      for (Iterator it = items.iterator(); it.hasNext();)
        buffer.append("    ").append(it.next()).append("\n");
    }

    items = getEdges(StatefulItem.ADDED);
    if (items.size() > 0) {
      buffer.append("Added Edges ...\n");
      for (Iterator it = items.iterator(); it.hasNext();)
        buffer.append("    ").append(it.next()).append("\n");
    }

    items = getEdges(StatefulItem.REMOVED);
    if (items.size() > 0) {
      buffer.append("Removed Edges ...\n");
      for (Iterator it = items.iterator(); it.hasNext();)
        buffer.append("    ").append(it.next()).append("\n");
    }

    return buffer.toString();
  }

	/**
	 * @param startTime The start time to set.
	 */
	public void setStartTime(long startTime) {
		// Overrides the start time recorded at construction, which shifts getDuration.
		this.startTime = startTime;
	}
}

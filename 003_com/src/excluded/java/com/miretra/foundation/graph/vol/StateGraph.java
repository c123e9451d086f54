package com.miretra.foundation.graph.vol;

import com.miretra.common.xml.ElementHandler;
import com.miretra.common.xml.Persistable;
import com.miretra.common.xml.XmlWriter;
import com.miretra.common.settings.Settings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A graph base class whose nodes and edges track their change state, with
 * support for saving and loading. Subclasses implement the abstract factory
 * methods.
 */
public abstract class StateGraph implements Persistable, ElementHandler {

  private final Map/*<key,GraphNode> */nodes;

  private Object context;


  public StateGraph() {
    nodes = new HashMap();
  }

  // ------------------------------------------------------------------------
  // Graph management methods

  public final void reset() {
    nodes.clear();
    context = null;
  }

  public final int nodeCount() {
    return nodes.size();
  }


  public final int countNotUnchanged() {
    int count = 0;
    for (Iterator it = nodeIterator(); it.hasNext();)
      if (((StatefulItem) it.next()).getState() != StatefulItem.UNCHANGED)
        count++;

    return count;
  }


  /**
   * Adds a node to the graph. Each node must have a unique key.
   */
  public final GraphNode addNode(GraphNode newNode) {
    // The new node has already replaced any earlier node with the same key when the exception is
    // thrown.
    if (nodes.put(newNode.getKey(), newNode) != null)
      throw new IllegalArgumentException("Graph already contains a node with key " + newNode.getKey());

    return newNode;
  }


  /**
   * Gets the node with the specified key, or null if no matching node in the
   * graph.
   */
  public final GraphNode getNode(Object key) {
    return (GraphNode) nodes.get(key);
  }

  /**
   * Gets an iterator which walks a copy of the graph's node list. The iterator
   * is thus safe from the problems caused by modifying the graph dynamically.
   */
  public final Iterator nodeIterator() {
    return nodeIterator(true); // default to safe mode
  }

  /**
   * Configurable iterator. If copy is false has same problems as hashmap value
   * iterator when graph is modified concurrently.
   */
  public final Iterator nodeIterator(boolean copy) {

    Collection live = nodes.values();

    // The copy costs one list per call but lets callers add or remove nodes while iterating.
    return (copy) ? new ArrayList(live).iterator() : live.iterator();
  }


  // ------------------------------------------------------------------------
  // Benchmarking


  /**
   * Sets the graph's context. If the context is this graph itself, the
   * benchmark flag is set on all nodes and their edges, otherwise it is
   * cleared.
   */
  public final void setContext(Object context) {
    // Clearing first resets the flag on every node before the new context decides it again.
    if (this.context != null) {
      clearContext();
    }
    this.context = context;

    if (context != null) {
      // Only a context that is this graph itself sets the flag; any other non-null context clears
      // it.
      if (context == this)
        propagateFlag(true);
      else
        propagateFlag(false);
    }
  }

  public final void clearContext() {
    this.context = null;
    propagateFlag(false);
  }

  public Object getContext() {
    return context;
  }

  private void propagateFlag(boolean flag) {
    for (Iterator it = nodeIterator(); it.hasNext();)
      ((GraphNode) it.next()).propagateBenchmark(flag);
  }

  // ------------------------------------------------------------------------
  // Id sequence, used to number nodes while saving.


  public static long sequence;

  /**
   * The counter is static, so it is shared by every graph and saves must not overlap.
   */
  public static Long nextSequence() {

    return new Long(++sequence);
  }

  private void resetSequence() {
    sequence = 0;
  }

  private void clearNodeIds() {
    for (Iterator it = nodeIterator(); it.hasNext();)
      ((GraphNode) it.next()).id = null;
  }

  // ------------------------------------------------------------------------
  // Object factory abstract methods

  public abstract Delta createMonitor(IRefreshMonitor r);

  /**
  * Creates a node for the specified key.
  */

  public abstract GraphNode createNode(Object key);


  /**
  * Creates the edge between from and to.
  */
  public abstract GraphEdge createEdge(GraphNode from, GraphNode to);


  /**
  * Creates edge from settings.
  */
  public abstract GraphEdge createEdge(GraphNode from, GraphNode to, Settings node);


  /**
   * Creates edge and links it to existing nodes using supplied map.
   */

  public abstract GraphEdge loadEdge(Settings node, HashMap nodeMap);

  /**
   * Creates node from settings.
   */

  public abstract GraphNode loadNode(Settings node);


  // ------------------------------------------------------------------------
  // Loading/saving delegated methods

  public static String rootTag = "graph";

  /**
   * Saves this graph to the specified writer.
   */
  public void save(XmlWriter writer) {

    // The node pass must come first: it assigns ids, and edges read those ids in the edge pass.
    resetSequence();

    writer.openTag(rootTag);

    for (Iterator it = nodeIterator(); it.hasNext();) {
      GraphNode node = (GraphNode) it.next();
      node.writeTo(writer);
    }

    int nodeCount = 0;
    int edgeCount = 0;

	for (Iterator it = nodeIterator(); it.hasNext();) {
		GraphNode node = (GraphNode) it.next();
		edgeCount += node.saveEdges(writer);
		nodeCount++;
	}

	System.out.println("[INFO] Saved "+nodeCount+" nodes ...");
	System.out.println("[INFO] Saved "+edgeCount+" edges ...");
    
    // Ids only exist for the duration of the save; afterwards getNodeId throws until the next save
    // or load.
    clearNodeIds();

    writer.closeTag(rootTag);

  }


  private HashMap loadedNodes;

  public void startElement(String name, Settings node) throws Exception {

    // The root tag starts a new map from saved id to node, and node elements must precede the
    // edges that use it.
    if (rootTag.equals(name))

      loadedNodes = new HashMap();

    else if ("node".equals(name)) {

      // addNode throws when a loaded node repeats the key of a node already in the graph.
      GraphNode aNode = addNode(loadNode(node));
      loadedNodes.put(aNode.getNodeId(), aNode);

    } else if ("edge".equals(name))

      loadEdge(node, loadedNodes);
  }

  public void endElement(String name) throws Exception {
    if (rootTag.equals(name)) {
      // Loaded ids are cleared and the map dropped once the root element closes.
      clearNodeIds();
      loadedNodes.clear();
      loadedNodes = null;
    }
  }


  // ------------------------------------------------------------------------
  // Delta creation

  /**
   * Creates a delta of the changed nodes and edges, and drops dead items
   * from the graph.
   */
  public final Delta computeDelta() {

    Delta delta = new Delta(this);

    // ------------------------------------------------------------------------
    // Scan the nodes

    for (Iterator nit = nodeIterator(false); nit.hasNext();) {

      GraphNode node = (GraphNode) nit.next();

      // Scan the edges
      for (Iterator eit = node.edgeIterator(); eit.hasNext();) {
        GraphEdge edge = (GraphEdge) eit.next();

        // A benchmarked item counts as present even when it is not alive.
        if (edge.isAlive() || edge.isBenchmark()) {
          // Edge still present, record it only if its state changed

          delta.edgesUnchanged++;

          if (edge.getState() != StatefulItem.UNCHANGED)
            delta.addEdge(edge);

        } else if (edge.getState() == StatefulItem.REMOVED) { // Record and drop

          delta.addEdge(edge);
          eit.remove();

        } else if (edge.isAlive() || edge.isBenchmark()) {
          System.err.println("Warning: state error on edge " + edge + " // " + edge.describeState());

        } else {
          eit.remove();
        }
      }

      // Determine state of this node
      if (node.isAlive() || node.isBenchmark()) {

        delta.nodesUnchanged++;

        if (node.getState() != StatefulItem.UNCHANGED)
          delta.addNode(node);

      } else if (node.getState() == StatefulItem.REMOVED) { // Record and drop

        delta.addNode(node);
        nit.remove();

      } else if (node.isAlive() || node.isBenchmark()) {
        System.err.println("Warning: state error on node " + node + " // " + node.describeState());

      } else {
        nit.remove();
      }

    }

    delta.finish();

    return delta;

  }
}

package com.miretra.foundation.graph.vol;

import com.miretra.common.xml.XmlWriter;
import com.miretra.common.settings.Settings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A node of a StateGraph, holding its outgoing edges keyed by target node key
 * and a reference count of incoming edges.
 */

public abstract class GraphNode extends StatefulItem {

  protected final StateGraph graph;

  private final Map/*<key,GraphEdge> */edges;

  private int refCount;

  /**
   * Persistence id; assigned while saving or loading and cleared afterwards.
   */
  Long id;

  /**
   * Creates a node within the specified graph.
   */
  public GraphNode(StateGraph graph) {
    
    this.graph =graph; 

    edges = new HashMap();
    refCount = 0;
    id = null;
  }


  /**
   * Reads the attributes written by writeTo and writeDetails; a missing or non-numeric id or rc
   * throws.
   */
  public GraphNode(StateGraph graph, Settings node) {
    
    super(node);
    
    this.graph =graph; 

    edges = new HashMap();
    id = new Long(node.getString("id"));
    refCount = new Integer(node.getString("rc")).intValue();
  }

  // ------------------------------------------------------------------------
  // Serialization

  public String getTypeName() {
    return "node";
  }



  public void writeDetails(XmlWriter writer) {
    // Each save takes the next number from the shared sequence, so the first node saved gets 1.
    id = StateGraph.nextSequence();
    writer.attribute("id", id.toString());
    writer.attribute("rc", new Integer(refCount).toString());
  }

  /**
   * Saves all edges outgoing from this node.
   */

  public int saveEdges(XmlWriter writer) {
    int count = 0;
    for (Iterator it = edgeIterator(); it.hasNext();) {
      GraphEdge edge = (GraphEdge) it.next();
      edge.writeTo(writer);
      count++;
    }

    return count;
  }


  //------------------------------------------------------------------------
  // Abstract methods

/**
  * Returns an object that uniquely identifies this node within the context
  * of the containing graph.
  */
  public abstract Object getKey();
  
  public abstract Set getNeighborKeys();
  
  public abstract String getLabel();
  
  
  final public Long getNodeId(){
  	
  	if (id==null)
  		throw new IllegalStateException("id cannot be null");
  	
  	return id;
  }


  // ------------------------------------------------------------------------
  // Edge management methods

  /**
  * Creates an edge to the specified descendant and add it to this node.
  * @throws IllegalStateException if an edge already exists with node (must check with
  * getEdge() first.
  */
  public final GraphEdge edgeTo(GraphNode to) {
    return putEdge(to, graph.createEdge(this, to));
  }

  public final GraphEdge edgeTo(GraphNode to, Settings ancestor) {
    return putEdge(to, graph.createEdge(this, to, ancestor));
  }

  private GraphEdge putEdge(GraphNode to, GraphEdge newEdge) {
    // The edge map is keyed by the target's key, so a node holds at most one edge per target.
    if (edges.put(to.getKey(), newEdge) != null)
      throw new IllegalStateException();

    return newEdge;
  }

  
  public final Iterator edgeIterator() {
  	
    return edges.values().iterator();
  }

  public final GraphEdge getEdge(GraphNode node) {
	  	
    return (GraphEdge) edges.get(node.getKey());
  }

  public final int getRefCount() {
    return refCount;
  }

  
  public String toString() {
	  
    return String.valueOf(getKey());
  }


  public String describe() {
    return toString() + " [" + refCount + "]";
  }

  // ------------------------------------------------------------------------
  // Refresh methods

  /**
   * Reconciles this node's outgoing edges with its current neighbour keys,
   * updating the edge states and the reference counts of the target nodes.
   * A removed node keeps no live neighbours, so all its edges become REMOVED.
   */
  public final void updateEdgeStates() {

    int state = getState();
    // Unchanged nodes keep their edges as they are.
    if (state == StatefulItem.UNCHANGED)
      return;

    setAlive(state != StatefulItem.REMOVED);

    // Neighbour keys are removed from this set as edges are matched; for a removed node it is the
    // shared empty set, which stays empty.
    Set neighbors = (state == StatefulItem.REMOVED)

        ? Collections.EMPTY_SET // removed node has no live neighbours

        : getNeighborKeys();


    // Reconcile edges with neighbour set
    for (Iterator it = edges.entrySet().iterator(); it.hasNext();) {

      Map.Entry entry = (Map.Entry) it.next();

      Object id = entry.getKey();

      GraphEdge edgeDetail = (GraphEdge) entry.getValue();


      if (neighbors.contains(id)) {

        if (!edgeDetail.isAlive()) {
          // edge was not alive before, so it is new
          edgeDetail.setState(StatefulItem.ADDED);
          edgeDetail.setAlive(true);

          // increase refcount on target node
          GraphNode to = graph.getNode(id);

          if (to == null)
            System.err.println("Warning: Internal logic error on added edge " + edgeDetail); 
          else
            to.refCount++;

        } else {
          // edge was alive and still exists, so it is unchanged
          edgeDetail.setState(StatefulItem.UNCHANGED);
          edgeDetail.setAlive(true);
        }

        // remove target id from neighbours set
        neighbors.remove(id);

      } else {
        // Neighbor no longer in set
        boolean wasAlive = edgeDetail.isAlive();
        edgeDetail.setState(StatefulItem.REMOVED);
        edgeDetail.setAlive(false);

        // A dead edge no longer holds a reference on its target.
        if (!wasAlive)
          continue;

        // The entry key is the target's key, so this looks up the target node whose count is
        // lowered.
        GraphNode from = graph.getNode(id);

        if (from != null && from.refCount > 0) {
          from.refCount--;
          if (from.refCount < 0)
            throw new IllegalStateException("refcount cannot be null");

        } else
          System.err.println("Warning: Internal logic error on removed edge " + edgeDetail); 

      }
    }

    // Any remaining IDs in the set need to be added
    for (Iterator it = neighbors.iterator(); it.hasNext();) {
      Object id = it.next();
      
      // Keys are compared by equality, so a self-reference is skipped even when it is another key
      // object equal to this node's own.
      if (id!=getKey() && (id==null || !id.equals(getKey()))){
      	
	      GraphNode dest = graph.getNode(id);
	      
	      // Keys with no node in the graph are skipped rather than given an edge.
	      if (dest==null)
	      	continue;
	      
	      GraphEdge edge = edgeTo(dest);
	      edge.setState(StatefulItem.ADDED);
	      edge.setAlive(true);
	      dest.setAlive(true);
	
	      dest.refCount++; 
      }      
    }
  }

  /**
   * Propagates flag to all outgoing edges.
   */
  final void propagateBenchmark(boolean flag) {
    setBenchmark(flag);
    for (Iterator it = edgeIterator(); it.hasNext();) {
      ((GraphEdge) it.next()).setBenchmark(flag);
    }
  }


  // ------------------------------------------------------------------------
  // State methods.


  /**
   * Forces the state of this node and all its outgoing edges.
   */
  protected final void setStateRecursive(int state) {
    setState(state);
    for (Iterator it = edgeIterator(); it.hasNext();)
      ((GraphEdge) it.next()).setState(state);

  }


  public void setState(int state) {
    super.setState(state);

    // Only ADDED and REMOVED are passed on to the outgoing edges; CHANGED and UNCHANGED stay on
    // the node.
    if (state == REMOVED || state == ADDED) { // ie need recursion
      for (Iterator it = edgeIterator(); it.hasNext();)
        ((GraphEdge) it.next()).setState(state);
    }
  }


}

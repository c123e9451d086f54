package com.miretra.foundation.graph;

import com.miretra.util.keys.Keyed;
import com.miretra.util.MutableLong;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A vertex in a directed {@link Graph}, containing a keyed item by which it 
 * is identified in the graph.
 * <p>
 * Each node keeps its outgoing (side 0) and incoming (side 1) edges.
 */
public class Node implements GraphElement, HasGraph, Keyed, Comparable {

  /**
   * The key of item identifies this node in its graph's keyed set.
   */
  public final Keyed item;

  public final Graph graph;
  /**
   * cached copy of item.toString()
   */
  private String cachedName=null;

  public boolean marked=false;
  
  /**
   * number of Node instances not yet finalized
   */
  public static final MutableLong counter=new MutableLong();
  
  protected Node(Graph root,Keyed content) {
    graph=root;
    item=content;
    // Counts live instances; decremented on finalization, not on removal from a graph.
    counter.value++;
  }
  
  protected void finalize() throws Throwable {
    counter.value--;
    super.finalize();
  }
  
  /**
   * Uses the <code>toString</code> method to determine mutual comparability.
   */
  public int compareTo(Object obj) {return toString().compareTo(obj.toString());}

  /**
   * Never <i>actually</i> null!
   */
  public final Graph getGraph() {return graph;}
  
  /**
   * @return {@link Node#item}.getKey()
   */
  public final Object getKey() {return item.getKey();}  
  
  /**
   * @param side 0 for outgoing edges, 1 for incoming edges
   * @return a copy of the list of edges on that side
   */
  public final List<Edge> getEdges(int side) {
  
    // A fresh copy on every call, so callers may iterate while edges change.
    return new ArrayList<>(adjacency[side]);
  	
  }
  
  /**
   * @return the name to use in graphics operations; by default 
   * <code>toString()</code>
   */
  public String getLabel() {return toString();}
  
  /**
   * Counts the edges this node has.
   * @param side 0 for outgoing edges, 1 for incoming edges
   * @param includeWeight whether reported degree includes the value of each edge 
   * weight
   * @return the number of edges, or the sum of their weights
   */
  public final int countEdges(int side,boolean includeWeight) {
    
    if (!includeWeight) return getEdges(side).size();
    
    EdgeCursor i=iterateEdges(side);
    int count=0;
    
    while (i.hasNext())
      count+=i.next().getWeight();
    
    return count;
  }
  
  /**
   * @param side the direction to find edges
   */
  public final EdgeCursor iterateEdges(int side) {return new EdgeCursor(getEdges(side).iterator());}
  
  /**
   * Return the outgoing Edge pointing to the specified Node.
   * 
   * @return the <code>Edge</code>, or <code>null</code> if none exists
   */
  public final Edge findEdge(Node target) {

    // edgeIndex is always created at construction, so the linear scan below never runs.
    if (this.edgeIndex!=null)
      return this.edgeIndex.get(target);
    else {
      Iterator<Edge> adjIt=getEdges(0).iterator();
      while (adjIt.hasNext()) {
        Edge edge=adjIt.next();
        if (edge.to==target)
          return edge;
      }           
    }
    
    return null;
  }
  
  /**
   * Return/create the Edge pointing to the specified Node.
   * 
   * @param reuse whether we return an existing Edge (<code>true</code>), 
   * or always create a new Edge (<code>false</code>)
   * @return the <code>Edge</code>
   */
  public final Edge getEdge(Node target,boolean reuse) {

    if (target==null) 
      throw new IllegalArgumentException();

    Edge edge=reuse?findEdge(target):null;
    
    if (edge==null) {
      
      // Graph.createEdge rejects a target from another graph or this node itself.
      edge=this.graph.createEdge(this,target);

      // Both ends are updated so outgoing and incoming lists stay symmetric.
      adjacency[0].add(edge);
      
      if (this.edgeIndex!=null)
        this.edgeIndex.put(target,edge);
      
      target.adjacency[1].add(edge);
    }

    return edge;
  }

  /**
   * The first edge on the given side (0 outgoing, 1 incoming) that carries
   * every bit of <code>flag</code>, or null if there is none.
   */
  public final Edge getEdge(int side,int flag) {
    for (Edge e : getEdges(side))
      if (e.hasFlag(flag)) return e;
    return null;
  }
  
  /**
   * Return the existing Edge to the specified Node, or create one.
   */
  public final Edge getOrCreateEdge(Node target) {return getEdge(target,true);}
  
  /**
   * Disconnects all edges of this node, then removes it from its graph.
   */
  public final void removeAllEdges() {

    // Side 0 and side 1 edges are all detached through their from node's detachEdge.
    for (int side=0;side<2;side++) {
      
      //make a defensive copy
      List edges=new ArrayList(getEdges(side));

      EdgeCursor i=new EdgeCursor(edges.iterator());
      
      while (i.hasNext()) {
        Edge edge=i.next();
        if (edge!=null) edge.disconnect();
      }  
    }
    
    // Also removes the node itself, not only its edges.
    this.graph.removeNode(this);   
  }
  
  /**
   * If this node implements the GraphOwner interface, return the 
   * Graph it owns
   */
  public final Graph getOwningGraph() {return (this instanceof GraphOwner)?((GraphOwner)this).getOwnedGraph():null;}
  
  /**
   * A default name for this node, derived from the contained item.
   * @return <code>item.toString()</code>, cached after the first call
   */
  public String toString() {
    
    // The name is fixed at the first call; later changes to item are not reflected.
    if (cachedName==null)
      cachedName=item.toString();

    return cachedName;
  }

  /**
   * Attach an edge starting at this node to the adjacency of both of its nodes.
   */
  final void attachEdge(Edge e) {
    
    if (e.from!=this) {
      throw new IllegalArgumentException();
    }
    
    // Keeps at most one edge per target node; a duplicate is rejected.
    if (findEdge(e.to)!=null) {
      throw new IllegalArgumentException();
    }
    
    adjacency[0].add(e);
    
    if (edgeIndex!=null)
      edgeIndex.put(e.to,e);
    
    e.to.adjacency[1].add(e);   
  }

  /**
   * Disconnect, removing key from edgeIndex and removing adjacency from both graph nodes, reversing  'attach'.
   */
  final void detachEdge(Edge e) {
    adjacency[0].remove(e);
    if (edgeIndex!=null)
      edgeIndex.remove(e.to);
    e.to.adjacency[1].remove(e);
    // A detached edge leaves no entry in the mark map.
    graph.unmark(e);
  }
  
  /**
   * Adjacency list for each side.  
   */
  private final List[] adjacency= new List[] {new ArrayList(),new ArrayList()};

  /**
   * Outgoing edges by target node.
   */
  private final HashMap<Node, Edge> edgeIndex= new HashMap<>();

  /**
   * Separate from toString; null until setName is called.
   */
  private String name;

  public String getName() {
    	return name;
  }

	public void setName(String name) {
    	this.name = name;
  }
}

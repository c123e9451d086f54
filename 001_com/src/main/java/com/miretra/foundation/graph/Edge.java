package com.miretra.foundation.graph;

/**
 * An edge in a directed graph - has <code>from</code> and <code>to</code> 
 * endpoints; see {@link #getNodeAt(byte)} and {@link #getOtherNode(byte)}.
 * <p>
 * Each edge carries a weight and a set of integer flags.
 */
public class Edge implements GraphElement, HasGraph, Comparable {
  /**
   * Maps side 0 to 1 and every other value, including 1, to 0.
   */
  public static final byte invert(byte side) {return side==0?(byte)1:(byte)0;}

  public final Node from, to;

  private int flags=0;
  private int weight=0;

  public Edge(Node from,Node to) { 
    
    //parameter sanity checks
    if (from==null || to==null)
      throw new IllegalArgumentException("At least one node is null");
    // Self loops are rejected, so an edge always joins two distinct nodes of one graph.
    if (from==to)
      throw new IllegalArgumentException("Self loop between "+from);
    if (from.getGraph()!=to.getGraph())
      throw new IllegalArgumentException("Nodes in different graphs!");
    
    this.from=from; 
    this.to=to;  
  }

  /**
   * Never <i>actually</i> null!
   */
  public final Graph getGraph() {return from.getGraph();}

  /**
   * Any side other than 0 yields the to node, so 1 and 2 both give to.
   */
  public Node getNodeAt(byte side) {return side==0?from:to;}
  
  public Node getOtherNode(byte side) {return side==0?to:from;}
  
  /**
   * True only when every bit of flag is set; a zero mask always returns true.
   */
  public boolean hasFlag(int flag) {return (flags&flag)==flag;}
  
  public int getFlags() {return flags;}
  
  public int getWeight() {return weight;}
  
  public void setFlags(int flagsx) {flags=flagsx;}  

  public void setWeight(int w) {weight=w;}  

  public void incrementWeight() {weight++;}  
      
  public void addWeight(int w) {weight+=w;}
  
  public void addFlag(int flag) {setFlag(flag,true);}  

  public void setFlag(int flag,boolean b) {
    if (b) flags|=flag;
    else flags&=~flag;
  }      
  
  /**
   * default is -1
   */
  public int getIndex() {return index;}
  
  /**
   * default is -1
   */
  public int getLowLink() {return lowLink;}
  
  public void setIndex(int i) {index=i;}
  
  public void setLowLink(int i) {lowLink=i;}
  
  private int index=-1, lowLink=-1;

  /**
   * Where the edge leaves its source and meets its target, as a layering dependency places them.
   */
  public int getSourcePosition() {return sourcePosition;}

  public int getTargetPosition() {return targetPosition;}

  public void setSourcePosition(int p) {sourcePosition=p;}

  public void setTargetPosition(int p) {targetPosition=p;}

  private int sourcePosition=0, targetPosition=0;

  public String getFromName() {return from!=null?from.getName():null;}
  
  public String getToName() {return to!=null?to.getName():null;}
  
  public String toString() {return from+" --> "+to;}

  /**
   * Removes this edge from both endpoints' adjacency and clears its mark in the graph.
   */
  public void disconnect() {from.detachEdge(this);}

  public void connect() {from.attachEdge(this);}

  /**
   * Orders by the "from --> to" text, so two edges between same-named nodes compare equal.
   */
  public int compareTo(Object other) {return toString().compareTo(other.toString());}
}

package com.miretra.foundation.graph;

import java.util.Collection;

/**
 * An ordered arrangement of Edge objects, whereby the 'to' side of one 
 * <code>Edge</code> is the 'from' side of the next.
 * <p>
 * From an implementation perspective, this class simply wraps an ordered 
 * collection of <code>Edge</code> objects.
 */
public class EdgePath {
	
	private final Edge[] edges;
	
  public EdgePath(Collection col) {
    
    //parameter sanity checks
    if (col==null || col.size()<1)
      throw new IllegalArgumentException("FGPath must contain at least one edge!");
      
    edges= new Edge[col.size()];
    col.toArray(edges);

    for (int i=0;i<edges.length-1;i++) {
      // Endpoints are compared by identity: edge i must end at the exact node where edge i+1
      // starts.
      if (edges[i].to!=edges[i+1].from)
        throw new IllegalArgumentException("Not a path!");
    }
  }
  
  /**
   * Default implementation uses the Edge contents.
   */
  public int hashCode() {
    
    // A sum ignores order, so reversed paths hash alike, consistent with identity-based equals.
    int sum=0;
    
    for (int i=0;i<size();i++) {
      sum+=getEdge(i).hashCode();
    }
      
    return sum;
  }
  
  /**
   * Two paths are equal if they hold the same Edge instances in the same order.
   */
  public boolean equals(Object o) {
    
    if (o==null || !(o instanceof EdgePath)) return false;

    EdgePath other=(EdgePath)o;

    if (size()!=other.size()) return false; 
        
    for (int i=0;i<size();i++) {
      if (getEdge(i)!=other.getEdge(i))
        return false;
    }
    
    return true;
  }

	public int size() {return edges.length;}

	public Edge getEdge(int i) {return edges[i];}

  /**
   * sum all Edge weights
   */
  public int totalWeight() {
    int weight=0;
    for (int i=0;i<size();i++) weight+=getEdge(i).getWeight();    
    return weight;
  }
  
  public String toString() {
    
    StringBuffer b=new StringBuffer();
    
    for (int i=0;i<edges.length;i++) {
      // For a->b, b->c this gives "a-->b-->c".
      if (i==0) b.append(edges[i].from);
      b.append("-->");
      b.append(edges[i].to);
    }
    
    return b.toString();
  }


}

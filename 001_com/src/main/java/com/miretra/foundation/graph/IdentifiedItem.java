package com.miretra.foundation.graph;

import com.miretra.util.keys.Keyed;

/**
 * A simple keyed item which uses this instance as its own key, and is 
 * identified by an integer id.  The identifier is not validated in any way.
 * <p>
 * Equality and hash code are based on the id alone; {@code toString} returns
 * the string form of the value.
 */
public class IdentifiedItem implements Keyed {
  
  /**
   * equals and hashCode use only id, so two items with the same id and different values collide as
   * keys.
   */
  final int id;
  final Object value;
  
  IdentifiedItem(int foreignID,Object value) {
    this.id=foreignID;
    this.value=value;
  }

  /**
   * @return this instance 
   */
  public Object getKey() {return this;}
  
  /**
   * @return the <i>foreign</i> key specified in the constructor 
   */
  public int hashCode() {return id;}
  
  public boolean equals(Object o) {
    return (o!=null && (o instanceof IdentifiedItem)?id==((IdentifiedItem)o).id:false);
  }
  
  /**
   * Throws if value is null.
   */
  public String toString() {return value.toString();}
  
}

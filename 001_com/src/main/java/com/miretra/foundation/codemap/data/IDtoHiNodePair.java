/*
 * Serializable triple of a name, a boxed id that may be null and a long name, under the JSON keys
 * name, id and longname. toString shows only the name.
 */
package com.miretra.foundation.codemap.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IDtoHiNodePair implements Serializable {
    
  @SerializedName("name")
  protected String name;

  @SerializedName("id")
  protected Long id;
  
  @SerializedName("longname")
  protected String longName;
  
  
  public IDtoHiNodePair(String name, Long id, String longName) {
    super();    
    this.name = name;
    this.id = id;
    this.longName = longName;
  }
  
  
  @Override
  public String toString() {
    return "name : "+this.name+"";
  }


}

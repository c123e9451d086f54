/*
 * Wraps a list of IDtoHiNodePair entries under the JSON key iDtoHiNodePairs. The constructor
 * starts the list empty, and both add methods append in call order. The getter returns the live
 * list, so changes made through it alter this result.
 */
package com.miretra.foundation.codemap.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IDtoHinodePairResult implements Serializable  {


  @SerializedName("iDtoHiNodePairs")
  public List<IDtoHiNodePair> iDtoHiNodePairs;
  
  
  public IDtoHinodePairResult() {
    super();
    this.iDtoHiNodePairs = new ArrayList<IDtoHiNodePair>();
  }
  
  public void add(String name, Long id, String longName) {
    this.iDtoHiNodePairs.add(new IDtoHiNodePair(name, id, longName));
  } 
  
  public void add(IDtoHiNodePair item) {
    this.iDtoHiNodePairs.add(item);      
  }  
  
 
  public List<IDtoHiNodePair> getiDtoHiNodePairs () {
    return iDtoHiNodePairs;
  }
  

}

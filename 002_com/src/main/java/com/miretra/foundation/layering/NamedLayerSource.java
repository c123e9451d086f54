package com.miretra.foundation.layering;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.util.pattern.PatternBaseException;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A layer source defined by a comma-separated list of names. 
 * 
 *
 * @arch Layering Engine
 */
public class NamedLayerSource implements LayerSource {

  private final String names;
  
  private final HiNode model;

  /**
   * @param names comma-separated names of the elements of this layer
   */
  public NamedLayerSource(String names) {
    this(names, null);
  }
  
  /**
   * @param names comma-separated names of the elements of this layer
   * @param model the model of this layer, may be <code>null</code>
   */
  public NamedLayerSource(String names, HiNode model) {
   
    this.names=names;
    this.model = model;
  
  }
  
  public ArrayList resolveElements(LayeringModel dia) throws PatternBaseException {    
    // Null or blank names give an empty list. This matches isEmpty, so no PatternFilter is built
    // for an empty source.
    if(names==null|| names.trim().length()<=0) return new ArrayList();
    
    // Each comma-separated name becomes one trimmed PatternFilter, in order. For example, "a, b"
    // yields filters for a and b. StringTokenizer skips empty tokens between adjacent commas.
    StringTokenizer st = new StringTokenizer(names, ",");
    ArrayList toRet = new ArrayList();    
    while(st.hasMoreTokens()) {
      toRet.add(new PatternFilter(st.nextToken().trim(), dia.getSeparator()));
     }
    return toRet;
  }
  
  public boolean isEmpty() {
    if((names==null) || (names.trim().length()==0)) return true;
     return false;
  }
  
  public Object getValue() {
    return names;
  }
  
  public Object getContext() {
    return model;
  }
  
  public String getName() {
    return names;
  }
  
  public HiNode getModel() {
    return model;
  }
  
  /**
   * Null names print as an empty string.
   */
  public String toString() {
    return names != null ? names : "";
  }
  
  /**
   * Matches a String equal to the names, or another NamedLayerSource with equal names, where two
   * null names also match.
   */
  public boolean equals(Object otherOb) {
    if((otherOb instanceof String)  && otherOb.equals(names)) return true;
    if(otherOb instanceof NamedLayerSource) {
      if(names==null) {
        if((((NamedLayerSource)otherOb).getValue())==null) {
          return true;
        }
      } else if(names.equals(((NamedLayerSource)otherOb).getValue())) {
        return true;
      }
    }
    return false;
  }
}

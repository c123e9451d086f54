package com.miretra.foundation.layering;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.util.pattern.PatternBaseException;

import java.util.ArrayList;
import java.util.List;

/**
 * A named Scope backed by a plain list of child items, which are added through addChild.
 */
public class LayerGroup implements Scope {

  private final String name;
  private final List   items = new ArrayList();
  
  public LayerGroup(String name) {
    this.name = name;
  }
  
  /**
   * Always returns a new empty list, whatever the model.
   */
  public ArrayList resolve(LayeringModel model) throws PatternBaseException {
    return new ArrayList();
  }
  
  public boolean isNested() {
    return false;
  }

  /**
   * getScope and getPattern both return the same live list, so changes a caller makes show up in
   * this group.
   */
  public Object getScope() {
    return items;
  }

  public Object getPattern() {
    return items;
  }

  public void addChild(Object item) {
    items.add(item);
  }
  
  public boolean isEmpty() {
    return items.size() == 0;
  }
  
  public String getPatternText() {
    return null;
  }

  /*
   * (non-Javadoc)
   * @see com.miretra.foundation.layering.Scope#getNode()
   */
  public HiNode getNode() {
    return null;
  }

  public String getName() {
    return name;
  }
  
  public String toString() {
    return name;
  }
  
  public boolean equals(Object other) {
    // Groups must share a name to be equal; two empty groups with the same name are equal.
    if(! ((other instanceof LayerGroup) && 
        name.equals(((LayerGroup)other).name))
        )
      return false;
    
    LayerGroup group = (LayerGroup)other;
    
    // Equal when the sizes match and every item here is found, using equals, in the other group's
    // list.
    if(items.size() == group.items.size()) {
      for(int t = 0 ; t < items.size() ; ++t) {
        if(! group.items.contains(items.get(t)))
          return false;
      }
      
      return true;
    }
    
    return false;
  }
}

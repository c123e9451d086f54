/*
 * Names a layer key whose item list serves as both value and context; it resolves to no matches,
 * reports itself non-empty, and has no text or view.
 */
package com.miretra.foundation.layering;

import com.miretra.foundation.hiView.HiViewNode;

import java.util.ArrayList;
import java.util.List;

public class LayerKey implements Pattern {

  private final String name;
  /**
   * Starts empty and is handed out as is by getValue and getContext, so callers share the very
   * list that equals compares.
   */
  private final List<Object> items = new ArrayList<Object>();
  
  public LayerKey(String name) {
    this.name = name;
  }

  @java.lang.Override
  public ArrayList<PatternMatch> resolve(LayeringModel model) {
    return new ArrayList<PatternMatch>();
  }

  @java.lang.Override
  public boolean isEmpty() {
    return false;
  }

  @java.lang.Override
  public Object getValue() {
    return items;
  }

  @java.lang.Override
  public Object getContext() {
    return items;
  }

  @java.lang.Override
  public String getText() {
    return null;
  }

  @java.lang.Override
  public HiViewNode getView() {
    return null;
  }

  public String getName() {
    return name;
  }

  @java.lang.Override
  public String toString() {
    
    return name;
  }
  @java.lang.Override
  public boolean equals(Object obj) {
    // Names must match; then an empty item list equals only an empty one, otherwise sizes must
    // agree and each item here must appear in the other list, in any order.
    if(!(obj instanceof LayerKey && name.equals(((LayerKey) obj).name))) return false;
    if(items.size() == 0) return ((LayerKey) obj).items.isEmpty(); // Equal when both are empty
    LayerKey k = (LayerKey) obj;
    if(items.size() != k.items.size()) return false; 
    for(int i = 0 ; i < items.size(); i ++) {
      if(!k.items.contains(items.get(i))) return false;
    }
    return true;
  }

    
}

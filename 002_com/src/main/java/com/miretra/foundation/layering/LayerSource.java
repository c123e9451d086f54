package com.miretra.foundation.layering;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.util.pattern.PatternBaseException;

import java.util.ArrayList;

/**
 * Defines the source of a layer, which could be a structure model and/or an object encyclopedia
 * 
 *
 * @arch Layering Engine
 */
public interface LayerSource {
  
  /**
   * Called to resolve the elements for this layer source. 
   * 
   * @param dia the layering model in which the elements are to be resolved.
   */
  public ArrayList<Filter> resolveElements(LayeringModel dia) throws PatternBaseException;

  /**
   * True when the source names nothing. An empty named source resolves to an empty list rather
   * than failing.
   */
  public boolean isEmpty();

  public Object getValue();
  
  public Object getContext();
  
  public String getName();
  
  public HiNode getModel();
}

package com.miretra.foundation.codemap;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.layering.runtime.FlagPropagator;
import com.miretra.util.TriMask;

/**
 * Computes a cell key as a bit mask of flags of the node
 * resolved from the given object.
 *
 */
public class CellKeyComputer extends FlagPropagator {

  public CellKeyComputer() {
    
  }

  @Override
  public int objectFlags(Object o) {
    // An object that resolves to no node gets key 0, the same key as a node that has neither flag.
    HiNode hvNode= OriginResolver.findOrigin(o);
    if(hvNode!=null) {
      // start at 0
      int key=0;
     
      // set slot 2 from state 2 of the node (tagged: 1 all, 2 none, 3 some), as the cells read it
      key=TriMask.withState(key,2,hvNode.getState(2));
      
      // set slot 3 from state 3 of the node
      key=TriMask.withState(key,3,hvNode.getState(3));
      
      return key;
    }else {
      return 0;
    }
    
  }

}

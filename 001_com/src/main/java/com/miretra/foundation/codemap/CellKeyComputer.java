package com.miretra.foundation.codemap;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.layering.runtime.FlagPropagator;
import com.miretra.util.BitUtils;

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
     
      // set bit 2 from flag 2 of the node
      key=BitUtils.setBit(key,2,hvNode.getState(2)!=0,hvNode.getState(2)==0);
      
      // set bit 3 from flag 3 of the node
      key=BitUtils.setBit(key,3,hvNode.getState(3)!=0,hvNode.getState(3)==0);
      
      return key;
    }else {
      return 0;
    }
    
  }

}

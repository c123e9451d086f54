package com.miretra.foundation.view.filter;

import com.miretra.foundation.hinode.DirectRollup;

/**
 * An undirected RelationRule using plain direct rollups on both ends.
 */

public class DefaultRelationRule extends RelationRule {

  /**
   * Not directed; both ends accept any node the plain matcher accepts.
   */
  public DefaultRelationRule() {
    super( new DirectRollup(false), new DirectRollup(false), false );    
  }

}

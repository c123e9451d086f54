package com.miretra.foundation.view.filter;

import com.miretra.foundation.hinode.EndpointMatcher;

/**
 * An undirected RelationRule using plain endpoint matchers on both ends.
 */

public class DefaultRelationRule extends RelationRule {

  /**
   * Not directed; both ends accept any node the plain matcher accepts.
   */
  public DefaultRelationRule() {
    super( new EndpointMatcher(false), new EndpointMatcher(false), false );    
  }

}

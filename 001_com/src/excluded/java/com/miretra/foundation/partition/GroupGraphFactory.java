/*
 * Rollup builder that ContainerNode uses for child graphs; it has detail enabled and always
 * produces GroupGraph instances.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.ParentRollupBuilder;

class GroupGraphFactory extends ParentRollupBuilder {

  GroupGraphFactory() {
    super(false);
    setDetail(true);
  }

  @Override
  protected Graph createGraph() {
    return new GroupGraph();
  }

}

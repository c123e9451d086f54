/*
 * Graph element with partition flags, such as ElementalNode and RelationSpec.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.GraphElement;

public interface Partitionable extends PartitionStateHolder, GraphElement {
}

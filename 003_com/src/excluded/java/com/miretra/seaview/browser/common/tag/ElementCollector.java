/*
 * Visits each node of a graph and resolves it to its hierarchy node. Partitions are tagged through
 * tagPartition, and all other nodes through the inherited item-tree tagging.
 */
package com.miretra.seaview.browser.common.tag;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.partition.PartitionNode;
import com.miretra.widgets.NodeResolver;

public class ElementCollector extends ItemTagger {

  @Override
  public final void tagGraph(Graph graph) {

    NodeIterator it = graph.nodeIterator();
    while (it.hasNext()) {

      HierarchyNode node = NodeResolver.toNode(it.next());

      if (node instanceof PartitionNode) {
        tagPartition((PartitionNode) node);
      } else {
        super.tagItemTree(node);
      }

    }

  }

}

/*
 * Represents one level of a level hierarchy as a built graph, together with its tangles and a
 * partitioner for level + 1. createNodes produces one instance for each level from 0 to the level
 * count minus one.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.ChainedEdge;
import com.miretra.foundation.hiView.EdgeSource;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.LevelHierarchy;
import com.miretra.foundation.partition.AutoLevelPartitioner;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.tangles.Tangles;

import java.util.ArrayList;
import java.util.List;

public class LevelNode {
  public final LevelHierarchy hiView;

  public final int level;

  public final Graph node;

  public final Tangles breakout;

  public final Partitioner edges;

  public static LevelNode[] createNodes(LevelHierarchy hiv, HiViewNode root) {

    List nodes = new ArrayList(hiv.getLevelCount());

    for (int i = 0; i < hiv.getLevelCount(); i++) {
      nodes.add(new LevelNode(hiv, root, i));
    }

    LevelNode[] result = new LevelNode[nodes.size()];
    nodes.toArray(result);
    return result;
  }

  private boolean selected = false;

  public LevelNode(LevelHierarchy hiView, HiViewNode root, int level) {
    this.hiView = hiView;
    this.level = level;
    EdgeSource source = hiView.getLevel(level);
    // Detail is switched on before the graph is built, so the built graph and the tangles derived
    // from it reflect that setting.
    source.setDetail(true);
    node = source.buildGraph(root);
    breakout = new Tangles(node, root);
    edges = new AutoLevelPartitioner(hiView, root, level + 1);
  }

  void select() {
    selected = true;
  }

  void deselect() {
    // Only a selected node does the cleanup, so a repeated or unpaired deselect call does nothing
    // after the first.
    if (selected) {
      selected = false;
      ChainedEdge.finishAll(node);
      breakout.refreshAll();
    }
  }
}

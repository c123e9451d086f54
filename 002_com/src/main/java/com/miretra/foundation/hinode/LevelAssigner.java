package com.miretra.foundation.hinode;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphIterator;

/**
 * Assigns levels to the nodes of a rollup graph: every starting node gets
 * level 0 and each parent gets a level above the highest of its children.
 */

public class LevelAssigner
{
  /**
   * Rollup graph whose nodes are levelled
   */
  private final Graph graph;
  /**
   * Stays 0 when no starting node has a parent.
   */
  private int maxLevel = 0;

  /**
   * Gives each node of the rollup graph level 0, then raises the levels of
   * its ancestors.
   */

  public LevelAssigner(HierarchyModel hiModel, Aggregator aggregator)
  {
    this.graph = hiModel.getRollup(aggregator, true);

    for (GraphIterator nodes = this.graph.nodeIterator(); nodes.hasNext();)
    {
      HiNode top = (HiNode)nodes.next().item;
      setLevel(top, 0);
      assignLevel(top, 0);
    }

  }

  /**
   * Raises the parent's level to at least one above the given level and
   * repeats upwards while levels change.
   */

  private void assignLevel(HiNode node, int lvl)
  {
    HiNode par = node.getParent2();
    if (par != null)
    {
      int existing = getLevel(par);
      int next = lvl + 1;
      // Levels only rise, and the walk stops at the first ancestor that is already high enough.
      // For example, a parent reached as 1 from one child and as 3 from another keeps 3.
      if (existing == Integer.MIN_VALUE || existing < next)
      {
        setLevel(par, next);
        maxLevel = Math.max(maxLevel, next);
        assignLevel(par, next);
      }
    }
  }

  /**
   * Store the level for a node
   */

  private void setLevel(HiNode node, int level)
  {
    // Keyed by this assigner, so different assigners keep separate levels on the same nodes.
    node.putProperty(this, new Integer(level));
  }

  /**
   * Returns the level for a node, or Integer.MIN_VALUE if unassigned
   */

  public int getLevel(HiNode node)
  {
    Integer level = (Integer)node.getProperty(this);
    return level == null ? Integer.MIN_VALUE : level.intValue();
  }

  /**
   * Maximum of all levels assigned.
   */

  public int getMaxLevel()
  {
    return maxLevel;
  }

  public LevelRollup rollupAt(int level)
  {
    return new LevelRollup(this, level);
  }
}

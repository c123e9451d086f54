/*
 * Restricts a rollup traversal to the nodes at one LevelAssigner level.
 */
package com.miretra.foundation.hinode;

import com.miretra.logging.HeadwayLogger;

/**
 * Performs rollup traversal for just one level
 */

public class LevelRollup extends RollupTraversal
{

  final int level;
  final LevelAssigner owner;

  LevelRollup(LevelAssigner owner, int level)
  {
    this.owner = owner;
    this.level = level;
  }

  @Override
  protected boolean matches(HiNode hiNode, HiNode child)
  {
    int lvl = owner.getLevel(hiNode);
    // Unassigned nodes (Integer.MIN_VALUE) fall below any level. A lower node matches only if its
    // getParent2 parent is above the target level, and one without a parent is logged and
    // rejected.
    if (lvl == level)
      return true;
    else if (lvl > this.level)
      return false;
    else if (hiNode.getParent2() == null)
    {
      HeadwayLogger.info("Logic error in HiLeveller slicer rollup on node " + hiNode + " with level " + this.level);
      return false;
    }
    else
  return owner.getLevel(hiNode.getParent2()) > this.level;
  }

}

package com.miretra.foundation.partition;

import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.LevelCalculator;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Partitions son-nodes of the partition group based on their source node's
 * special {@link LevelCalculator}, and on the target node's ancestry at a
 * particular level of depth.
 */
public class AutoLevelPartitioner implements com.miretra.foundation.partition.Partitioner {

	/** The provides the levels of the source nodes that are to be parttioned. */
	private final LevelCalculator sourceNode;

	/** The parition target provides labels for the source levels. */
	private final Item targetNode;

	/** Controls how far the partitioner unfolds the source levels. */
	private final int tolerance;

	/**
	 * Highest level tried when grouping the son-nodes.
	 */
	private int maxLevel = 8;

	/**
	 * Constructs a partitioner for the specified source and target nodes, and
	 * controls how far it unfolds the source nodes.
	 */
	public AutoLevelPartitioner(LevelCalculator sourceNode,
			Item targetNode, int level) {
		// The constructor's level argument is stored as the tolerance.
		this.sourceNode = sourceNode;
		this.targetNode = targetNode;
		this.tolerance = level;
	}

	/**
	 * Returns the highest level tried when grouping the son-nodes.
	 * 
	 * @return int
	 */
	public int getMaxLevel() {
		return maxLevel;
	}

	/**
	 * Sets the highest level tried when grouping the son-nodes.
	 * 
	 * @param maxLevel
	 *            The maxLevel to set
	 */
	public void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	/**
	 * @see Partitioner#getKind()
	 */
	public int getKind() {
		return KIND_CUSTOM;
	}

	/**
	 * @see Partitioner#getName()
	 */
	public String getName() {
		return "AutoLevel Partitioner";
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		// Copies only the constructor arguments, so a clone has maxLevel reset to 8.
		return new AutoLevelPartitioner(sourceNode, targetNode, tolerance);
	}

	/**
	 * Groups the son-nodes of <code>group</code> by level, trying different
	 * levels in succession until there is at most one group, and then it
	 * partitions the group using one of the middle levels.
	 * 
	 * @see Partitioner#partition(PartitionGroup)
	 */
	public boolean partition(PartitionGroup group) {

		// Collect groups for various heights
		List levels = new ArrayList();
		// Levels 0 to maxLevel inclusive. Each is built from the same unchanged group, because
		// groups are only applied after the loop. maxLevel must be at least 0, or the list stays
		// empty and get throws.
		for (int level = 0; level <= maxLevel; level++) {
			LevelGroup newLevel = buildLevel(group, level);
			levels.add(newLevel);
			// The level that reaches one group or fewer is still kept, then the loop stops.
			if (newLevel.groups.size() <= 1)
				break;
		}

		// Partition the group using one of the middle levels
		((LevelGroup) levels.get(levels.size() / 2)).applyGroups(group);

		// The middle is index size/2: 5 levels give level 2, 1 level gives level 0, and 9 levels
		// without a break give level 4. Returns true even if the chosen level moved nothing.
		return true;
	}

	/**
	 * Creates a new LevelGroup that groups the son-nodes in the group by their
	 * source-nodes ancestors at a particular level.
	 * 
	 * @param group
	 *            The partitioning group whose son-nodes should be grouped.
	 * @param level
	 *            The level of the ancestors that should be expanded.
	 * @return A level group for each non-null ancestor of the
	 *         son-nodes source nodes that differs from the source node.
	 */
	protected LevelGroup buildLevel(PartitionGroup group, final int level) {

		LevelGroup levelGroup = new LevelGroup(level);

		// Flushed so the child graph reflects the current children.
		group.flushChildGraph();
		for (NodeCursor nodes = group.getChildGraph().nodeIterator(); nodes.hasNext();) {
			InferredNode node = (InferredNode) nodes.next();
			Item item = node.getGroup()
					.getMeasure()
					.getEntity()
					.getHiNode(true);

			Item source = resolveSource(item, level);

			// Nodes whose source is null or the item itself join no group and stay where they are.
			if (source != null && source != item) {
				levelGroup.addMember(source, node);
			}
		}

		return levelGroup;
	}

	/**
	 * Returns the first ancestor of <code>item</code> with a source node level
	 * smaller or equals to the sum of <code>level</code> and <code>tolerance</code>.
	 */
	private Item resolveSource(Item item, int level) {
		Item result = item;
		// Climbs while the parent's level is at most tolerance+level. With a limit of 3 and
		// parents at levels 1, 3 and 4, it stops at the level-3 parent. It also stops at an item
		// with no parent.
		if (item != null && item.getParent2() != null) {
			if (sourceNode.getLevel(item
					.getParent2()) <= tolerance
					+ level) {
				result = resolveSource(item.getParent2(), level);
			}
		}
		return result;
	}

	/**
	 * Maps a source nodes parent to another PartitionGroup that contains all
	 * source nodes that have the same parent.
	 */
	private class LevelGroup {

		/** The absolute level for all source nodes in this level */
		final int level;

		/**
		 * Maps a source node to a the SourceGroup of all nodes that have the
		 * same parent.
		 */
		final Map groups = new HashMap();

		/**
		 * Creates a new level grouping for evey source item with a level
		 * smaller or equal to the specified level.
		 */
		LevelGroup(int level) {
			this.level = level;
		}

		/** Adds a source node and the source node to the proper source group. */
		void addMember(Item source, InferredNode node) {
			// Keyed by the source item, so members with the same source share one group.
			SourceGroup sourceGroup = (SourceGroup) groups.get(source);
			if (sourceGroup == null) {
				sourceGroup = new SourceGroup(source);
				groups.put(source, sourceGroup);
			}
			sourceGroup.members.add(node);
		}

		/**
		 * Applies the grouping of each source group to the specified
		 * partition group.
		 */
		void applyGroups(PartitionGroup group) {
			// HashMap order, so the order in which subgroups are created is not defined.
			for (Iterator i = groups.values().iterator(); i.hasNext();) {
				((SourceGroup) i.next()).applyMembers(group);
			}
		}

		/**
		 * Maintains a list of source nodes for the specified source item.
		 */
		private class SourceGroup {

			/** The source item for the source nodes in this source group */
			final Item source;

			/** The list of source nodes for this source group */
			final List members = new ArrayList();

			/** Creates a new source group for the specified real source item */
			SourceGroup(Item source) {
				this.source = source;
			}

			/** Creates a new subgroup with all members of this source group */
			void applyMembers(PartitionGroup group) {
				// Groups built by addMember always have at least one member.
				if (members.size() > 0) {
					PartitionGroup subGroup = group.addSubgroup(AutoLevelPartitioner.this);
					// The label is the source's path relative to the target item.
					subGroup.setLabel(source.getRelativePath(targetNode, false));
					for (Iterator i2 = members.iterator(); i2.hasNext();) {
						InferredNode node = (InferredNode) i2.next();
						Item item = (Item) node.getGroup();
						// Detached before being added, so each item has only one parent.
						item.detachFromParent();
						subGroup.addChild(item);
						// A naming failure is only logged; the node stays in the subgroup.
						try {
							EntityNode measure = node.getGroup().getMeasure();
							measure.setCustomName(measure.getEntity().getHiNode(true).getRelativePath(source, false));
						}
						catch (Exception e) {
							HeadwayLogger.info("Problem getting custom name in AutoLevelPartitioner");
						}
					}
				}
				// Flushed after every source group, including one with no members.
				group.flushChildGraph();
			}
		}
	}

}

/*
 * Gives each node of a view a level number, stored as a node attribute keyed by this assigner.
 * Every node of the graph built from the slice source starts at 0, and each ancestor is raised to
 * one more than its highest child. A node's level is therefore its height above the deepest graph
 * node beneath it. Slicers from createSlicer use these levels to cut across the tree at one chosen
 * level.
 */
package com.miretra.foundation.filter;

/**
 * An object that allocates integral level numbers to the nodes in a view, and
 * provides rollup slicers based on those levels
 * 
 */
public class LevelAssigner {

	/**
	 * Returned for nodes that never received a level, such as those neither in the graph nor above
	 * any graph node.
	 */
	private static final int UNSET_LEVEL = Integer.MIN_VALUE;

	private final SliceSource source;

	private final com.miretra.foundation.graph.Graph graph;

	private int maxLevel = 0;

	// public API

	public LevelAssigner(Graph tree, SliceSource level) {

		source = level;
		graph = tree.getOrBuild(level, true);

		//initialize all nodes to L0

		for (com.miretra.foundation.graph.GraphNodeIterator ni = graph.getNodes(); ni.hasNext();) {

			HierarchyNode hn = (HierarchyNode) ni.next().payload;
			setLevel(hn, 0);

			propagateLevel(hn, 0);

		}

	}

	private void propagateLevel(HierarchyNode hn, int childlevel) {

		HierarchyNode parent = hn.getParent2();
		if (parent == null) {
			return;
		}
		int parentlevel = getLevel(parent);

		// A parent already at least childlevel+1 is left alone and the climb stops. For example,
		// children at levels 0 and 2 leave their parent at 3 in either order.
		if (parentlevel == UNSET_LEVEL || parentlevel < (childlevel + 1)) {
			setLevel(parent, childlevel + 1);
			maxLevel = Math.max(maxLevel, childlevel + 1);
			propagateLevel(parent, childlevel + 1);
		}

	}

	private void setLevel(HierarchyNode hn, int level) {
		// Keying by the assigner lets several assigners store levels on the same nodes without
		// overwriting each other.
		hn.setAttribute(this, new Integer(level));
	}

	public int getLevel(HierarchyNode hn) {

		Integer i = (Integer) hn.getAttribute(this);

		return i == null ? UNSET_LEVEL : i.intValue();

	}

	public HierarchyNode findAncestorAtLevel(HierarchyNode hn, int level) {

		if (hn == null) {
			return null;
		}
		else if (getLevel(hn) == level) {
			return hn;
		}
		else {
			// Climbs until a node has exactly the level, or returns null once past the root.
			return findAncestorAtLevel(hn.getParent2(), level);
		}

	}

	public int getMaxLevel() {
		return maxLevel;
	}

	public LevelSlicer createSlicer(int level) {
		return new LevelSlicer(level);
	}

	/**
	 * A slicer that accepts nodes at the given level, or nodes below it whose
	 * parents are above the level
	 */
	public class LevelSlicer extends FilterBase {

		final int level;

		LevelSlicer(int level) {
			this.level = level;
		}

		public boolean includes(HierarchyNode hn) {
			return matches(hn, null);
		}

		@Override
		protected boolean matches(HierarchyNode n, HierarchyNode scope) {

			// For a level-2 slicer, a level-2 node passes and a level-3 node fails. A level-1 node
			// passes only when its parent is above 2, so branches that skip level 2 are still
			// covered.
			int nodelevel = getLevel(n);
			if (nodelevel == level) {
				return true;
			}
			else if (nodelevel > level) {
				return false;
			}

			else {

				if (n.getParent2() == null) {
					System.err
							.println("Logic error in HiLeveller slicer rollup on node "
									+ n + " with level " + level);
					return false;
				}

				if (getLevel(n.getParent2()) > level) {
					return true;
				}

			}

			return false;

		}

	}

}

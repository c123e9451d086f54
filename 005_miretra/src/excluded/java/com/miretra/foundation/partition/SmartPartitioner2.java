package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Partitioner that combines the clusters, tangles, utils and sourceless partitioners.
 */
public class SmartPartitioner2 implements Partitioner {

	/**
	 * These are shared instances returned by getInstance.
	 */
	private final Partitioner levelPartitioner = TanglesPartitioner.getInstance();

	private final Partitioner childPartitioner = ClustersPartitioner.getInstance();


	private final Partitioner utilsPartitioner, sourcelessPartitioner;

	private final int minLevelSize, maxClusterSize;

	public SmartPartitioner2() {
		// Defaults: groups of 30 edges or fewer are left alone, and clusters of more than 100
		// edges may be split.
		this(30, 100);
	}

	public SmartPartitioner2(int minLevelSize, int maxClusterSize) {
		// SourcelessPartitioner extends UtilsPartitioner, so both casts below hold, and both caps
		// are set to minLevelSize.
		utilsPartitioner = new UtilsPartitioner();
		sourcelessPartitioner = new SourcelessPartitioner();

		this.minLevelSize = minLevelSize;
		this.maxClusterSize = maxClusterSize;

		((UtilsPartitioner) utilsPartitioner).setMaxSize(minLevelSize);
		((UtilsPartitioner) sourcelessPartitioner).setMaxSize(minLevelSize);
	}

	public String getName() {
		return "Smart paritioner";
	}

	public int getKind() {
		return 3;
	}

	public boolean partition(PartitionGroup group) {

		// The cluster pass ignores size, so it always runs.
		PartitionGroup[] children = collectNewChildren(group, childPartitioner, true);

		// With no clusters, the whole group is treated as a single level.
		if (children.length == 0) {
			partitionLevel(group);
		}
		else {

			// Each cluster is partitioned before any is unfolded, so its new subgroups are lifted
			// into group along with it.
			for (int i = 0; i < children.length; i++) {
				partitionLevel(children[i]);
			}

			for (int i = 0; i < children.length; i++) {
				PartitionUtil.unfold(children[i], true);
			}
		}

		// flush the graph
		group.flushChildGraph();

		// Always reports success.
		return true;
	}

	/**
	 * The tangles pass ignores size. The utils passes that follow skip small groups.
	 */
	private void partitionLevel(PartitionGroup group) {
		// 1. Run tangle at this level
		collectNewChildren(group, levelPartitioner, true);

		partitionChildren(group);
	}

	private void partitionChildren(PartitionGroup group) {
		// 1. First pass at Smart Utils at this lvl
		PartitionGroup[] newChildren = collectNewChildren(group, utilsPartitioner, false);

		// 1a. Unfold oversized clusters that the sourceless partitioner was able to split
		for (int i = 0; i < newChildren.length; i++) {
			PartitionGroup child = newChildren[i];

			// Short-circuit: the sourceless partitioner runs only on groups over maxClusterSize
			// edges. The group is unfolded only if that run created subgroups.
			if (child.getChildGraph().getEdges().size() > maxClusterSize
					&& collectNewChildren(child, sourcelessPartitioner, false).length > 0) {
				PartitionUtil.unfold(child, true);
			}
		}

		// 2. Second pass over the groups created by a utils partitioner
		List children = new ArrayList(group.getChildren());

		// Iterates over a copy because partitionSingle may unfold groups and change group's
		// children.
		Iterator iterator = children.iterator();
		while (iterator.hasNext()) {

			PartitionTarget target = (PartitionTarget) iterator.next();
			PartitionGroup owner = target.getOwner();

			// Also matches groups made by SourcelessPartitioner, a subclass.
			if (owner != null && owner.getPartitioner() instanceof UtilsPartitioner) {
				partitionSingle(owner);
			}
		}
	}

	private void partitionSingle(PartitionGroup group) {

		// A group with no edges gains nothing from nesting, so its members are lifted into the
		// parent.
		if (group.getChildGraph().getEdges().size() == 0) {
			PartitionUtil.unfold(group, true);
		}
		else {

			PartitionGroup[] groups = collectNewChildren(group, childPartitioner, true);

			// A single cluster keeps the group as it is. Two or more replace the group and are
			// given depth 3.
			if (groups.length > 1) {
				PartitionUtil.unfold(group, true);

				for (int i = 0; i < groups.length; i++) {
					groups[i].depth = 3;
				}
			}
		}

	}

	/**
	 * Runs the partitioner on the group and returns the children it added.
	 * Unless <code>ignoreSize</code> is set, groups whose child graph is not larger
	 * than the minimum level size are left alone.
	 */
	private PartitionGroup[] collectNewChildren(PartitionGroup group, Partitioner partitioner,
			boolean ignoreSize

	) {
		Graph2 childGraph = group.getChildGraph();

		// With the default 30, a graph of 30 edges returns an empty array unchanged and one of 31
		// is partitioned.
		if (!ignoreSize && childGraph.getEdges().size() <= minLevelSize) {
			return new PartitionGroup[0];
		}
		else {
			// This snapshot is taken before partitioning so the children added by it can be found
			// by difference.
			Set oldChildren = new HashSet(group.getChildren());

			// The return value is ignored; new children are found by comparing the child sets
			// instead.
			partitioner.partition(group);

			Set newChildren = new HashSet(group.getChildren());
			newChildren.removeAll(oldChildren);

			List list = new ArrayList(newChildren);
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				Object next = iterator.next();
				if (!(next instanceof PartitionGroup)) {
					iterator.remove();
				}
			}

			PartitionGroup[] newPartitions = new PartitionGroup[list.size()];
			list.toArray(newPartitions);

			return newPartitions;
		}
	}

}

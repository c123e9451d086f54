/*
 * Collects tag-marked entities, and subgroups holding them, into a "Tag Partition" subgroup, and
 * neutral entities into a "Tidied Partition". The tag check recurses through nested groups, and
 * outside tagOnly mode it also follows child-graph edges. The inherited partition() calls
 * partitionGroup and then flushes the group's child graph.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.views.Item;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Groups the tagged entities of a group together.
 */
public class TagPartitioner extends SmartPartitioner {

	/** If true only tag-marked entities are grouped. Otherwise entities whose
	 * neighbours on both sides are tagged are grouped as well. */
	private final boolean tagOnly;
	
	public TagPartitioner(boolean tagOnly) {
		this(tagOnly, 30, 100);
	}

	public TagPartitioner(boolean tagOnly, int tangleThreshold,
	        int clusterThreshold) {
		// With allowFallback false, collectNewSubgroups returns an empty array for the tangles
		// partitioner. With recurse false, partitionSubgroups is never reached.
		super(tangleThreshold, clusterThreshold, false, false);		
		this.tagOnly = tagOnly;
	}

	@Override
	public String getName() {
		return "Tag paritioner";
	}

	@Override
	protected void partitionGroup(PartitionGroup group) {
		// Without tagged members fall back to the default partitioning
		if (!hasTaggedMember(group)) {
			super.partitionGroup(group);
		} else {
			this.collectNewSubgroups(group, tanglesPartitioner, true);
			partitionByTag(group);
		}
	}

	private void partitionByTag(PartitionGroup group) {
		// Create the Group for the "tagged" members
		PartitionGroup taggedPartition = group.addSubgroup(this);
		// The tagged subgroup is added before the children are copied, so it appears in the copied
		// list; the check below skips it.
		taggedPartition.setLabel("Tag Partition");

		// Created only when the first neutral entity is met, so a group without neutral entities
		// gets a single new subgroup.
		PartitionGroup extraPartition = null;

		// Work on a copy since children are moved into the new groups.
		List children = new ArrayList(group.getChildren());

		for (Iterator i = children.iterator(); i.hasNext();) {
			PartitionNode child = (PartitionNode) i.next();

			if (child.asEntity() != null) {
				Item itemWrapper = child.asEntity().getEntity().getTagItem(true);

				// Tag status is tested before isNeutral, so an entity matching both goes to the
				// tagged partition. Entities matching neither stay in the group.
				if (isTaggedEntity(group, child.asEntity(), itemWrapper)) {
					child.asEntity().detach();
					taggedPartition.addChild(child.asEntity());

				} else if (itemWrapper.isNeutral()) {
					if (extraPartition == null) {
						extraPartition = group.addSubgroup(this);
						extraPartition.setLabel("Tidied Partition");
					}

					child.asEntity().detach();
					extraPartition.addChild(child.asEntity());
				}
			} else if ((child.asGroup() != null)
					&& (child.asGroup() != extraPartition)
					&& (child.asGroup() != taggedPartition)) {
				// Any nested group with a tagged entity at any depth moves whole; groups without
				// one stay in place.
				if (hasTaggedMember(child.asGroup())) {
					child.asGroup().detach();
					taggedPartition.addChild(child.asGroup());
				}
			}
		}
	}

	/**
	 * Depth-first search that returns on the first entity whose tag value, read with argument 2,
	 * is 1 or 3. It is false for a group without children.
	 */
	private boolean hasTaggedMember(PartitionGroup group) {
		for (final PartitionNode _child : (List<PartitionNode>) group
		        .getChildren()) {
			if (_child.asEntity() != null) {
				int tagValue = _child.asEntity().getEntity().getTagItem(true)
				        .getTagValue(2);

				if ((tagValue == 1)
				 || (tagValue == 3)) {
					return true;
				}

			} else if (_child.asGroup() != null) {
				if (hasTaggedMember(_child.asGroup())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Outside tagOnly mode, an untagged entity also counts when both edge directions lead to a
	 * tagged neighbour. For example, A, X and B in a chain with A and B tagged makes X count; with
	 * only A tagged, X does not.
	 */
	private boolean isTaggedEntity(PartitionGroup group, EntityNode entity,
	        Item item) {
		if (isTagMarked(item)) {
			return true;
		}

		if (tagOnly) {
			return false;
		}

		GraphNode node = group.getChildGraph().findNode(entity.getKey());

		if (checkNeighbours(node, 0)
		        && checkNeighbours(node, 1)) {
			return true;
		}

		return false;
	}

	private boolean isTagMarked(Item itemWrapper) {
		int tagValue = itemWrapper.getTagValue(2);
		if ((tagValue == 1)
				|| (tagValue == 3)) {
			return true;
		}
		return false;
	}

	/**
	 * Direction 0 takes each edge's tail, and direction 1 its head. A group neighbour counts if it
	 * holds any tagged entity, and a node with no edges in that direction gives false.
	 */
	private boolean checkNeighbours(GraphNode node, int direction) {
		for (final GraphEdge ge : (List<GraphEdge>) node.getEdges(direction)) {
			PartitionNode neighbour = (PartitionNode) ge.tail.holder;

			if (direction == 1) {
				neighbour = (PartitionNode) ge.head.holder;
			}

			if (neighbour.asEntity() != null) {

				Item itemWrapper = neighbour.asEntity().getEntity()
				        .getTagItem(true);

				if (isTagMarked(itemWrapper)) {
					return true;
				}
			} else if (neighbour.asGroup() != null) {
				if (hasTaggedMember(neighbour.asGroup())) {
					return true;
				}

			}
		}
		return false;
	}
}

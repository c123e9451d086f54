package com.miretra.foundation.partition;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.views.Describable;
import com.miretra.foundation.views.EntityItem;
import com.miretra.foundation.views.Item;

/**
 * A leaf entity in the <tt>HGView</tt>.
 */
public class EntityNode extends EntityItem implements PartitionNode,
        Describable {

	public EntityNode(GraphNode hgNode) {
		super(hgNode);
	}

	/** The formatted name, without anything up to the last '?' */
	@Override
	public String getSimpleName(boolean verbose) {
		// For example "a?b?c" gives "c"; a name without '?' is returned whole.
		String result = formatName(verbose, getLabelSource());

		if (result.lastIndexOf("?") > -1) {
			result = result.substring(1 + result.lastIndexOf("?"));
		}

		return result;
	}

	@Override
	public String describe(boolean verbose) {
		return getGraphNode().toString();
	}

	@Override
	public String describeShort(boolean verbose) {
		return getGraphNode().toString();
	}

	@Override
	public boolean isContainer() {
		return false;
	}

	/**
	 * The entity nodes sort below the groups
	 */
	@Override
	public int getSortRank() {
		return 1;
	}

	@Override
	public String getKindName() {
		return "HGEntityNode";
	}

	@Override
	protected String explainImmovable(Item item) {
		return "This node is not movable.";
	}

	/**
	 * Class specific casts.
	 */
	public PartitionGroup asGroup() {
		// Entities are never groups; callers test these casts for null instead of using
		// instanceof.
		return null;
	}

	public EntityNode asEntity() {
		return this;
	}

	/**
	 * The graph node of this entity as a <tt>GraphEntity</tt>.
	 */
	public GraphEntity getEntity() {
		// Holds only while the graph node comes from a PartitionGraph, whose nodes are
		// GraphEntity.
		return (GraphEntity) getGraphNode();
	}

	public RelationKind getAccumulator() {
		return getEntity().getAccumulator();
	}

	// ////////////////////////////
	// Stuff needed to implement PartitionNode

	private String label;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}

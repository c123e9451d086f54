package com.miretra.foundation.hiView.groups;

import com.miretra.foundation.hinode.HiNode;

import java.util.List;

/**
 * A group of hierarchy nodes that a table shows as one row; selecting the row selects its nodes.
 */
public class NodeGroup {

	/**
	 * The nodes of the group, in the order given.
	 */
	public final List<HiNode> nodes;

	/**
	 * The list is stored as given, not copied, so later changes to it show in the group.
	 */
	public NodeGroup(List<HiNode> nodes) {
		this.nodes = nodes;
	}
}

/*
 * Pair of composition trees, one per side, sharing a single project. Trees created later show the
 * current project immediately, and setting a project shows it on both trees or, when null, clears
 * both and resets the group.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.cluster.GroupRelationship;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.selector.SelectorTree;
import com.miretra.seaview.browser.common.selector.SelectorTreeGroup;

public class CompositionTreeGroup extends SelectorTreeGroup {

	public CompositionTreeGroup(BrowserController browser) {
		super(browser);
	}

	@Override
	protected SelectorTree createTree(BrowserController browser, byte side) {
		CompositionTree ct = new CompositionTree(browser, side);
		if (project != null)
			ct.showProject(project);
		return ct;
	}

	@Override
	protected Relationship createRelationship(HiNode[] nodes) {
		// A relationship exists only when at least one side has a node; with both sides null the
		// group has no relationship.
		return nodes[0] == null && nodes[1] == null ? null : new GroupRelationship(nodes, true);
	}

	public void setProject(HierarchyModel p) {
		project = p;

		// Side indices 0 and 1 address the two trees of the group.
		for (byte s = 0; s < 2; s++) {
			if (project != null)
				((CompositionTree) getTree(s)).showProject(project);
			else
				((CompositionTree) getTree(s)).clearProject(project);
		}

		if (project == null)
			reset();
	}

	public HierarchyModel getProject() {
		return project;
	}

	private HierarchyModel project = null;

}

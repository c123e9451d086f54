/*
 * Hides a selection of nodes by reusing GroupDeleteAction's group handling, creating a
 * HideNodeAction for each node instead of a delete. It accepts an empty selection, creates no
 * sub-action for relationships and reports that it cannot be undone.
 */
package com.miretra.foundation.action;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.Relationship;

import java.util.List;

import org.jdom.Element;

/**
 * A group hide action.
 */
public class GroupHideAction extends GroupDeleteAction implements Hidable {

	public static String hideType = "group-hide";

	GroupHideAction(Element e) {
		super(e);
	}
		
	GroupHideAction(String description) {
		super(description);
	}

	GroupHideAction(List selection) {
		super("Hide ", selection);
	}

	@Override
	public boolean isUndoable() {
		return false;
	}

	@Override
	protected boolean allowsEmpty() {
		return true;
	}

	@Override
	public String getType() {
		return GroupHideAction.hideType;
	}

	@Override
	protected Action2 createNodeAction(Item node) {
		return new HideNodeAction(node);
	}

	@Override
	protected Action2 createDependencyAction(Relationship r) {
		// Returning null means relationships in the selection get no sub-action.
		return null;
	}

}

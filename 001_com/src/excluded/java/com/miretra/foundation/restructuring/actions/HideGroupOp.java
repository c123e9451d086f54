/*
 * Group delete that hides instead of removing: each node gets a HideNode child and relationships
 * get no action. It may be empty, is not editable, and is stored under the "group-hide" type.
 */
package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.Relationship;

import java.util.List;

import org.jdom2.Element;

public class HideGroupOp extends GroupDelete implements Hideable {

	public static String NAME = "group-hide";

	HideGroupOp(Element e) {
		super(e);
	}

	HideGroupOp(List items) {
		super("Hide ", items);
	}
	
	public boolean isEditable() {
		return false;
	}

	protected boolean allowsEmpty() {
		return true;
	}

	public String getType() {
		return NAME;
	}

	protected RestructuringAction createNodeAction(HiViewNode node) {
		return new HideNode(node);
	}
	
	protected RestructuringAction createElementAction(Relationship rel) {
		return null;
	}

}

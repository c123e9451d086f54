/*
 * The constructor indexes the target's children through ActionUtils.buildRegistry, then adds one
 * child action per item. That child is a plain move, or a rename followed by a move when
 * registerNode reports a clash. Only the composite's params are written as extras.
 */
package com.miretra.foundation.action;

import com.miretra.foundation.views.Item;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * A composite action that moves several items to one target, renaming an
 * item first where its name clashes there.
 */
public class MoveGroupOperation extends CompositeAction {

	/**
	 * Type tag returned by getType.
	 */
	public static String GROUP_MOVE = "group-move";
	
	MoveGroupOperation(Element e) {
		super(e);
	}

	MoveGroupOperation(String name) {
		super(name);
	}

	MoveGroupOperation(List nodes, Item to) {

		super("Move ("+nodes.size()+") items to "+to.getPath(true));

		ElementIndex index = ActionUtils.buildRegistry(to);

		for(Iterator i = nodes.iterator(); i.hasNext(); ) {

			Item node = (Item)i.next();

			RenameAction rename = ActionUtils.registerNode(node, index);

			if(rename==null)
				actions.addAction(new MoveAction(node, to));

			else {
				actions.addAction(rename);
				// The move is built from the parent, new name and type, since the rename runs
				// first.
				actions.addAction(new MoveAction(node.getParent2(), rename.newName, node.getType(), to));
			}

		}

	}

	@Override
	public String getType() {
		return GROUP_MOVE;
	}

	@Override
	protected Element writeExtras(Element e) throws Exception {
		return super.writeParams(e);
	}

}

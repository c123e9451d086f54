/*
 * Removes a container item and moves its children up into the container's parent, renaming any
 * child whose name is already taken there. Only a snapshot of the container is stored; doApply
 * rebuilds the list of child actions each time from the tree it receives and then hands that list
 * to MoveGroupOperation's doApply. parentNode holds the parent found on the last apply and is what
 * getNode returns.
 */
package com.miretra.foundation.action;

import com.miretra.foundation.views.FqnSnapshot;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.navigatable.NavigatableItem;

import java.util.List;

import org.jdom.Element;

public class UnwrapAction extends MoveGroupOperation {

	public static String UNWRAP_TYPE = "unwrap";
	
	private FqnSnapshot container;
	private Item parentNode;
	
	UnwrapAction(Element el) {
		super(el);
		
		container = null;
		parentNode = null;
	}
	
	UnwrapAction(Item container) {
		super("Unwrap " + container.getPath(true));
		this.container = new FqnSnapshot(container);
	}
	
	@Override
	public void reset() {
		super.reset();
		parentNode = null;
		// Clearing the child actions loses nothing, since doApply rebuilds them from the container
		// on each run.
		actions.clear();
	}
	
	@Override
	public String getType() {
		return UnwrapAction.UNWRAP_TYPE;
	}
	
	@Override
	public Item getNode() {
		return parentNode;
	}
	
	@Override
	public NavigatableItem getNavigatableItem() {
		return container.toNavigatableItem();
	}
	
	@Override
	public String validate() {
		String er = super.validate();
		
		// The container is checked only when the inherited checks pass, so their error takes
		// precedence.
		if ((er == null) && (container == null)) {
			er = "Container cannot be null";
		}
		
		return er;
	}

	@Override
	protected Element writeParams(Element el) throws Exception {
		// Writes only the container snapshot; the child actions are not written here because
		// doApply rebuilds them.
		Element e = new Element("params");
		el.addContent(e);
		container.writeTo("container", e);
		
		return e;
	}

	@Override
	void loadParams() throws Exception {
		Element e = element.getChild("params");
		
		container = new FqnSnapshot(e, "container");
		// The container is read before the inherited parameters.
		super.loadParams();
	}
	
	@Override
	protected boolean allowsEmpty() {
		return true;
	}

	@Override
	protected String doApply(com.miretra.foundation.views.ItemTree view, int offset) throws Exception {
		this.actions.clear();
		
		/* step one, find the container */
		Item containerNode = container.findItem(view, offset, false);
		
		if (containerNode == null) {
			return "Container not found.";
		}
		
		/* step two, remember the parent */
		parentNode = containerNode.getParent2();
		
		/* step three, loop and move children out and rename if we need to */
		ElementIndex elements = ActionUtils.buildRegistry(containerNode.getParent2());
		RenameAction sameName = null;
		
		for (Item child : (List<Item>) containerNode.getChildren()) {
			RenameAction ra = ActionUtils.registerNode(child, elements);
			
			if (ra == null) {
				/* doesn't exist yet, just move */
				actions.addAction(new MoveAction(child, containerNode.getParent2()));
			} else {
				/* exists already, rename */
				if (child.getName(true).equals(containerNode.getName(true)) && child.getType().equals(containerNode.getType())) {
					/* mark the one with the same name as the container and type */
					sameName = ra;
				}
				
				// E.g. parent P holds container "util" with children "util" and "Foo": "Foo" is
				// free in P and is only moved, while "util" clashes with the container, so it is
				// renamed, moved by its new name, and renamed back to "util" at the end. The move
				// addresses the child through its parent and the new name because the rename is
				// queued first.
				actions.addAction(ra);
				
				/* and now move */
				actions.addAction(new MoveAction(child.getParent2(), ra.newName, child.getType(), containerNode.getParent2()));
			}
		}
		
		/* step four, delete container */
		actions.addAction(new RemoveAction(containerNode));
		
		// Queued after the container's RemoveAction, so the container's name is free again when
		// this rename is reached.
		if (sameName != null) {
			actions.addAction(new RenameAction(containerNode.getParent2(), sameName.newName, sameName.sourceNode.getType(), sameName.sourceNode.getName(true)));
		}
						
		// MoveGroupOperation's doApply receives the actions in the order built above, renames
		// before their moves and the container removal before the final rename.
		return super.doApply(view, offset);
	}
	
}

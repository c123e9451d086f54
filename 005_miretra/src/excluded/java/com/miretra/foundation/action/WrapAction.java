/*
 * Wraps a list of items into one new container by queuing sub-actions in the inherited actionSet
 * when the action is constructed. The queue first adds the container. Then, for each item, it adds
 * a rename if needed to keep names unique inside the container, followed by a move into it. Last,
 * if the container had to be created under a different name, a rename restores the requested name.
 * The order matters, because each move needs the container to exist and each clashing item to be
 * renamed first.
 */
package com.miretra.foundation.action;

import com.miretra.foundation.views.Item;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Wraps the given items into a new folder or extension node created in the
 * destination, moving each item into it.
 */
public class WrapAction extends MoveGroupOperation {

	public static String wrapType = "wrap";

	WrapAction(Element e) {
		super(e);
	}

	WrapAction(List items, Item destination, String newName) {
		super("Wrap (" + items.size() + ") items into " + newName + " in "
				+ destination.getPath(true));
		// The container is an extension node unless some item's parent is traversable, and the
		// loop stops at the first such parent. An empty list keeps the extension choice, giving a
		// description such as "Wrap (0) items into …".
		boolean extension = true; // add new folder as extension by default
		Iterator<Item> i = items.iterator();
		while (extension && i.hasNext()) {
			Item item = (Item) i.next();
			if (item.getParent2().isTraversable())
				extension = false;
		}
		ElementIndex destinationRegistry = ActionUtils.buildRegistry(destination);
		String type = "folder";
		// The unique name is chosen using type "folder", before the extension choice below changes
		// type.
		String uniqueName = ActionUtils.uniqueName(destinationRegistry, newName, type);
		if (extension) {
			actionSet.addAction(new AddExtensionNodeAction(destination, uniqueName));
			type = "extension";
		} else {
			actionSet.addAction(new AddFolderAction(destination, uniqueName));
		}
		ElementIndex itemsRegistry = new ElementIndex();
		Iterator<Item> i2 = items.iterator();
		while (i2.hasNext()) {
			Item item = (Item) i2.next();
			// A non-null rename means this item's name clashes with an item registered earlier.
			// The move that follows then finds the item through its parent and the new name.
			RenameAction subAction = ActionUtils.registerNode(item, itemsRegistry);
			if (subAction == null) {
				actionSet.addAction(new MoveAction(item, destination, uniqueName, type));
			} else {
				actionSet.addAction(subAction);
				actionSet.addAction(new MoveAction(item.getParent2(), subAction.newName,
						item.getType(), destination, uniqueName, type));
			}
		}
		if (!uniqueName.equals(newName)) {
			// Renames the container, found in destination by uniqueName and type, to the requested
			// newName.
			actionSet.addAction(new RenameAction(destination, uniqueName, type, newName));
		}
	}


	@Override
	public String getType() {
		return WrapAction.wrapType;
	}

	@Override
	public Item getNode() {
		// the node of the first sub action
		if (actionSet.getActions().size() > 0) {
			return ((Action2) actionSet.getActions().get(0)).getNode();
		}
		return null;
	}

}

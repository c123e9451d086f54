/*
 * Action that adds a named folder under a parent item in an ItemTree and can undo it. The parent
 * is kept as an FqnSnapshot, so the action can be written by writeParams, restored by loadParams
 * and resolved again against a tree in doApply. The resolved parent and the created node are
 * transient state that reset clears. doApply checks that the parent exists, accepts children and
 * has no same-named child of the folder type before it creates a GroupNode and attaches it.
 */
package com.miretra.foundation.action;

import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.foundation.views.FqnSnapshot;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.structure.FolderGroup;
import com.miretra.foundation.views.structure.GroupNode;
import com.miretra.util.keys.DuplicateKeyException;

import org.jdom.Element;

public class AddFolderAction extends Action2 {
	
	/**
	 * Type tag returned by getType to identify this kind of action.
	 */
	static public String typeName = "add-folder";	

	protected FqnSnapshot parentRef;
	
	protected String name = null;
	
	private Item parentNode = null;
	
	private Item createdNode = null;
	
	
	AddFolderAction(Element element) {
		
		super(element);
	}

	
	AddFolderAction(Item parent, String name) {
		
		// The description is built from the name and the parent's path, e.g. name "util" gives
		// "Add util to " followed by parent.getPath(true).
		this("Add " + name + " to " + parent.getPath(true), parent, name);
	}

	
	AddFolderAction(String message, Item parent, String name) {

		super(message);
		
		this.parentNode = parent;
		// The snapshot lets the parent be found again after reset drops the live reference.
		this.parentRef = new FqnSnapshot(parentNode);		
		this.name = name;		
	}

	
	public void reset() {
		
		super.reset();
		
		parentNode = null;
		createdNode = null;		
	}
	
		
	public NavigatableItem getNavigatableItem() {
	
		return parentRef.toNavigatableItem();
	}
	
	
	public String getFolderName() {
		
		return name;
	}
	
	
	public Item getCreatedNode() {
		
		return createdNode;
	}
	
	
	@Override
	public Item getAffectedNode() {
		
		return getCreatedNode();
	}
	
	
	public String getType() {
		
		return typeName;			
	}	
	

	protected Element writeParams(Element element) throws Exception {

		Element params = new Element("params");
		
		element.addContent(params);
		
		params.setAttribute("name", name);
				
		// Written under the name "parent", which loadParams reads back with the same name.
		parentRef.writeTo("parent", params);
		
		return params;
	}
	
	
	public String validate() {
		
		if (parentRef == null)
			
			return "Parent cannot be null";
		
		// A name made only of whitespace counts as empty.
		if (name == null || name.trim().equals(""))
				
			return "New name cannot be empty";
		
		return null;
		
	}
	

    void loadParams() throws Exception {
		
		// Expects the "params" child that writeParams produces; if it is absent, params is null
		// and the next line throws.
		Element params = element.getChild("params");
		
		name = params.getAttributeValue("name");	
		
		parentRef = new FqnSnapshot(params, "parent");		

		params.getAttributeValue("force");
				
	}
		
	
    protected String doApply(ItemTree tree, int depth) throws Exception {
		
		try {
			
			parentNode = parentRef.findItem(tree, depth, false);
			
			if (parentNode == null) {
				
				return "Parent not found.";			
			}
			
			if (!parentNode.acceptsChildren()) {
				
				return "Parent cannot contain children";			
			}			
				
			// Only a child with this name and the type from getFolderType counts as a clash, so a
			// subclass that overrides getFolderType is checked against its own type.
			if (ActionUtils.containsChild(parentNode, name, getFolderType(), null)) {
										
				return "Node with that name already exists.";
			}
			
												
			// A DuplicateKeyException raised while creating or adding the node becomes the failure
			// message below rather than propagating.
			createdNode = createFolderNode(tree);

			parentNode.addChild(createdNode);
			return null;
			
			
		} catch(DuplicateKeyException e) {
			
			return "Create node abandoned as name not unique.";
		}		
	}

	
	protected Item createFolderNode(ItemTree tree) {
		
		// The folder key is the parent's fqn, then "?", then the name, e.g. "a.b?util".
		return new GroupNode(new FolderGroup(tree.root, parentRef.fqn + "?" + name));	
	}

	
	protected String getFolderType() {
		
		return "folder";
	}
	
	
	/**
	 * When both actions have created a node, the created nodes must also be equal; otherwise the
	 * result of super.equals stands.
	 */
	public boolean equals(Object that) {
		
		if (super.equals(that)) {
			
			if (that instanceof AddFolderAction && createdNode != null && ((AddFolderAction)that).createdNode != null)
				
				return createdNode.equals( ((AddFolderAction)that).createdNode );

			return true;
		}
		
		return false;		
	}
	
		
	protected String doUndo(int depth) throws Exception {
	
		if (createdNode != null && createdNode.isAttached()) {
			
			return "Cannot undo \"" + description + "\".";
		}

		// A null created node, as after reset or a failed apply, falls through to the failure
		// message.
		if (createdNode != null && createdNode.detachNoReorder()) {
			
			return null;			
		}
		
		return "Undo of create node failed.";
	}


	public Item getResultNode() {
		
		return createdNode;
	}

}

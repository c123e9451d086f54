/*
 * Renames one node and can restore its old name. The node is found by a path snapshot, optionally
 * followed by a child name and type that are resolved under it. doApply rejects a new name already
 * used by a sibling of the same type, saves the current name in oldName and calls rename; doUndo
 * renames the same live node back to oldName. The new name, snapshot and child selector are saved
 * by writeParams and restored by loadParams, while sourceNode and oldName exist only in memory and
 * reset clears them.
 */
package com.miretra.foundation.action;

import com.miretra.foundation.views.FqnSnapshot;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.navigatable.NavigatableItem;

import java.util.List;

import org.jdom.Element;

public class RenameAction extends Action2 {

	public static String renameType = "rename";
	FqnSnapshot source = null;
	/**
	 * WrapAction reads this field directly to move an item under the name this rename gives it.
	 */
	String newName = null;
	Item sourceNode = null;
	String sourceChildName = null;
	String sourceChildType = null;
	/**
	 * Captured just before rename in doApply and used by doUndo; null after reset.
	 */
	String oldName = null;

	RenameAction(Element e) {
		super(e);
	}

	RenameAction(FqnSnapshot snapshot, String newName) {
		super("Rename " + snapshot.fqn + " to " + newName);
		this.newName = newName;
		this.source = snapshot;
	}

	RenameAction(Item sourceNode, String newName) {
		super("Rename " + sourceNode.getPath(true) + " to " + newName);
		this.sourceNode = sourceNode;
		// Both are set here at construction, but doApply overwrites them from the view, so these
		// values matter only before the first apply.
		this.oldName = sourceNode.getName(true);
		this.newName = newName;
		this.source = new FqnSnapshot(sourceNode);
	}
	
	RenameAction(Item sourceNode, String sourceChildName, String sourceChildType,
			String newName) {
		// sourceNode is the node that holds the child, and the child itself is found at apply
		// time.
		super("Rename " + sourceChildName + " in " + sourceNode.getPath(true) + " to " + newName);
		this.newName = newName;
		this.source = new FqnSnapshot(sourceNode);
		this.sourceChildName = sourceChildName;
		this.sourceChildType = sourceChildType;
	}

	@Override
	public void reset() {
		super.reset();
		this.sourceNode = null;
		this.oldName = null;
	}

	@Override
	public NavigatableItem getNavigatableItem() {
		return source.toNavigatableItem();
	}

	public Item getSourceNode() {
		return sourceNode;
	}

	@Override
	public String getType() {
		return renameType;
	}

	@Override
	public Item getNode() {
		return sourceNode;
	}

	@Override
	protected Element writeParams(Element e) throws Exception {
		Element p = new Element("params");
		e.addContent(p);
		p.setAttribute("name", newName);
		this.source.writeTo("source", p);
		if (sourceChildName != null)
			p.setAttribute("sourceChildName", sourceChildName);
		if (sourceChildType != null)
			p.setAttribute("sourceChildType", sourceChildType);
		return p;
	}

	@Override
	void loadParams() throws Exception {
		Element p = element.getChild("params");
		this.newName = p.getAttributeValue("name");
		this.source = new FqnSnapshot(p, "source");
		if (p.getAttributeValue("sourceChildName") != null)
			sourceChildName = p.getAttributeValue("sourceChildName");
		if (p.getAttributeValue("sourceChildType") != null)
			sourceChildType = p.getAttributeValue("sourceChildType");
	}

	@Override
	public String validate() {
		if (source == null)
			return "Source cannot be null";
		// Names that are empty after trimming are rejected, but the stored and applied name is the
		// untrimmed one; for example, " a " keeps its spaces.
		if (newName == null || newName.trim().equals(""))
			return "New name cannot be empty";
		return null;
	}

	@Override
	protected String doApply(ItemTree view, int param) throws Exception {
		this.sourceNode = source.findItem(view, param, false);
		if (sourceNode == null)
			return "Source not found.";
		
		if (sourceChildName != null) {
			// go down to child level in hierarchy
			sourceNode = ActionUtils.findChild(sourceNode, sourceChildName, sourceChildType);
			if (sourceNode == null) {
				return "Could not find child " + sourceChildName + " in " + source;
			}
		}
		
		// check if parent has a node by this name already
		Item parentNode = sourceNode.getParent2();
		// The loop also reaches sourceNode itself, so renaming a node to its current name is
		// refused as a clash.
		for (Item child : (List<Item>) parentNode.getChildren()) {
			if (child.getName(true).equals(newName) && child.getType().equals(sourceNode.getType()))
				return "Parent already has a node of this name/type.";
		}

		oldName = sourceNode.getName(true);
		// The boolean returned by rename chooses between success (null) and the failure message.
		if (sourceNode.rename(newName)) {
			return null;
		}

		return "Rename failed.";
	}

	@Override
	protected String doUndo(int param) throws Exception {
		// A reset, or no apply in this session, leaves sourceNode null.
		if (sourceNode == null || sourceNode.isAttached())
			return "Cannot undo \"" + description + "\".";

		if (sourceNode.rename(oldName))
			return null;
		return "Undo rename failed.";
	}
}

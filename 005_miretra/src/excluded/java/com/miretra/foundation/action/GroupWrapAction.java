/*
 * Composite action that wraps groups of nodes into new folders. Callers queue wraps with addWrap.
 * The first doApply turns each queued entry into a WrapAction, adds it to the child list, applies
 * it at once and then clears the queue. Later applies, and applies of an action loaded from XML,
 * go through the composite's own apply over its child actions, calling loadParams first when that
 * list is empty.
 */
package com.miretra.foundation.action;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class GroupWrapAction extends CompositeAction {

	static public String typeName = "group-wrap";	
	
	
	private ArrayList pendingWraps = null;
	
	
	GroupWrapAction(String message) {
		
		super(message);
	}
	
	
	GroupWrapAction(Element element) {
		
		super(element);
	}
	

	public String getType() {
	
		return typeName;
	}	
	
	
	public void reset() {
		
		pendingWraps = null;
		
		super.reset();
	}
	
	
	protected boolean allowsEmpty() {
		
		return true;			
	}
	

	public void addWrap(String newFolderName, Item parent, List nodes) {

		if (pendingWraps == null)
			
			pendingWraps = new ArrayList();
		
		pendingWraps.add(new WrapEntry(newFolderName, parent, nodes));		
	}
	

	
	protected String doApply(ItemTree tree, int depth) throws Exception {
		
		if (pendingWraps != null) {
			
			// Rebuilds the child list from the queue, discarding actions from earlier runs.
			actions.clear();
			
			for (int i = 0; i < pendingWraps.size(); i++) {
				
				WrapEntry wrapEntry = (WrapEntry)pendingWraps.get(i);
				
				// rename so that a new node is always created
				int idx = 2;
				String newFolderName = wrapEntry.name;
				
				// Appends _2, _3, ... to the base name until no clash remains, e.g. if "util" and
				// "util_2" are taken the result is "util_3". The type checked is "extension" for a
				// stateful parent and "folder" otherwise.
				while(ActionUtils.containsChild(wrapEntry.folder, wrapEntry.name, wrapEntry.folder.isStateful() ? "extension" : "folder", wrapEntry.children)) {
					
					wrapEntry.name = newFolderName + "_" + idx;
					idx++;					
				}
									
				WrapAction action = new WrapAction(wrapEntry.children, wrapEntry.folder, wrapEntry.name);
				
				actions.addAction(action);
				
				
				// A failed sub-wrap is only logged; the loop goes on and this method still returns
				// null.
				String retval = action.apply(tree, depth);
				
				if (retval != null) {
					
					HeadwayLogger.info("[Info] Sub-wrap action failed with: " + retval + " : " + action);						
				}				
			}			
		
			// Clearing the queue sends later applies down the replay path below.
			this.pendingWraps = null;
			
			return null;		
		}
		
		
		if (!this.actions.isEmpty())
			
			return super.doApply(tree, depth);

		
		// Loaded case: loadParams supplies the child actions before the composite applies them.
		this.loadParams();
		
		return super.doApply(tree, depth);
		
	}
	

	/**
	 * name is not final because doApply rewrites it with the unique suffix.
	 */
	private class WrapEntry {
		
		String name;
		
		final Item folder;
		
		final List children;
		
		
		public WrapEntry(String name, Item folder, List children) {
			
			this.name = name;
			this.folder = folder;
			this.children = children;			
		}
	}
}

package com.miretra.seaview.browser.common.tag;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.state.NodeState;

/**
 * Class responsible for implementing a tag operation; applies the 
 * contents of a <code>TagContext</code>, tagging the 
 * relevant objects.
 * 
 *
 */
public abstract class TagOperation {
	
	private TagContext tagSet;	
	
	private boolean tagValue=true;
	
	
	public boolean getTagValue() {
		return this.tagValue;
	}
	
	public void setTagValue(boolean tagValue) {
		this.tagValue=tagValue;
	}
	
	/**
	 * Tags the relevant objects of the given context.
	 * @param tagSet
	 */
	protected abstract void applyTag(TagContext tagSet);
	

	protected boolean nodesChanged=false;
	
	protected boolean edgesChanged=false;
	
	/**
	 * 
	 * @return true if this TagOperation has changed the tagging of nodes
	 */
	public final boolean execute() {
		// applyTag always needs a context, even for operations that ignore its contents.
		if (tagSet==null) 
			throw new IllegalStateException("TagSet not set!");
		this.applyTag(this.tagSet);
		if (this.nodesChanged) {
			Graph vga[] = tagSet.project.getViews();
			// update flag 2 on the root of every view
			for (int i=0;i<vga.length;i++)
				vga[i].root.resolveFlag(2, true);
			return true;
		}
		return false;
	}

	/**
	 * @return Returns the tagSet.
	 */
	public final TagContext getTagSet() {
		return tagSet;
	}
	/**
	 * @param tagSet The tagSet to set.
	 */
	public final void setTagSet(TagContext tagSet) {
		this.tagSet = tagSet;
	}
	

	
	/**
	 * The change flags are never reset, so on a reused instance this also reflects earlier runs.
	 */
	public final boolean isChanged() {		
		return nodesChanged || edgesChanged;
	}
	
	protected void tagObject(HierarchyNode item) {
		if (item instanceof GraphBackedNode)
			tagGraphNode(((GraphBackedNode)item).getGraphNode());
	}
		
	
	protected void tagGraphNode(com.miretra.foundation.graph.Node vertex) {
		NodeState nts = (NodeState)vertex.data;
		// The change flag is set only when the state actually flips. Tagging an already tagged
		// node leaves it false.
		if (nts.isTagged()!=this.tagValue) {
			nts.setTagged(tagValue);
			nodesChanged=true;
		}
	}
	
	protected void tagRelation(com.miretra.foundation.graph.Edge edge) {
		// 268435456 is the edge tag flag
		if (edge.hasFlag(268435456)!=this.tagValue) {
			edge.setFlag(268435456, this.tagValue);
			edgesChanged = true;
		}
	}
	
}

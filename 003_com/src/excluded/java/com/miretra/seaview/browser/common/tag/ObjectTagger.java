/*
 * Base for taggers that act on a context's items: applyTag walks the context with this object as
 * visitor, so subclasses receive the items through the add methods. Partition entities are turned
 * into their graphs and passed to addGraph, which subclasses may override; otherwise graphs,
 * cells, overrides and unknown items only print a message and tag nothing.
 */
package com.miretra.seaview.browser.common.tag;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.LSROverride;
import com.miretra.foundation.partition.PartitionNode;
import com.miretra.seaview.browser.SelectionVisitor;
import com.miretra.seaview.browser.common.SelectionWalker;

public abstract class ObjectTagger extends TagOperation implements SelectionVisitor {

	
	@Override
	protected void applyTag(TagContext tagSet) {
		SelectionWalker.walk(tagSet, this);
	}
	
	
	public final void addEntity(PartitionNode entity) {
		addGraph(entity.getGraph());
	}
	
	
	public void addGraph(Graph graph) {
		System.out.println("Tagging currently disabled for objects of type graph");
	}
	
	
	public final void addOther(Object unknown) {
		System.out.println("Unknown object type in tag context: " + unknown.getClass());
	}
	
	
	public final void addCell(LSRCell item) {
		System.out.println("Tagging currently disabled for objects of type LSRCell");
	}
	
	
	public final void addOverride(LSROverride o) {
		System.out.println("Tagging currently disabled for objects of type LSROverride");
	}

}

/*
 * Tags a mixed selection by sending hierarchy objects to an ItemTagger and edges, links and
 * relationships to an ElementalEdgeTagger, then reports their combined change flags as its own.
 */
package com.miretra.seaview.browser.common.tag;

import com.miretra.foundation.filter.Edge;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Relationship;

public class CombinedTagger extends ObjectTagger {
	
	private final ElementalEdgeTagger elementalTagger = new ElementalEdgeTagger();
	
	private final ItemTagger itemTagger = new ItemTagger();
	
	public CombinedTagger() {
		super();
	}
	
	public CombinedTagger(boolean value) {
		super();
		super.setTagValue(value);
	}
	
	
	
	@Override
	protected void applyTag(TagContext tagSet) {
		// Each sub-tagger compares against its own tag value, which starts as true, so the value
		// must be pushed down before the walk or untag mode would still tag.
		itemTagger.setTagValue(this.getTagValue());
		elementalTagger.setTagValue(this.getTagValue());
		super.applyTag(tagSet);
		// execute reads this object's nodesChanged right after applyTag to decide whether to
		// update flag 2 on the view roots, so the sub-taggers' flags must be copied up here.
		super.nodesChanged=this.elementalTagger.nodesChanged || this.itemTagger.nodesChanged;
		super.edgesChanged=this.elementalTagger.edgesChanged || this.itemTagger.edgesChanged;
	}
	
	
	
	public void addObject(HierarchyNode node) {
		itemTagger.addObject(node);
	}
	
	
	
	public void addRelation(com.miretra.foundation.graph.Edge edge) {
		elementalTagger.addRelation(edge);
	}
	
	public void addLink(Edge link) {
		elementalTagger.addLink(link);
	}
	
	
	
	public void addElement(Relationship relation) {
		elementalTagger.addElement(relation);
	}
	
	
	
	

}

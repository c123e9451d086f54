/*
 * Tags nodes in the first view's hierarchy only: from that view's root it descends until it meets
 * a qualifying graph-backed node, then tags that node and its whole subtree without testing inside
 * it. The context's contents are ignored, no views means no change, and untag mode throws when
 * there is a view to walk.
 */
package com.miretra.seaview.browser.common.tag;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeIterator;

public class PartialTagger extends TagOperation {

	@Override
	protected void applyTag(TagContext tagSet) {
		Graph[] vga = tagSet.project.getViews();
		if (vga.length>0) {
			tagPartially(vga[0].root);
		}
	}

	private void tagPartially(HierarchyNode item) {		
		if (!super.getTagValue())
			throw new IllegalStateException("PartiallyTaggedTagger currently not implemented for tagMode=false");
		// a graph backed node whose flag 2 is set is tagged together with all its descendants
		if (item instanceof GraphBackedNode && item.getFlag(2)==1) {
			tagFully(item);
			return;
		}
		
		for (NodeIterator it = item.childIterator(); it.hasNext();)
			tagPartially(it.next());
		
	}
	
	
	private void tagFully(HierarchyNode item) {
		super.tagObject(item);
		for (NodeIterator it = item.childIterator(); it.hasNext();)
			tagFully(it.next());	
	}

}

/*
 * Gathers the objects a tag operation should act on into a set, so an item reported twice is kept
 * once. Selections are walked with this object as visitor. Hierarchy nodes, edges, links and
 * relationships are stored as they come; cells contribute the resolved nodes of their contents,
 * overrides their entries' targets, and graphs, partitions and other objects are dropped.
 */
package com.miretra.seaview.browser.common.tag;

import com.miretra.foundation.filter.Edge;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Relationship;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.LSROverride;
import com.miretra.foundation.layering.runtime.OverrideEntry;
import com.miretra.foundation.partition.PartitionNode;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.SelectionVisitor;
import com.miretra.seaview.browser.common.SelectionWalker;
import com.miretra.widgets.HiNodeResolver;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Contains references to the entities to be inspected by 
 * a <code>TagOperation</code>; straightforward class
 * which deploys a visitor pattern to look at the type of 
 * object it holds at the erroneously named <code>addXXX</code> 
 * methods.
 */

public class TagContext extends HashSet implements SelectionVisitor {
	
	protected final ProjectModel project;		
	
	public TagContext(ProjectModel project) {
		this.project=project;		
	}		

	public void addFromView(BrowserView view) {
		addSelection(view.getHiSelection());		
	}
	
	
	
	/**
	 * A null selection adds nothing, so callers such as the toolbar can pass whatever
	 * currentSelection returns.
	 */
	public void addSelection(HiSelection selection) {		
		if (selection!=null) 
			SelectionWalker.walk(selection, this);
	}





	public void addObject(HierarchyNode vertex) {		
		add(vertex);
	}
	
	
	public void addRelation(com.miretra.foundation.graph.Edge edge) {	
		add(edge);
	}
	
	
	public void addLink(Edge edge) {		
		add(edge);
	}
	
	
	public void addElement(Relationship relation) {		
		add(relation);
	}
	
	
	public void addGraph(Graph graph) {			

	}
	
	
	public void addEntity(PartitionNode partition) {
	}
	
	
	/**
	 * Adds the resolved nodes of this cell's contents, then recurses into nested cells at any
	 * depth; contents that don't resolve to a hierarchy node are reported on stderr and left out.
	 */
	public void addCell(LSRCell cell) {
		
		// Add contents of cell
		for (Object item : cell.getContents()) {
			HierarchyNode node = HiNodeResolver.resolve(item);
			if (node!=null)
				add(node);
			else
				System.err.println("Couldn't retrieve HiNode associated with LSRCell");
		}
		
		// Add contents of children
		if (cell.hasChildren())
			for (LSRCell ec : (List<LSRCell>) cell.getChildren().getCells())
				addCell(ec);
		
	}
	
	
	public void addOverride(LSROverride override) {
		for (Iterator it = override.getEntries().iterator();it.hasNext();) {
			add(((OverrideEntry)it.next()).target);
		}		
	}
	
	
	public void addOther(Object o) {
		// Ignore
	}
	
	/**
	 * A single stored item that resolves through HiNodeResolver makes this true; an empty context
	 * gives false.
	 */
	public boolean hasHiNodes() {
		for (Iterator it=iterator();it.hasNext();)
			if (HiNodeResolver.resolve(it.next())!=null) return true;
		return false;
	}
	
	/**
	 * Either edge type or a relationship counts; a context holding only hierarchy nodes gives
	 * false.
	 */
	public boolean hasTaggable() {
		for (Iterator it = iterator();it.hasNext();) {
			Object item = it.next();
			if ((item instanceof Edge) || (item instanceof Relationship) || (item instanceof com.miretra.foundation.graph.Edge)) return true;
		}
		return false;
	}
	
	

}

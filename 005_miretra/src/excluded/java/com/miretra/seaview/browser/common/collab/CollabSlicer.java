package com.miretra.seaview.browser.common.collab;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ViewFilter;
import com.miretra.seaview.browser.ProjectBrowser;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Caches and computes 'slices' of collaboration data for graphs.
 */
public class CollabSlicer {

	/**
	 * The types of intersections we can do; used to demarcate arrays of
	 * HashSet's
	 */
	public static final int LOCAL_SIZE = 0, // item
			SUPPLIERS = LOCAL_SIZE+1, // immediate supplier segment
			SUPPLIERS_CLOSURE= SUPPLIERS+1,
			CONSUMERS = SUPPLIERS_CLOSURE+1, 
			CONSUMERS_CLOSURE = CONSUMERS+1;
	
	public static final int INTERSECTION_REFERENCED = CONSUMERS_CLOSURE+1, // the intersections of suppliers/consumers
		INTERSECTION_CLOSURE = INTERSECTION_REFERENCED+1; // of suppliers/consumers closures
	
	/**
	 * The maximum generated index
	 */
	public static final int MAX_INDEX = INTERSECTION_CLOSURE; 

	/**
	 * These metric numbers are not CollabSet's type numbers, and slice sets follow CollabSet's
	 * order. Unknown numbers throw IndexOutOfBoundsException.
	 */
	public static final String describeMetric(int metric){
		switch(metric){
		case LOCAL_SIZE: return "local size";
		case SUPPLIERS: return "suppliers";
		case SUPPLIERS_CLOSURE: return "suppliers closure";
		case CONSUMERS: return "consumers";
		case CONSUMERS_CLOSURE: return "consumers closure";
		case INTERSECTION_REFERENCED : return "intersection of referenced";
		case INTERSECTION_CLOSURE: return "intersection of closure";
		}
		throw new IndexOutOfBoundsException();
	}
	
	private final ItemTree store;

	private final Graph2 graph;

	/**
	 * There is one slicer per ItemTree, stored as a mapping keyed by this class. onModelClosed
	 * removes it, so a reopened model builds a new slicer.
	 */
	public static CollabSlicer getOrCreate(ProjectBrowser host, ItemTree store) {
		CollabSlicer slicer = (CollabSlicer) store.getMapping(CollabSlicer.class);
		if (slicer == null) {
			slicer = new CollabSlicer(store, host
					.getContext().getOptions().getCollaborationSlicer());
			store.putMapping(CollabSlicer.class, slicer);
		}
		return slicer;
	}

	private CollabSlicer(ItemTree store, ViewFilter graphingMethod){
		this.store = store;
		this.graph = store.resolveGraph(graphingMethod, true);
	}
	
	public Graph2 getGraph(){
	  return graph;
	}

	private int cachedSize = -1;

	public int getSize() {
		// -1 means not yet counted. The graph is fixed at construction, so the nodes are counted
		// only once.
		if (cachedSize == -1) {
			cachedSize = graph.getNodes().size();
		}
		return cachedSize;
	}
	
	/**
	 * Computes the sets of elements each 'metric' is composed of.
	 */
	public CollabSlice computeSlice(Item item){
		
		// build internal collector and extract data
		SetCollector c = new SetCollector(item);
		// Filled in CollabSet type order: suppliers, suppliers closure, consumers, consumers
		// closure, then the two intersections. CollabSlice makes array index i the set of type i.
		Set sets[] = new Set[MAX_INDEX];
		int i=0;
		sets[i++] = c.reached[0];
		sets[i++] = c.closureReached[0];
		sets[i++] = c.reached[1];
		sets[i++] = c.closureReached[1];
		sets[i++] = intersect(c.reached);
		sets[i++] = intersect(c.closureReached);
		
		
		// build and return slice
		return new CollabSlice(this, item, sets);
	}
	
	private Set intersect(Set[] sets){
		// compute intersection the slow way...
		Set intersection = new HashSet(sets[0]);
		intersection.retainAll(sets[1]);
		return intersection;
	}
	
	/**
	 * Utility class for computing a slice for a graph
	 */
	public class SetCollector  {
		
		final Item item;

		/**
		 * The set of nodes corresponding to (related to) the given item.
		 */
		final Set members = new HashSet();

		/**
		 * One-link reachable sets corresponding for suppliers and consumers
		 */
		final Set[] reached = { new HashSet(), new HashSet() };
		
		/**
		 * Closures for each direction
		 */
		final Set[] closureReached = { new HashSet(), new HashSet() };
		
		SetCollector(Item item){
			this.item = item;
			
			// determine members of this item
			for (NodeCursor nit = graph.nodeIterator(); nit.hasNext();) {
				Node node = nit.next();
				
				// determine if this node is a member of the given item (including self)
				Item target = item.getView().findNodeFor(node, true);
				// A node belongs to the item if its view item is the item itself or one of its
				// descendants.
				if (target.isSelfOrDescendantOf(item)){
					members.add(node);
				}
			}
			
			// find all nodes reached by one link from that
			for (byte dir=0;dir<2;dir++){
				for (Iterator it = members.iterator();it.hasNext();){
					Node n = (Node)it.next();
					for(EdgeIterator eit=n.edgeIterator(dir);eit.hasNext();){
						Node reached = eit.next().getEnd(dir);
						if (!members.contains(reached)){
							if (!this.reached[dir].contains(reached)){
								this.reached[dir].add(reached);
								// Each newly reached node seeds the closure, so every closure
								// contains its direct set.
								markClosure(reached,dir);
							}
						}
					}
				}
			}
		}
		
		/**
		 * Returns the set of nodes that are reached from both directions
		 */
		Set intersectClosures(){
			return intersect(closureReached);
		}
		
		/**
		 * Finds connected nodes excluding members
		 */
		private void markClosure(Node start,byte dir){
			// The contains check stops cycles, and the recursion never passes through the item's
			// own nodes. Example: for item A with edges A->B->C->A, reached is {B} and the closure
			// is {B, C}.
			if (!closureReached[dir].contains(start)){
				closureReached[dir].add(start);
				for(EdgeIterator eit=start.edgeIterator(dir);eit.hasNext();){
					Node reached = eit.next().getEnd(dir);
					if (!members.contains(reached)){
						markClosure(reached,dir);
					}
				}
			}
		}
		
	}
	
}

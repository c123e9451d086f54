package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.hinode.Aggregator;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringListener;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.ModelListener;
import com.miretra.foundation.layering.ModelNode;
import com.miretra.foundation.layering.PatternRenderer;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.LayoutContext;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Element;

/**
 * A runtime evaluating the dependencies of a layering model.
 * <p>
 * Unlike <code>{@link LSRuntime}</code>, the set of dependencies
 * is sourced from the graph or view of a model.
 */
public class LayeringRuntime extends LSRuntime {

	/**
	 * Layout context whose model supplies the system at construction and the model passed when
	 * illegal nodes are inserted.
	 */
	public final LayoutContext layering;


	public LayeringRuntime(LayoutContext layering) {
		super(layering.getModel().getSeparator(), false);
		this.layering = layering;
	}

	public LayeringRuntime(Element e, LayoutContext layering) {
		super(e, false, true);
		this.layering = layering;
	}


	protected Aggregator view;
	protected HierarchyModel viewProvider;

	/**
	 * The code map this runtime lays out against; null when it has none.
	 */
	protected LevelizedStructureMap codeMap;

	/**
	 * Decides which items of the view the diagrams take; null takes the containers (folders that
	 * can have children).
	 */
	protected NodeFilter filter;

	/**
	 * Sets the code map this runtime lays out against. The map is given this runtime's view when
	 * the view is set, so both show the same items.
	 */
	public void setCodeMap(LevelizedStructureMap codeMap) {
		this.codeMap = codeMap;
	}

	public LevelizedStructureMap getCodeMap() {
		return codeMap;
	}

	/**
	 * Sets what decides which items of the view the diagrams take, in place of the containers.
	 * Takes effect at the next refresh.
	 */
	public void setFilter(NodeFilter filter) {
		this.filter = filter;
	}

	/**
	 * Whether the diagrams take this item of the view.
	 */
	protected boolean takes(HiNode vn) {
		if (filter != null)
			return filter.accepts(vn);
		return vn.isFolder() && vn.canHaveChildren();
	}


	/**
	 * Sets the view and its provider and rebuilds the runtime data from them.
	 * Any previous violation calculations are cleared.
	 */
	public void setView(Aggregator view, HierarchyModel viewProvider) {
		
		this.view = view;
		this.viewProvider = viewProvider;

		if (codeMap != null && codeMap != this)
			codeMap.setView(view, viewProvider);
		
		// Passing true drops the cached graph and dependencies, so updateGraph rebuilds them from
		// the new view.
		resetRuntime(true);
	}


	protected Graph graph = null;
	protected LSRDependency[] dependencies = null;


	/**
	 * Clearing the view and provider keeps this graph across resets, because updateGraph only
	 * rebuilds a null graph. It also disables view filtering in refreshRuntime.
	 */
	public void setRuntimeData(Graph graph) {
		this.view = null;
		this.viewProvider = null;
		this.graph = graph;
		this.dependencies = DependencyEdge.toDependencies(graph);
		resetRuntime(false);
	}


	/**
	 * With rebuildGraph false, an existing graph is kept. With true, a graph is rebuilt only if a
	 * view provider is set, otherwise evaluation is skipped.
	 */
	public final void resetRuntime(boolean rebuildGraph) {

		if (rebuildGraph) {
			this.graph = null;
			this.dependencies = null;
		}

		updateGraph(null);

		refresh();
	}


	protected void updateGraph(LayeringNode context) {
		// Rebuilds only when nothing is cached or the edit is transient. Without a provider the
		// graph becomes null and refreshRuntime evaluates nothing.
		if (graph == null || (context != null && context.isDirty())) {
			Graph g = null;
			if (viewProvider != null) {
				viewProvider.removeRollup(view);
				g = viewProvider.getRollup(view, true);
			}
			this.graph = g;

			this.dependencies = g == null ? null : DependencyEdge.toDependencies(g);
		}

	}

	public final void refresh() {
		refreshRuntime(null);
	}

	/**
	 * A null evaluation refreshes every child runtime; otherwise only the one identical to it. The
	 * node-to-view map is shared across runtimes and is reused by the dependency loop below.
	 */
	public void refreshRuntime(Diagram evaluation) {
		if (graph != null) {

			clearViolations(evaluation);

			Map<Node,HiNode> map=new HashMap();
			for (int j = 0; j < getCount(); j++) {
				LayeringRuntime2 R = getNode(j);
				if (evaluation == null || R == evaluation) {
					R.resetRatio();
					
					for (NodeIterator it = graph.nodeIterator(); it.hasNext();) {
						Node Ni = it.next();
						HiNode vn= map.get(Ni);
						if (viewProvider != null && vn == null) {
							// look the node up individually in the view
							vn=viewProvider.getNodeFor(Ni);
						}
						if (vn!=null)
							map.put(Ni,vn);
						
						// Node isn't in the view
						if (this.viewProvider != null && 
								(vn == null || !takes(vn)))
							continue;

						RuntimeNode rn = R.findNode(Ni);

						if (rn!=null)
							R.nodesByKey.put (vn,rn);

						// A failure here is logged per node and the loop goes on with the next
						// node.
						if (insertsIllegalNodes()) {
							try {
								if (rn == null) {
									// Inserts a node for the entry at index 1 of the item's path
									// to the root and flags it illegal.
									rn = R.addNodeFor(((HiNode)Ni.item).getPathFromView()[1], layering.getModel(), true);
	                                if(rn != null) rn.setIllegal(true);
									markModified(R);
									R.findNode(Ni);
								}
								else if (viewProvider != null && rn != null && rn.isMisplaced()) {

									// re-insert the node along the view path towards its current item
									HiNode target = viewProvider.findNodeByName(rn.getPattern().getName(), viewProvider.getProvider().separator());
									if (target != null) {
										HiNode[] pathto = ((HiNode)Ni.item).getPathTo(target);
										// Index 1 is used only when the path has more than one
										// entry.
										if (pathto.length > 1) {
											rn = R.addNodeFor(pathto[1], layering.getModel(), true);
			                                if(rn != null) rn.setIllegal(true);
											markModified(R);
											R.findNode(Ni);											
										}
									}
								}

							} catch (Exception e) {
								HeadwayLogger.warning("Failed to insert illegal node: " + Ni);
								HeadwayLogger.logStackTrace(e);
							}
						}
					}

					R.updateRatio(graph);
				}
			}
			// With a view, edges whose endpoints were not mapped are skipped. If the lookup
			// throws, the dependency is still evaluated.
			for (int i = 0; i < dependencies.length; i++) {
				DependencyEdge be = (DependencyEdge) dependencies[i];
				try {

					if (viewProvider != null) {						
						HiNode from = map.get(be.edge.from);
						HiNode to = map.get(be.edge.to);
						
						if (from == null || to == null)
							continue;
					}
				} catch (Exception e) {
					HeadwayLogger.warning("refreshRuntime threw an exception: " + e);
				}

				super.hasViolations(be, evaluation);
			}
		}

		// Runs even when there is no graph. Removes auto-inserted, unpinned, childless nodes.
		if (shouldRemoveOrphans()) {
			for (int j = 0; j < getCount(); j++) {
				LayeringRuntime2 R = getNode(j);
				for (Iterator it = R.getCells().iterator(); it.hasNext();) {
					RuntimeNode rn = (RuntimeNode) it.next();
					if (rn.isIllegal() && !rn.isForced() && !rn.hasSubGrid()) {
						rn.getRow().removeCell(rn);
						markModified(R);
					}
				}
			}
		}
		// The visitor is notified after every refresh, including one with no graph.
		if (getParent() != null) {
			getParent().propagateFrom(this, evaluation);
		}
	}
	
	/**
	 * Every diagram of this runtime is a LayeringRuntime2, as createDiagram makes them.
	 */
	public final LayeringRuntime2 getNode(int i) {
		return (LayeringRuntime2) getEntry(i);
	}

	/**
	 * A violation needs a resolved edge that is not allowed and carries at least one dependency;
	 * checkViolation also records the edge and diagram on the dependency.
	 */
	@Override
	public boolean checkViolation(LSRDependency violation, Diagram d) {
		boolean isViolation = false;
		LayeringRuntime2 lrd = (LayeringRuntime2) d;
		RuntimeEdge edge = lrd.resolveEdge(violation);
		if ((edge != null) && !edge.isAllowed()) {
			if (edge.getViolationCount() > 0) {
				isViolation = true;
				violation.violates(edge, lrd);
			}
		}

		return isViolation;
	}

	/**
	 * Creates a node for a dropped view node; null if no pattern can be extracted
	 */
	public RuntimeNode createDropNode(HiNode viewNode, PatternRenderer renderer) {
		// Returns null when the node is null or no pattern can be made from it; the new node has no
		// row.
		if (viewNode != null) {
			String pattern = renderer.describe(viewNode);
			if (pattern == null) {
				HeadwayLogger.info("DnD Error: edge viewer could not extract pattern for hinode: " + viewNode.toString());
				return null;
			}
			RuntimeNode node = new RuntimeNode(this, null);
			node.setName(viewNode.getName(false));
			node.setPatternFor(pattern, viewNode);
			return node;
		} else
			return null;
	}

	/**
	 * Creates a runtime diagram for this layering 
	 */
	@Override
	protected Diagram createDiagram() {
		// Every create method refuses to run once frozen so that a copied runtime stays unchanged.
		checkNotFrozen();
		return new LayeringRuntime2(this);
	}

	/**
	 * Creates the appropriate cell for this layering 
	 */
	@Override
	protected LayeringCell createCell(Row owner) {
		checkNotFrozen();
		return new RuntimeNode(this, (LayerSlice) owner);
	}

	/**
	 * Creates the appropriate layer for this layering 
	 */
	@Override
	protected ModelNode createSubGrid(LayeringCell hyperOwner) {
		checkNotFrozen();
		return new LayeringGroup((RuntimeNode) hyperOwner);
	}

	/**
	 * Creates the appropriate link for this layering
	 */
	@Override
	protected com.miretra.foundation.layering.Override createOverride(LayeringCell source, LayeringCell target) {
		checkNotFrozen();
		return new RuntimeEdge((RuntimeNode) source, (RuntimeNode) target);
	}

	/**
	 * Creates the glue cell for this layering
	 */
	@Override
	protected LayeringCell createRootCell() {
		checkNotFrozen();
		return new RuntimeNode(this, null);
	}

	protected boolean insertsIllegalNodes() {
		return false;
	}
	
	/**
	 * By default orphans are removed only by runtimes that insert illegal nodes.
	 */
	protected boolean shouldRemoveOrphans() {
		return insertsIllegalNodes();
	}

    public HierarchyModel getViewProvider() {
        return viewProvider;
    }
    
    @Override
    public final void clearDiagrams(boolean retainChildren) {
    	super.clearDiagrams(retainChildren);
    	// Only retainChildren drops the graph, dependencies and view; otherwise they survive.
    	if (retainChildren) {
    		graph = null;
    		dependencies = null;
            viewProvider=null;
            view= null;
    	}
    }

    /**
     * Every value is this runtime, so only the presence of a key carries meaning.
     */
    private final HashMap<Long,Object> registeredIds = new HashMap<>();
    
    public boolean containsId(long id){
        return registeredIds.get(id) != null;
    }
    
    public void registerItem(HiNode register, boolean reset){
        // reset false replaces all registrations with this one; reset true adds to them.
        if (!reset) registeredIds.clear();
        if (register != null){
            registeredIds.put(register.getTimestamp(), this);
        }
    }
    
    public void addId(long inID){
        registeredIds.put(inID, this);
    }
    
    public void removeId(long removeId){
        registeredIds.remove(removeId);
    }
    
    public Long[] getRegisteredIds(){
        return registeredIds.keySet().toArray(new Long[]{});
    }
    
	/**
	 * context must be non-null. For a valid context the recalculation sits in finally, so it runs
	 * even if describeBase throws, as long as the context is unprepared or complete.
	 */
	@Override
	public String applyUpdate(Job job, LayeringNode context) {
		
		String r=null;
		if (context.isLeaf()) {
			if (context.isPresent()){
				clearViolations(context.getRowSource());
			}
			try {
				r=super.describeInternal(job, context);
			} finally {
				if (!context.isFlagged() || context.isPresent()) {
					Task evt=new Task(job, getProgressMessage());
					job.onTaskStart(evt);
					clearViolations(context.getRowSource());
					updateGraph(context);
					refreshRuntime(context.getRowSource());
					job.onTaskEnd(evt);
				}
			}
		} else {
			// Invalid contexts are only described; violations are left untouched.
			r=super.describeInternal(job, context);
		}

		return r;
	}

	protected String getProgressMessage() {
		return "Recalculating violations";
	}

	/**
	 * Registers a model listener: it hears, through the model's layering listeners, each edit
	 * context the model is updated with.
	 */
	public void addModelListener(ModelListener listener) {
		addListener(new ModelListenerLink(listener));
	}

	public void removeModelListener(ModelListener listener) {
		removeListener(new ModelListenerLink(listener));
	}

	/**
	 * Passes each changed node (an edit, an expansion or a code map step) on to a model listener. Two links to the
	 * same listener are equal, so a listener is registered once and can be removed.
	 */
	static final class ModelListenerLink implements LayeringListener {

		final ModelListener listener;

		ModelListenerLink(ModelListener listener) {
			this.listener = listener;
		}

		public void nodeChanged(LayeringNode node) {
			listener.onChange(node);
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof ModelListenerLink && ((ModelListenerLink) o).listener == listener;
		}

		@Override
		public int hashCode() {
			return System.identityHashCode(listener);
		}
	}
}

package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.hiView.EdgeSource;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayoutContext;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom2.Element;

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
		super(layering.getModel().getSystem(), false);
		this.layering = layering;
	}

	public LayeringRuntime(Element e, LayoutContext layering) {
		super(e, false, true);
		this.layering = layering;
	}


	protected EdgeSource view;
	protected ViewTree viewProvider;


	/**
	 * Sets the view and its provider and rebuilds the runtime data from them.
	 * Any previous violation calculations are cleared.
	 */
	public void setView(EdgeSource view, ViewTree viewProvider) {
		
		this.view = view;
		this.viewProvider = viewProvider;
		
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


	protected void updateGraph(EditContext context) {
		// Rebuilds only when nothing is cached or the edit is transient. Without a provider the
		// graph becomes null and refreshRuntime evaluates nothing.
		if (graph == null || (context != null && context.isTransient())) {
			Graph g = null;
			if (viewProvider != null) {
				viewProvider.clearGraph(view);
				g = viewProvider.graphFor(view, true);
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

			clearViolationsFor(evaluation);

			Map<Node,HiViewNode> map=new HashMap();
			for (int j = 0; j < getRuntimeCount(); j++) {
				LayeringRuntime2 R = getNode(j);
				if (evaluation == null || R == evaluation) {
					R.resetRatio();
					
					for (NodeIterator it = graph.nodeIterator(); it.hasNext();) {
						Node Ni = it.next();
						HiViewNode vn= (HiViewNode) map.get(Ni);
						if (viewProvider != null && vn == null) {
							// look the node up individually in the view
							vn=viewProvider.findByEdgeKey(Ni);
						}
						if (vn!=null)
							map.put(Ni,vn);
						
						// Node isn't in the view
						if (this.viewProvider != null && 
								(vn == null || !vn.isContainer() || !vn.allowsChildren()))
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
									rn = R.addNodeFor(((HiViewNode)Ni.item).getPathToRoot()[1], layering.getModel(), true);
	                                if(rn != null) rn.setIllegal(true);
									markModified(R);
									R.findNode(Ni);
								}
								else if (viewProvider != null && rn != null && rn.isMisplaced()) {

									// re-insert the node along the view path towards its current item
									HiViewNode target = viewProvider.findByName(rn.getItem().getName());
									if (target != null) {
										HiViewNode[] pathto = ((HiViewNode)Ni.item).getPathTo(target);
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
						HiViewNode from = (HiViewNode) map.get(be.edge.from);
						HiViewNode to = (HiViewNode) map.get(be.edge.to);
						
						if (from == null || to == null)
							continue;
					}
				} catch (Exception e) {
					HeadwayLogger.warning("refreshRuntime threw an exception: " + e);
				}

				super.hasViolation(be, evaluation);
			}
		}

		// Runs even when there is no graph. Removes auto-inserted, unpinned, childless nodes.
		if (shouldRemoveOrphans()) {
			for (int j = 0; j < getRuntimeCount(); j++) {
				LayeringRuntime2 R = getNode(j);
				for (Iterator it = R.getNodes().iterator(); it.hasNext();) {
					RuntimeNode rn = (RuntimeNode) it.next();
					if (rn.isAutoInserted() && !rn.isPinned() && rn.getChildren().isEmpty()) {
						rn.getOwnerRuntime().removeNode(rn, true);
						markModified(R);
					}
				}
			}
		}
		// The visitor is notified after every refresh, including one with no graph.
		if (getVisitor() != null) {
			getVisitor().visit(this, evaluation);
		}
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

    public ViewTree getViewProvider() {
        return viewProvider;
    }
    
    @Override
    public final void clear(boolean retainChildren) {
    	super.clear(retainChildren);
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
    
    public void registerItem(HiViewNode register, boolean reset){
        // reset false replaces all registrations with this one; reset true adds to them.
        if (!reset) registeredIds.clear();
        if (register != null){
            registeredIds.put(register.getStamp(), this);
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
	public String update(Job job, EditContext context) {
		
		String r=null;
		if (context.isValid()) {
			if (context.isComplete()){
				clearViolationsFor(context.getEvaluation());
			}
			try {
				r=super.describeBase(job, context);
			} finally {
				if (!context.isPrepared() || context.isComplete()) {
					Task evt=new Task(job, getProgressMessage());
					job.onTaskStart(evt);
					clearViolationsFor(context.getEvaluation());
					updateGraph(context);
					refreshRuntime(context.getEvaluation());
					job.onTaskEnd(evt);
				}
			}
		} else {
			// Invalid contexts are only described; violations are left untouched.
			r=super.describeBase(job, context);
		}

		return r;
	}

	protected String getProgressMessage() {
		return "Recalculating violations";
	}
}

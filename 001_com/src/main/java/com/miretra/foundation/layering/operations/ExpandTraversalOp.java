package com.miretra.foundation.layering.operations;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeSet;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayoutContext;
import com.miretra.foundation.layering.Layouter;
import com.miretra.foundation.layering.runtime.FinderStrategy;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.foundation.layering.runtime.PrimaryFinder;
import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.foundation.layering.runtime.SecondaryFinder;
import com.miretra.logging.HeadwayLogger;

/**
 * Performs the action of expanding a traversal in the diagram. 
 */

public class ExpandTraversalOp extends ExpandCollapseOp {

	protected final FinderStrategy primaryFinder = new PrimaryFinder();
	protected final FinderStrategy secondaryFinder = new SecondaryFinder();
	
	protected final LayoutContext layoutContext;
	
	private final Graph graph;
	protected final LayeringRuntime2 runtime;

	protected boolean processed = false;
	
	
	/**
	 * Constructor.
	 * 
	 * @param runtime the runtime diagram
	 * @param toBeExpanded the cell to expand
	 * @param toBeRelayedOut the graph searched for the local root
	 * @param layoutContext the context for the layouter
	 */
	public ExpandTraversalOp(LayeringRuntime2 runtime,
			LayeringCell toBeExpanded, Graph toBeRelayedOut, LayoutContext layoutContext) {
		super(new LayeringCell[] { toBeExpanded });
		this.runtime = runtime;
		this.graph = toBeRelayedOut;
		this.layoutContext = layoutContext;
	}

	
	/**
	 * Run
	 * 
	 * @see com.miretra.foundation.layering.EditContext#run()
	 */
	@Override
	public String getLabel() {
		expandNode((RuntimeNode) firstCell, expandsChildren());
		return null;
	}
	

	protected boolean expandsChildren() {
		return false;
	}


	/**
	 * @see com.miretra.foundation.layering.EditContext#getModel()
	 */
	@Override
	public Diagram getRowSource() {
		return runtime;
	}
	
	
	/**
	 * Create a layouter instance to be used for laying out a subtree
	 */
	protected Layouter createLayouter() {
		
		Layouter lay = new Layouter(layoutContext);
		// Incremental layout with the model's options, so only the subtree being expanded is laid
		// out.
		lay.setLayoutOptions(getRowSource().getModel().getLayoutOptions());
		lay.setIncremental(true);
		return lay;
		
	}


	/**
	 * Find a local root to expand
	 * 
	 */
	protected HiNode findLocalRoot(RuntimeNode toExpand) {
		// use the pattern's view if there is one
		if (toExpand.getPattern() != null 
				&& toExpand.getPattern().getModel() != null) {
			return toExpand.getPattern().getModel();
		}
		NodeSet nodeSet = secondaryFinder.collectItems(graph, runtime, toExpand);
		// The secondary finder is tried first, and the primary one only when it finds nothing. The
		// result must not be null, because merge is called on it.
		if (nodeSet == null || nodeSet.size() == 0) {
			nodeSet = primaryFinder.collectItems(graph, runtime, toExpand);
		}
		return nodeSet.getCommonAncestor();
	}


	/**
	 * Do the expansion of a node. If the root is located, it is expanded.
	 * 
	 * @param toExpand the node to expand
	 * @param recurseOnSingles whether to go on into a single sub cell
	 */
	protected void expandNode(RuntimeNode toExpand, boolean recurseOnSingles) {
		processed = true;
		// A cell that is already expanded and has a sub grid is left as it is. processed is set
		// even in that case.
		if (toExpand.isExpanded() 
				&& toExpand.hasSubGrid()) 
			return;
		if (!toExpand.hasSubGrid()) {
			HiNode newRoot = findLocalRoot(toExpand);
			// A null root still marks the cell expanded, but nothing is laid out. A root that is
			// not expandable leaves the cell unchanged.
			if (newRoot == null || !newRoot.isLeaf()) {
				toExpand.setCollapsed(false);
				toExpand.setExpanded(true);
				if (newRoot != null) {
					Layouter lay = this.createLayouter();
					HiNode layoutedLocalRoot = lay.expandNode(lay, newRoot);
					if (layoutedLocalRoot != null && layoutedLocalRoot.hasChildNodes()) {
						// Children are added only when the laid-out root has any.
						lay.addDescendants(toExpand, toExpand.getSubGrid(), layoutedLocalRoot, 1);
					}
					if (recurseOnSingles 
							&& toExpand.hasSubGrid()
							&& toExpand.getSubGrid().collectCells(false).size() == 1) {
						RuntimeNode onlyChild = (RuntimeNode) toExpand.getSubGrid().collectCells(false).get(0);
						if (onlyChild.getPattern() != null 
								&& onlyChild.getPattern().getModel() != null) {
							if (onlyChild.getPattern().getModel().isCounted()) {
								this.expandNode(onlyChild, recurseOnSingles);
							}
						} else {
							this.expandNode(onlyChild, recurseOnSingles);	
						}						
					}
				} else {
					HeadwayLogger.info("Localroot is null");
				}
			}
		} else {
			// An already populated cell is just marked expanded, with no new layout.
			toExpand.setExpanded(true);
			if (recurseOnSingles 
					&& toExpand.hasSubGrid()
					&& toExpand.getSubGrid().collectCells(false).size() == 1) {

				expandNode((RuntimeNode) toExpand.getSubGrid().collectCells(false).get(0), recurseOnSingles);
			}
		}
	}

	
	
}

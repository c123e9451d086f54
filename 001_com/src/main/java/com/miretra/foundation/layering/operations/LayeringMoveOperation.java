package com.miretra.foundation.layering.operations;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayoutContext;
import com.miretra.foundation.layering.Layouter;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.foundation.layering.runtime.RuntimeNode;

/**
 * An expansion of a cell of the runtime diagram that moves what is shown: the traversal's perform
 * expands the selected cell, laid out by the layouter that {@link #createSubtreeLayouter()} gives.
 * Subclasses reveal other cells through {@link #expandNode(RuntimeNode, boolean)} and report
 * whether they changed the diagram in {@link #modified}.
 */
public class LayeringMoveOperation extends ExpandTraversalOp {

	/**
	 * The cell the operation starts from; subclasses may move it on to a cell they descend to.
	 */
	protected LayeringCell selectedCell;

	/**
	 * Set when the operation changed the diagram, so a refresh follows.
	 */
	protected boolean modified = false;

	public LayeringMoveOperation(LayeringRuntime2 runtime, LayeringCell selected, Graph graph,
			LayoutContext layoutContext) {
		super(runtime, selected, graph, layoutContext);
		this.selectedCell = selected;
	}

	/**
	 * The layouter used to lay out an expanded subtree; by default the incremental layouter of the
	 * traversal.
	 */
	protected Layouter createSubtreeLayouter() {
		// Must call super.createLayouter and not createLayouter: the override below calls this
		// method, so that would recurse without end.
		return super.createLayouter();
	}

	@Override
	protected Layouter createLayouter() {
		// Routes the traversal's layouter through createSubtreeLayouter, so a subclass that
		// overrides only that method changes how the expansion is laid out.
		return createSubtreeLayouter();
	}

	/**
	 * The model node a cell shows, or null for a cell without one.
	 */
	protected HiNode nodeOf(LayeringCell cell) {
		// A cell with no pattern gives null rather than throwing.
		if (cell.getPattern() != null) {
			return cell.getPattern().getModel();
		}
		return null;
	}

	/**
	 * Whether the operation may run on the live context sets.
	 */
	public boolean canOperateOnLiveSets() {
		return true;
	}

	/**
	 * Whether collapsed ancestors of the moved cells are wiped out.
	 */
	public boolean wipesCollapsedAncestors() {
		return true;
	}

	/**
	 * Whether the cell the operation started from is marked.
	 */
	public boolean marksOriginalNode() {
		return true;
	}

	/**
	 * Whether the operation reveals cells rather than moving them.
	 */
	protected boolean isRevealing() {
		return false;
	}
}

package com.miretra.widgets.layering.actions;

import com.miretra.widgets.layering.LayeringOptions;
import com.miretra.widgets.layering.LayerCell;
import com.miretra.widgets.layering.DiagramEdge;
import com.miretra.widgets.layering.EdgeView;
import com.miretra.foundation.layering.runtime.SyntheticDependency;
import com.miretra.foundation.layering.runtime.AggregatedDependency;

import edu.umd.cs.piccolo.PNode;

/**
 * Diagram item that represents an override between two layer cells.
 */
public class OverrideItem extends DiagramItem implements DiagramEdge {

	private LayerCell source;

	private LayerCell target;

	private com.miretra.foundation.layering.Override relation;

	EdgeView view;

	LayeringOptions context;

	
	/**
	 * Set once by release and never cleared.
	 */
	private boolean dead = false;
	
	
	/**
	 * 
	 */
	@Override
	public boolean isDead() {
		return dead;
	}
	
	/**
	 * 
	 */
	@Override
	void release() {
		// After release the item holds no references and its getters return null.
		this.dead = true;
		this.source = null;
		this.target = null;
		this.relation = null;
		this.view = null;
		this.context = null;
		
	}

	/**
	 * 
	 * @param context
	 * @param source
	 * @param target
	 * @param r
	 * @param order
	 * @param parent
	 */
	public OverrideItem(LayeringOptions context, LayerCell source, LayerCell target, com.miretra.foundation.layering.Override r, int order, PNode parent) {
		// The source is registered with its cell before the target is checked, so a null target
		// throws after the source cell already points at this item.
		if (source == null)
			throw new RuntimeException("source of JOverride cannot be null");
		else {
			this.source = source;
			this.source.setState(this);
		}
		if (target == null)
			throw new RuntimeException("target of JOverride cannot be null");
		else {
			this.target = target;
			this.target.setState(this);
		}
		// createEdgeView receives this item, so relation, order and context are set first.
		this.relation = r;
		this.order = order;
		this.context = context;
		this.view = context.createEdgeView(this);
		if (parent!=null)
			parent.addChild((PNode)view.getNode());
	}

	/**
	 * The relation serves as the key of this item.
	 */
	@Override
	public Object getUserObject() {
		return relation;
	}

	/**
	 * 
	 */
	@Override
	public final Object getLayerObject() {
		return relation;
	}

	/**
	 * @return the source cell
	 */
	@Override
	public final LayerCell getSource() {
		return source;
	}

	/**
	 * @return the target cell
	 */
	@Override
	public final LayerCell getTarget() {
		return target;
	}

	/**
	 * 
	 */
	public final EdgeView getView() {
		return view;
	}

	@Override
	public String toString() {
		return relation.toString();
	}

	/**
	 * Runtime edges that are synthetic only are hidden by default
	 */
	@Override
	public boolean isDefaultHidden() {
		// SyntheticDependency is tested first so it takes the inherited default even if it is also a
		// AggregatedDependency.
		if (relation instanceof SyntheticDependency)
			return super.isDefaultHidden();
		else if (relation instanceof AggregatedDependency
				&& ((AggregatedDependency) relation).isSyntheticOnly())
			return true;
		else
			return super.isDefaultHidden();
	}

	/**
	 * 
	 */
	@Override
	public boolean isHidden() {
		// always hidden when default state is hidden
		if (isDefaultHidden())
			return true;
		else if (relation instanceof SyntheticDependency) {
			// In these checks a true isOverrideVisible result means the item is hidden.
			if (isOverrideVisible())
				return true;
		}
		else if (relation instanceof AggregatedDependency) {
			AggregatedDependency redge = (AggregatedDependency) relation;
			// Non-synthetic edges are filtered only when the options do not show all edges; with
			// violations shown, an edge with violations is hidden only by the crossing-layer
			// check.
			if (!redge.isSynthetic()) {
				if (!context.showsAllEdges()) {
					if (redge.getViolationCount() > 0
							&& context.showsViolations())
						return isCrossingLayers();
					else if (redge.getDependencyCount() > 0 && !isOverrideVisible())
						return isCrossingLayers();
					else if (isOverrideVisible())
						return true;
				} 
			} else if (redge.getViolationCount() > 0 && !context.showsViolations()
					&& isOverrideVisible())
				return true;
		}
		return super.isHidden();
	}

	// decides by the override mode of the options
	private boolean isOverrideVisible() {
		// Mode 0 uses the candidate check, 1 the crossing check, 2 needs a selection path in
		// either direction and 3 in both; any other mode falls back to the crossing check.
		if (context.getOverrideMode() == 1)
			return isCrossingLayers();
		else if (context.getOverrideMode() == 0)
			return isSecondaryHidden();
		if (context.getOverrideMode() == 2) {
			// a path in either direction: only the layer check applies
			if (hasPathBetween(getSource(), getTarget(), true, false, true)
					|| hasPathBetween(getTarget(), getSource(), true, false, true))
				return isCrossingLayers();
			else {
				return isSecondaryHidden();
			}
		}
		else if (context.getOverrideMode() == 3) {
			// paths in both directions: only the layer check applies
			if (hasPathBetween(getSource(), getTarget(), true, false, true)
					&& hasPathBetween(getTarget(), getSource(), true, false, true))
				return isCrossingLayers();
			else {
				return isSecondaryHidden();
			}
		}
		return isCrossingLayers();
	}

	/**
	 * 
	 * @return
	 */
	private boolean isSecondaryHidden() {
		// never hide selected candidates
		if (isSelected())
			return false;
		else {
			// Shown candidates with a focus path in either direction are hidden only by the
			// crossing check; everything else is hidden.
			if (context.showsCandidates() && (hasPathBetween(getSource(), getTarget(), false, true, false)
					|| hasPathBetween(getTarget(), getSource(), false, true, false)))
				return isCrossingLayers();
			else 
				return true;
		}
	}

	/**
	 * 
	 * @return
	 */
	private boolean isCrossingLayers() {
		// True only when the options hide crossing edges and the layers of the two cells sit in
		// different grids.
		if (context.hidesCrossingEdges()
				&& source.getLayer().getParentCell().getRow() != target.getLayer().getParentCell().getRow())
			return true;
		else
			return false;
	}

	/**
	 * 
	 * @param source
	 * @param target
	 * @param selection
	 * @param focus
	 * @param override
	 * @return
	 */
	private boolean hasPathBetween(LayerCell source, LayerCell target, boolean selection, boolean focus, boolean override) {
		return findPathEdge(source, target, selection, focus, override) != null;
	}

	/**
	 * Walks up from the source cell through its parents and returns the first
	 * selected (or focused) node. Returns null if there is none, or if the
	 * target leads to the same node.
	 * 
	 * @param source
	 * @return the node found or null
	 */
	private CellNode findPathEdge(LayerCell source, LayerCell target, boolean selection, boolean focus, boolean override) {
		// Anything other than a CellNode, such as the end of the parent chain, ends the walk with
		// null.
		if (source instanceof CellNode) {
			CellNode cell = (CellNode) source;
			// The source itself counts before its parents, and is returned without comparing
			// against the target.
			if ((selection && source.isSelected()) || (focus && source.isFocused()))
				return cell;
			else {
				CellNode pathEdge = findPathEdge(cell.getParentCell(), null, selection, focus, override);
				if (pathEdge == null)
					return null;
				else if (target == null || findPathEdge(target, null, selection, focus, override) != pathEdge) {
					return pathEdge;
				}
			}
		}
		return null;
	}

}

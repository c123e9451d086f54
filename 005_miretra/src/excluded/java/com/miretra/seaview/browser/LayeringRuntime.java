/*
 * Builds a levelized structure map as a MutableRuntime over a LayeringSource. It is not editable
 * and does no checking, and it recalculates its root grids when an enabled or null action triggers
 * a rebuild. Each root is filled by a LayeringGridBuilder from the collaboration model. Lookups
 * map an object to the deepest grid cell whose pattern component contains it, and they cache the
 * result or NOT_FOUND. The cells it creates decide whether they are special from GroupNode
 * patterns, link weights and row hierarchies.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.Grid2;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.LayeringSource;
import com.miretra.foundation.layering.Link;
import com.miretra.foundation.layering.Pattern;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.runtime.CompositeCell;
import com.miretra.foundation.layering.runtime.LayerLink;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.layering.runtime.LayerResolver;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.layering.runtime.RuntimeModel;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.views.FilterPair;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ParentFilter;
import com.miretra.foundation.views.structure.GroupNode;
import com.miretra.widgets.NodeUtils;

import java.util.Map;

public class LayeringRuntime extends MutableRuntime {

	private final LayeringSource layering;
	
	private Partitioner contextMap;
	private FilterPair focusElement;
	private boolean structureOnly;
	
	
	public LayeringRuntime(LayeringSource layering) {
		// The pattern provider's separator configures the base runtime before the layering source
		// is stored.
		super(layering.getPatternProvider().getHStringSeparator());
		editable = false;
		
		this.layering = layering;
	}
	
	public LayeringNode getFirstNode() {
		// Returns root 0 when at least one root exists, otherwise null.
		int i = 0;
		if (i < getRootCount()) {
			return (LayeringNode)getRoot(i);
		} else {
			return null;
		}
	}
	
	@Override
	public boolean isStructureOnly() {
		return structureOnly;
	}
	
	public void setStructureOnly(boolean newStruct) {
		structureOnly = newStruct;
	}

	@Override
	public Partitioner getContextMap() {
		return contextMap;
	}

	public void setContextMap(Partitioner newMap) {
		contextMap = newMap;
	}
	
	@Override
	public FilterPair getFocusElement() {
		return focusElement;
	}
	
	public void setFocusElement(FilterPair newView) {
		focusElement = newView;
	}
	
	@Override
	public boolean isCheckingEnabled() {
		return false;
	}
	
	@Override
	protected String getRecalculatingMessage() {
		return "Recalculating levelized structure map";
	}
	
	@Override
	protected void rebuildModels(LayerAction action) {
		// A null action means a full rebuild, so nodes are re-levelized; a disabled action skips
		// re-levelizing but still rebuilds the base models.
		if (action == null || action.isEnabled()) {
			recalculateNodes();
		}
		super.rebuildModels(action);
	}
	
	/**
	 * Re-levelizes each root node against the current collaboration model.
	 */
	private void recalculateNodes() {
		// With no collaboration model there is nothing to levelize against, so the roots stay as
		// they are.
		if (collaboration == null) {
			return;
		}
		if (getRootCount() > 0) {
			for (int i = 0; i < getRootCount(); i++) {
				levelizeNode(getRoot(i));
			}
		}
	}
	
	private void levelizeNode(LayerResolver n) {
		// A fresh builder per root; a root is populated only when the builder finds a root item in
		// the collaboration model.
		LayeringGridBuilder builder = new LayeringGridBuilder(layering);
		Item item = builder.findRoot(builder, collaboration.getModel());
		if (item != null) {
			builder.populateRuntime(n, item);
		}
	}
	
	@Override
	protected Container2 createContainer() {
		// Containers and cells are created only after the base state check passes.
		checkState();
		return new LayeringNode(this);
	}
	
	private class LayeringNode extends LayerResolver {
		
		protected LayeringNode(RuntimeModel model) {
			super(model);
		}
		
		@Override
		public LayerNode lookupNode(Object o, boolean putToCache) {
			// The owning cell gains the runtime model node for the item's key if it lacks it, so
			// later lookups see the membership.
			Item item = NodeUtils.findNode(o);
			LayerNode ln = findOwningNode(item, this, null);
			if (ln != null) {
				Node node = LayeringRuntime.this.runtimeModel.getNode(item.getKey());
				if (!ln.containsNode(node)) {
					ln.addNode(node);
				}
			}
			// Misses are cached as NOT_FOUND so repeated lookups of the same object are recorded
			// as well as hits.
			if (putToCache) {
				if (ln != null) {
					nodeCache.put(o, ln);
				} else {
					nodeCache.put(o, NOT_FOUND);
				}
			}
			return ln;
		}
		
		private LayerNode findOwningNode(Item item, Grid2 g, LayerNode previous) {
			// Walks the grid row by row and cell by cell. previous carries the deepest cell found
			// so far whose pattern component is an ancestor of the item, and it is threaded
			// through nested grids.
			for (int i = 0; i < g.getRowCount(); i++) {
				Row r = g.getRow(i);
				for (int j = 0; j < r.getCellCount(); j++) {
					Cell c = r.getCell(j);
					// Cells with a named pattern are not matched themselves; only their nested
					// grid is searched.
					if (!c.hasNamedPattern()) {
						Item patternItem = c.getPattern().getComponent();
						// An exact component match ends the search at once, regardless of depth.
						if (item == patternItem) {
							return (LayerNode)c;
						} else if (item.isDescendantOf(patternItem)) {
							// Only a deeper ancestor replaces previous; for example a depth-3
							// package beats a depth-2 one already held.
							if (previous == null || patternItem.getDepth() > previous.getPattern().getComponent().getDepth()) {
								previous = (LayerNode)c;
							}
							if (item == previous.getPattern().getComponent()) {
								return previous;
							} else if (c.hasGrid()) {
								previous = findOwningNode(item, c.getGrid(), previous);
							} else {
								// A leaf ancestor cell is accepted at once when there is no focus
								// element or its primary filter is a ParentFilter; otherwise the
								// scan continues to other cells.
								if (LayeringRuntime.this.focusElement == null || (LayeringRuntime.this.focusElement.primaryFilter instanceof ParentFilter)) {
									return previous;
								}
							}
						}
					} else if (c.hasGrid()) {
						previous = findOwningNode(item, c.getGrid(), previous);
					}
					// A nested search may have reached the exact item, which ends the walk at this
					// level too.
					if (previous != null && item == previous.getPattern().getComponent()) {
						return previous;
					}
				}
			}
			return previous;
		}
		
		@Override
		protected Map getNameIndex() {
			return null;
		}
	}
	
	@Override
	protected Cell createCell(Row row) {
		checkState();
		return new LayerNode(this, (CompositeCell)row) {
			@Override
			public String toString() {
				// Labels a cell by its pattern's owner when it has a pattern, otherwise by its own
				// label.
				if (getPattern() != null) {
					return getPattern().getOwner().toString();
				}
				return getLabel();
			}
			
			@Override
			protected boolean isSpecial() {
				// A weighted cell whose pattern component is a GroupNode is special; otherwise it
				// is special if any of its LayerLinks is.
				if (getWeight() > 0 && isStructuralNode(this)) {
					return true;
				}
				for (int i = 0; i < links.size(); i++) {
					Link l = (Link)links.get(i);
					if (l instanceof LayerLink) { 
						if (isSpecialLink((LayerLink)l)) {
							return true;
						}
					}
				}
				return false;
			}
			
			@Override
			protected boolean isSpecialLink(LayerLink link) {
				// Links of zero weight are never special. A weighted link is special if either end
				// is a GroupNode cell or if both ends are cells in rows of different hierarchies.
				if (link.getWeight() > 0) {
					if (isStructuralNode(link.getSource()) || isStructuralNode(link.getTarget())) {
						return true;
					} else if (link.getSource() instanceof Cell && link.getTarget() instanceof Cell &&
							link.getSource().getRow().getHierarchy() != link.getTarget().getRow().getHierarchy()) {
						// source and target lie in rows of different hierarchies
						return true;
					}
				}
				return false;
			}
			
			private boolean isStructuralNode(Object source) {
				if (source instanceof Cell) {
					Pattern pattern = ((Cell) source).getPattern();
					if (pattern != null && pattern.getComponent() instanceof GroupNode) {
						return true;
					}
				}
				return false;
			}
		};
	}

}

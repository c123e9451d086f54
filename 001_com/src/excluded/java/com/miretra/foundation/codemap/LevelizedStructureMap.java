package com.miretra.foundation.codemap;

import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.hiView.filter.FilterPair;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayoutContext;
import com.miretra.foundation.layering.NamePattern;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.foundation.layering.runtime.RuntimeLayerGroup;

import org.jdom2.Element;

/**
 * Runtime for a levelized structure map. It is built as not updatable, and every grid is relaid
 * out on each graph update.
 */
public class LevelizedStructureMap extends LayeringRuntime {

	private Partitioner sortOrder;
	private FilterPair selector;
	private boolean collapsed;

	private LevelizedMapBuilder builder = null;

	public LevelizedStructureMap(LayoutContext context, boolean local) {
		super(context);
		this.updatable = false;
		this.local = local;

	}

	/**
	 * Returns the first grid, or null when there is none.
	 */
	public ManualOverrideMap getGrid() {
		if (getCount() > 0)
			return (ManualOverrideMap) getRow(0);
		else
			return null;
	}

	@Override
	public boolean isCollapsed() {
		return collapsed;
	}

	public void setCollapsed(boolean b) {
		this.collapsed = b;
	}

	@Override
	public Partitioner getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Partitioner sortOrder) {
		this.sortOrder = sortOrder;
	}

	@Override
	public FilterPair getSelector() {
		return selector;
	}

	public void setSelector(FilterPair selector) {
		this.selector = selector;
	}

	@Override
	protected String getProgressMessage() {
		return "Recalculating levelized structure map";
	}
	
	@Override
	protected void updateGraph(EditContext editContext) {
		super.updateGraph(editContext);
		// Relays out when there is no edit context or the context is enabled.
		if (editContext == null || (editContext != null && editContext.isEnabled()))
			recalcAll(editContext);
	}

	/**
	 * Does nothing without a view provider.
	 */
	private void recalcAll(EditContext editContext) {
		if (this.viewProvider != null) {
			if (getCount() > 0) {
				for (int i = 0; i < getCount(); i++) {
					recalcOne((LayeringRuntime2) getRow(i), editContext);
				}
			}
		}
	}

	private void recalcOne(final LayeringRuntime2 node, EditContext ctx) {

		ManualOverrideMap grid = (ManualOverrideMap) node;
		// A new builder for each grid, so each one reads the root view's current filter.
		builder = new LevelizedMapBuilder(layering);

		// start from the grid's target if it has one
		HiViewNode viewNode = this.getViewProvider().getRoot();
		// The grid's own target takes precedence over the provider's root node.
		if (grid.getSourceNode() != null)
			viewNode = grid.getSourceNode();
		
		// expand on the node
		viewNode = builder.expandNode(builder, viewNode);
		// When expandNode returns null, the grid is left as it was.
		if (viewNode != null)
			builder.rebuild(node, viewNode, ctx);

	}

	@Override
	public boolean usesLayers() {
		return false;
	}

	@Override
	protected Diagram newRoot() {
		// prepare runs before each new diagram or cell is created.
		prepare();
		return new ManualOverrideMap(this, this);
	}

	@Override
	protected LayeringCell newFrame(Row row) {
		prepare();
		return new CodeMapCell(this, this, (RuntimeLayerGroup) row);
	}

	@Override
	public Element getElement(final int tabIndex, final String fileName) {
		return super.getElement(tabIndex, fileName);
	}

	boolean rendering = true;

	public void setRendering(boolean test) {
		rendering = test;
	}

	/**
	 * Creates a diagram in the given runtime from the grid element of this map.
	 */
	public Diagram generateMap(String id, String name, final LayeringRuntime layering, final ViewTree view) {
		try {

			// The source stays locked for the whole generation and is unlocked in finally, even
			// when adding the diagram throws.
			view.source.lock(view);

			final Diagram grid = layering.addDiagram(false, this.getElement(0, id).getChild("grid"));
			grid.setName(layering.getName());
			grid.setDescription("Generated from LSM \"" + name + "\"");

			// A generated diagram with no entries is left unlocked.
			if (grid.getEntries().size() == 0)
				grid.setLocked(false);

			StringBuffer buff = new StringBuffer();
			NamePattern pattern = new NamePattern(buff.toString());
			grid.setCellListener(pattern);
			grid.setEnforced(true);
			return grid;
		}
		finally {
			view.source.unlock(view);
		}
	}

}

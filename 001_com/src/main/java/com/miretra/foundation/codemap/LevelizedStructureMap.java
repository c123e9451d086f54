package com.miretra.foundation.codemap;

import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.view.filter.RelationRule;
import com.miretra.foundation.hiView.filter.DefaultFilter;
import com.miretra.foundation.hiView.filter.FilterPair;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LiteralPattern;
import com.miretra.foundation.layering.LayoutContext;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.foundation.layering.runtime.LayerSlice;

import java.util.HashSet;
import java.util.Set;

import org.jdom.Element;

/**
 * Runtime for a levelized structure map. It is built as not updatable, and every grid is relaid
 * out on each graph update.
 */
public class LevelizedStructureMap extends LayeringRuntime implements CodemapSource {

	private Partitioner sortOrder;
	private RelationRule selector;
	private boolean collapsed;
	private boolean autoGroup;
	private boolean building;

	/**
	 * Ids (timestamps) of the nodes the map is focused on.
	 */
	private final Set<Long> focus = new HashSet<Long>();

	private LevelizedMapBuilder builder = null;

	/**
	 * Not read by the built runtime: a map is never edited through the model's update, only rebuilt.
	 */
	protected boolean updatable = true;
	protected boolean local;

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

	public boolean isCollapsed() {
		return collapsed;
	}

	public void setCollapsed(boolean b) {
		this.collapsed = b;
	}

	/**
	 * Auto grouping, which a group action turns off; a flag of its own beside the nesting
	 * (collapsed) flag that the builder reads.
	 */
	public void setAutoGroup(boolean b) {
		this.autoGroup = b;
	}

	public Partitioner getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Partitioner sortOrder) {
		this.sortOrder = sortOrder;
	}

	public RelationRule getSelector() {
		return selector;
	}

	public void setSelector(RelationRule selector) {
		this.selector = selector;
	}

	/**
	 * The map's view options as they stand: filtered when a cluster filter other than the default
	 * one (selector) is applied or the map is focused on some nodes, so it does not show every item
	 * of its view.
	 */
	public MapOptions getOptions() {
		return new MapOptions((selector != null && !(selector instanceof DefaultFilter))
				|| !focus.isEmpty());
	}

	/**
	 * View options of a map.
	 */
	public static final class MapOptions {

		/**
		 * Whether the map shows only part of its view.
		 */
		public final boolean filtered;

		MapOptions(boolean filtered) {
			this.filtered = filtered;
		}
	}

	public boolean isBuilding() {
		return building;
	}

	/**
	 * While the project builds, graph updates do not relay out the grids; once the build ends the
	 * map is rebuilt from the new graph.
	 */
	public void setBuilding(boolean building) {
		boolean wasBuilding = this.building;
		this.building = building;
		if (wasBuilding && !building)
			resetRuntime(true);
	}

	/**
	 * With add false the focus is replaced by the node; a null node clears the focus.
	 */
	public void focus(HiNode node, boolean add) {
		if (!add)
			focus.clear();
		if (node != null)
			focus.add(node.getTimestamp());
	}

	/**
	 * Adds the node with the given id to the focus.
	 */
	public void focusById(long id) {
		focus.add(id);
	}

	/**
	 * True when the node with the given id is in the focus.
	 */
	public boolean getFocus(long id) {
		return focus.contains(id);
	}

	/**
	 * Relays out every grid from the current graph.
	 */
	public void rebuild() {
		recalcAll(null);
		refresh();
	}

	/**
	 * A dirty map has changes not yet saved; false marks it clean.
	 */
	public void setDirty(boolean dirty) {
		if (dirty)
			markModified(null);
		else
			markClean();
	}

	private boolean disposed;

	public boolean isDisposed() {
		return disposed;
	}

	/**
	 * A disposed map no longer relays out its grids on graph updates.
	 */
	public void setDisposed(boolean disposed) {
		this.disposed = disposed;
	}

	/**
	 * Forgets the map's transient state: its focus, the ids registered as visible, and the
	 * builder of the last layout.
	 */
	public void clearState() {
		focus.clear();
		registerItem(null, false);
		builder = null;
	}

	/**
	 * Lets go of the map: the cells of every grid dispose their children, the listeners are
	 * dropped, and the grids go with the graph and the view.
	 */
	public void dispose() {
		for (int i = 0; i < getCount(); i++) {
			for (LayeringCell cell : getRow(i).collectCells(false)) {
				if (cell instanceof CodeMapCell)
					((CodeMapCell) cell).disposeChildren(false);
			}
		}
		clearListeners();
		clearDiagrams(true);
	}

	/**
	 * Re-evaluates the map's cells against the current graph, so the views that show it paint the
	 * new state; a disposed map is left alone.
	 */
	public void repaintMap() {
		if (!disposed)
			refresh();
	}

	@Override
	protected String getProgressMessage() {
		return "Recalculating levelized structure map";
	}
	
	@Override
	protected void updateGraph(LayeringNode editContext) {
		super.updateGraph(editContext);
		// Relays out when there is no edit context or the context is enabled, and not while the
		// project builds or once the map is disposed.
		if (!building && !disposed && (editContext == null || (editContext != null && editContext.isEnabled())))
			recalcAll(editContext);
	}

	/**
	 * Does nothing without a view provider.
	 */
	private void recalcAll(LayeringNode editContext) {
		if (this.viewProvider != null) {
			if (getCount() > 0) {
				for (int i = 0; i < getCount(); i++) {
					recalcOne((LayeringRuntime2) getRow(i), editContext);
				}
			}
		}
	}

	private void recalcOne(final LayeringRuntime2 node, LayeringNode ctx) {

		ManualOverrideMap grid = (ManualOverrideMap) node;
		// A new builder for each grid, so each one reads the root view's current filter.
		builder = new LevelizedMapBuilder(layering);

		// start from the grid's target if it has one
		HiNode viewNode = this.getViewProvider().getRoot();
		// The grid's own target takes precedence over the provider's root node.
		if (grid.getSourceNode() != null)
			viewNode = grid.getSourceNode();
		
		// expand on the node
		viewNode = builder.expandNode(builder, viewNode);
		// When expandNode returns null, the grid is left as it was.
		if (viewNode != null)
			builder.rebuild(node, viewNode, ctx);

	}

	public boolean usesLayers() {
		return false;
	}

	@Override
	protected Diagram createDiagram() {
		// The frozen check runs before each new diagram or cell is created.
		checkNotFrozen();
		return new ManualOverrideMap(this, this);
	}

	@Override
	protected LayeringCell createCell(Row row) {
		checkNotFrozen();
		return new CodeMapCell(this, this, (LayerSlice) row);
	}

	/**
	 * The map's grid-set element (its grids as "grid" children), with fileName as its version.
	 */
	public Element getElement(final int tabIndex, final String fileName) {
		return toElement(tabIndex, fileName);
	}

	boolean rendering = true;

	public void setRendering(boolean test) {
		rendering = test;
	}

	/**
	 * Creates a diagram in the given runtime from the grid element of this map.
	 */
	public Diagram generateMap(String id, String name, final LayeringRuntime layering, final HierarchyModel view) {
		try {

			// The source stays locked for the whole generation and is unlocked in finally, even
			// when adding the diagram throws.
			view.provider.beginUpdate(view);

			final Diagram grid = layering.addDiagramFromXml(false, this.getElement(0, id).getChild("grid"));
			grid.setName(name);
			grid.setDescription("Generated from LSM \"" + name + "\"");

			// A generated diagram with no entries is left unlocked.
			if (grid.getCells().size() == 0)
				grid.setLocked(false);

			StringBuffer buff = new StringBuffer();
			LiteralPattern pattern = new LiteralPattern(buff.toString());
			grid.setStyle(pattern);
			grid.setEnforced(true);
			return grid;
		}
		finally {
			view.provider.endUpdate(view);
		}
	}

}

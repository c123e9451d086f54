package com.miretra.foundation.codemap;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.d.Finders;
import com.miretra.foundation.graph.d.ReversedLayer;
import com.miretra.foundation.graph.d.ReversedLayeredGraph;
import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.ViewGraph;
import com.miretra.foundation.partition.ViewGroup;
import com.miretra.foundation.partition.ViewNode;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.DirectRollup;
import com.miretra.foundation.hinode.NodeFilter2;
import com.miretra.foundation.hiView.filter.TypedFilter;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LiteralPattern;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayoutContext;
import com.miretra.foundation.layering.Layouter;
import com.miretra.foundation.layering.NamedLayerSource;
import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.runtime.CellMetaNode;
import com.miretra.foundation.layering.runtime.LayerCellNode;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.tangle.GraphletWrapper;
import com.miretra.foundation.tangles.Tangles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.miretra.util.xml.XmlUtils;
import org.jdom2.Element;

/**
 * Layouter that builds the grids of a levelized structure map.
 */
public class LevelizedMapBuilder extends Layouter {

  /**
   * Taken once from the root view when the builder is made. Every graph this builder lays out is
   * ordered by it, so later changes to the root view's filter are not seen.
   */
  private final NodeFilter2 filter;

  public LevelizedMapBuilder(LayoutContext context) {
    super(context);

    // get the filter that all graphs generated will be 
    // ordered by
    filter = context.getRootView().getFilter();
    
  }

  @Override
  protected boolean isBreakable(final HiNode node) {
    // Every non-null node is broken out.
    return node != null;
  }

	/**
	 * With xml, the diagram is built from it and nothing is laid out here. Without xml, a single
	 * node gets its descendants and several nodes get breakouts. With no nodes, the grid is
	 * returned empty.
	 */
	public ManualOverrideMap buildLevelized(LayeringModel model, Element xml) {

		// create LSM
		ManualOverrideMap grid = (ManualOverrideMap) (xml != null ? model.addDiagramFromXml(true, XmlUtils.toJdom(xml)) : model.addDiagram());

		// make descendants?
		if (xml == null && this.nodes != null) {
			if (nodes.size() == 1)
				addDescendants(null, grid, nodes.get(0), depth);
			else if (nodes.size() > 1)
				addBreakouts(grid, nodes, depth);
		}

		// return LSMap
		return grid;

	}

	@Override
	public HiNode expandNode(Layouter layouter, HiNode parent) {

		// build children for selected
		layouter.setNode(parent);
		// Configures the layouter passed in, which need not be this builder.
		layouter.setExpandAll(true);

		// A null return tells callers to skip the rebuild.
		if (layouter.needsExpansion())
			return null;

		return parent;

	}

	/**
	 * Lays out the node's children into the provided grid.
	 */
	@Override
	public void addDescendants(LayeringCell cell, final Grid grid, final HiNode node, int depth) {

		// only build children for nodes that should be broken out
		if (isBreakable(node)) {

			// lay it out
			layoutNode(grid, node, null, null, null, new ArrayList<HiNode>());

			((ManualOverrideMap) grid.getDiagram()).addManualOverrides();
			
		}
	}

	/**
	 * If any child is a CellMetaNode, the grid is copied from that node's source grid. Otherwise
	 * it is laid out from the node's graph.
	 */
	private void layoutNode(final Grid grid, final HiNode parent, final Map<Object, LSRCell> origNames, final Map<Object, LSRCell> origExpands, ArrayList<HiNode> expandExtras, ArrayList<HiNode> lessExtras) {
		
		// are we using LSMap?
		if (parent.getChildCount() > 0) {
		
			// if LSM, there will be at least one CellMetaNode
			HiNode metaNode = null;
			// metaNode is reset after each non-meta child, so it is non-null after the loop only when
			// a CellMetaNode was found.
			for (Iterator iter = parent.getChildNodes().iterator(); iter.hasNext();) {
				metaNode = (HiNode) iter.next();	

				if (metaNode instanceof CellMetaNode)
					break;
						
				// not LSMap
				metaNode = null;
			
			}
			
			// do rebuild for LSMap
			if (metaNode instanceof CellMetaNode) {
					
				// copy grid dimensions
				final CellMetaNode cm = (CellMetaNode) metaNode;
				final Grid source = cm.getCell().getRow().getGrid();

				// One row is appended for each source row before any cell is placed, because cells
				// are then found by their source row index. This assumes the grid starts with no
				// rows.
				for (int r = 0; r < source.getRowCount(); r++) {
					grid.appendRow();
				}

				final ManualOverrideMap grd = (ManualOverrideMap) grid.getDiagram();

				for (Iterator iter = parent.getChildNodes().iterator(); iter.hasNext();) {
					final HiNode nd = (HiNode) iter.next();

					if (nd instanceof CellMetaNode) {

						final CellMetaNode child = (CellMetaNode) nd;

						// hook up child
						final LayeringCell cell = cellAt(grid.getRow(child.getCell().getRow().getIndex()), child.getCell().getIndex());
						// When present, the delegate stands for this cell: it gets the pattern and
						// the cell-map entry, and it is the node recursed into.
						final LayerCellNode layeredChild = child.getDelegate();

						// this cell is now associated with a node
						if (layeredChild != null) {
							layeredChild.setMeta(child);
							final String id = renderer.describe(layeredChild);
							cell.setPattern(new NamedLayerSource(id, layeredChild));
							grd.getCellMap().put(layeredChild, cell);

							// keep the earlier expansion state
							final LayeringCell lastcell = origNames != null ? origNames.get(id) : null;
							if (lastcell != null)
								cell.setExpanded(lastcell.isExpanded());

						}
						// the cell has a name
						else if (child.getCell().getName() != null && !child.getCell().getName().trim().equals("")) {

							// A blank or whitespace-only name counts as no name and makes the cell
							// a level header.
							if (!child.getCell().hasPattern()) {
								final String id = renderer.describe(child);
								cell.setPattern(new NamedLayerSource(id, child));
								grd.getCellMap().put(child, cell);

								// keep the earlier expansion state
								final LayeringCell lastcell = origNames != null ? origNames.get(id) : null;
								if (lastcell != null)
									cell.setExpanded(lastcell.isExpanded());

							}
							else {
								// A pattern-ready named cell gets an empty id and no cell-map
								// entry, so it is never matched to an earlier cell.
								cell.setPattern(new NamedLayerSource("", child));
							}

						}
						// the cell is a level header
						else {
							// Level headers are always shown expanded.
							cell.setPattern(new LiteralPattern(child.getTypeName()));
							cell.setExpanded(true);
						}

						// copy settings
						cell.setName(child.getLabel(false));
						cell.setId(child.getCell().getId());
						cell.setDrill(child.getCell().isDrill());
						cell.setForeground(child.getCell().getForeground(false));
						cell.setBackground(child.getCell().getBackground(false));
						cell.setDescription(child.getCell().getDescription());
						cell.setVisibility(child.getCell().getVisibility());

						// check illegal flag
						if (child.getCell().isIllegal())
							cell.setIllegal(true);

						// make sure the children are built as well
						if (child.getCell().hasSubGrid())
							layoutNode(cell.getSubGrid(), layeredChild != null ? layeredChild : child, origNames, origExpands, expandExtras, lessExtras);

					}
				}

				// done!
				return;
			}
		}
		
		// not LSMap so fall back on code in classic LM
		Grid g = grid;
		LevelizedStructureMap model = (LevelizedStructureMap) g.getDiagram().getModel();
		
		boolean recursed = false;
		Graph gg;
		
		// Graph choice: with no selector, the node's own graph. The root uses the first filter and
		// other nodes use the second. A DirectRollup falls back to the node's own graph.
		if (model.getSelector() == null) {
			
			gg = parent.getGraphFor(false);
			
		}
		else if (parent.isRootNode()) {

			if (model.getSelector().from instanceof DirectRollup)
				gg = parent.getGraphFor(false);
			else
				gg = model.getSelector().from.buildRollup(parent);

		} 
		else {
			
			if (model.getSelector().to instanceof TypedFilter)
				gg = model.getSelector().to.buildRollup(parent);
			else if (model.getSelector().to instanceof DirectRollup)
				gg = parent.getGraphFor(false);
			else
				gg = model.getSelector().to.buildRollup(parent);
		}

		// must have work to do
		if (gg.size() == 0)
			return;

		// split into tangles and orphans
		if (model.isCollapsed()) {
			
			Tangles partitions = new Tangles(gg, parent, false, true, false);
			
			// Only with two or more clusters does each one get its own cell on one shared row. A
			// single cluster is laid out directly below.
			if (partitions.clusters.size() > 1) {

				Row parentRow = null;

				for (int i = 0; i < partitions.clusters.size(); i++) {

					final GraphletWrapper cluster = (GraphletWrapper) partitions.clusters.get(i);
					Graph subg = cluster.getGraph();

					if (parentRow == null)
						parentRow = g.appendRow();

					LayeringCell cel = parentRow.appendCell();

					// Types 1, 2 and 3 map to OrphanGroup, Orphan and Tangle; any other type
					// leaves the cell with no pattern.
					if (cluster.getGraphlet().getKind() == 1) {
						cel.setPattern(new LiteralPattern("OrphanGroup"));
					} else if (cluster.getGraphlet().getKind() == 2) {
						cel.setPattern(new LiteralPattern("Orphan"));
					} else if (cluster.getGraphlet().getKind() == 3) {
						cel.setPattern(new LiteralPattern("Tangle"));
					}
					
					cel.setName(cluster.getLabel());
					cel.setExpanded(true);
					recursed = true;

					// recurse
					layoutGraph(subg, cel.getSubGrid(), origNames, origExpands, expandExtras, lessExtras);
				}

			}
			
		}

		// Stays false when the model is not collapsed or there is at most one cluster.
		if (!recursed) {
			
			layoutGraph(gg, g, origNames, origExpands, expandExtras, lessExtras);

		}
		
	}

	/**
	 * Orders the graph by the builder's filter and groups it by the model's sort order before
	 * laying out its root.
	 */
	private void layoutGraph(final Graph connected, final Grid g, final Map<Object, LSRCell> origNames, final Map<Object, LSRCell> expandNodes, ArrayList<HiNode> expandExtras, ArrayList<HiNode> lessExtras) {

		// order the nodes
		final ViewGraph g1 = new ViewGraph(connected, false);
		g1.setContext(filter);

		final ManualOverrideMap grd = (ManualOverrideMap) g.getDiagram();
		final LevelizedStructureMap model = (LevelizedStructureMap) grd.getModel();
		
		ViewGroup containerNode = new HGView(g1, model.getSortOrder()).getRootGroup();
		layoutSubgraph(containerNode, g, origNames, expandNodes, expandExtras, lessExtras, grd);
		
	}

	private void layoutSubgraph(final ViewGroup root, final Grid target, final Map<Object, LSRCell> origNames, final Map<Object, LSRCell> origExpands, ArrayList<HiNode> expandSet, ArrayList<HiNode> lessSet, final ManualOverrideMap grid) {

		final Graph parent = root.getGraph();

		// make layered graph for the children
		final ReversedLayeredGraph layeredGraph = new ReversedLayeredGraph(parent, Finders.createFeedbackFinder());

		// Each layer becomes one row. The row is created only on its first node, so an empty layer
		// adds none.
		for (int i = 0; i < layeredGraph.layerCount(); i++) {

			ReversedLayer layer = layeredGraph.getLayer(i);
			Row row = null;

			for (int j = 0; j < layer.size(); j++) {

				HiNode vn = (HiNode) layer.getNode(j).item;
				HiNode projection = null;
				LayeringCell cel = null;

				// leaves are entities
				if (((ViewNode) vn).getEntity() != null) {

					// Entities are matched to earlier cells by node id. Containers are matched by
					// a LayerKey of their kind.
					projection = OriginResolver.findOrigin(layer.getNode(j).item);

					// use the id to match node to an existing cell
					if (origNames != null) {
						String nodeId = renderer.describe(projection);
						cel = origNames.get(nodeId);

						// prevent duplication
						if (cel != null)
							origNames.remove(nodeId);
					}

				}
				else {

					// Computed again as the cell's pattern at the container branch below.
					final LiteralPattern key = new LiteralPattern(((ViewNode) vn).getGroup().getTypeName());

					// use layerkey instead of id
					if (origNames != null) {
						cel = origNames.get(key);

						// prevent duplication
						if (cel != null) {
							origNames.remove(key);
							// Matched entries are removed so an earlier cell is reused at most
							// once. A reused container cell is forced open.
							cel.setExpanded(true);
						}
					}

				}

				if (row == null)
					row = target.appendRow();
				
				// use existing cell in preference to making a brand new one
				if (cel == null) {
					
					// A new cell starts expanded only when its node is in lessSet, by equals.
					// Containers always have a null projection, so their new cells start closed
					// until the container branch opens them.
					cel = row.appendCell();
					
					boolean expandLast = false;
					if (lessSet != null) {
						for (Iterator iter = lessSet.iterator(); iter.hasNext();) {
							HiNode er = (HiNode) iter.next();
							if (er != null && er.equals(projection)) {
								expandLast = true;
								break;
							}
						}
					}
					
					cel.setExpanded(expandLast);
					
				}
				else {
					// A reused cell comes from an old row and is placed into the current one; its old
					// sub-grid rows go, as the top grid's do, since its contents are laid out again.
					row.insertCell(row.getCellCount(), cel);
					if (cel.hasSubGrid())
						cel.getSubGrid().clearRows();
				}

				if (projection != null) {
					
					String name = renderer.describe(projection);
					cel.setPatternFor(name, projection);

					grid.getCellMap().put(projection, cel);

					cel.setName(projection.getLabel(false));

					// was expanded last time
					if (origExpands != null && origExpands.get(name) != null) {
						// A node expanded in the previous layout reopens its ancestors. Both
						// checks may call expandAncestors for the same cell.
						if (cel.hasLiteralPattern())
							cel.expandAncestors();
						if (cel.isExpanded())
							cel.expandAncestors();
					}
					
					if (expandSet != null && expandSet.contains(projection)) {
						cel.expandAncestors();
					}

					// Only expanded cells with a pattern are laid out further; all others are
					// reset.
					if (cel.isExpanded() && cel.getPattern() != null) {

						cel.expandAncestors();
						cel.setExpanded(true);

						layoutNode(cel.getSubGrid(), projection, origNames, origExpands, expandSet, lessSet);

					} 
					// nothing to expand
					else {
						cel.clearSubGrid();
					}

				}
				// a container, so lay out its contents
				else {

					// Shows the descendant count, e.g. "(12)" for a container with twelve
					// descendants.
					cel.setName("(" + vn.countChildren() + ")");
					cel.setPattern(new LiteralPattern(((ViewNode) vn).getGroup().getTypeName()));
					cel.setExpanded(true);

					layoutSubgraph(((ViewNode) vn).getGroup(), cel.getSubGrid(), origNames, origExpands, expandSet, lessSet, grid);

				}
			}
		}

	}
	
	/**
	 * The cell at the given index of the row; cells are appended up to that index while the row is
	 * shorter.
	 */
	private static LayeringCell cellAt(final Row row, final int index) {
		while (row.getCellCount() <= index)
			row.appendCell();
		return row.getCell(index);
	}

	/**
	 * Clears the grid and lays out the root again, keeping the cells of the
	 * previous layout where they can be matched.
	 */
	public void rebuild(final Grid grid, final HiNode root, final LayeringNode ctx) {

		ManualOverrideMap grd = (ManualOverrideMap) grid.getDiagram();
		grd.getCellMap().clear();
		
		Map<Object, LSRCell> origNames = new HashMap<>();
		Map<Object, LSRCell> origExpands = new HashMap<>();

		// When a context is given but not matchable, both maps stay empty and no earlier cell is
		// reused.
		if (ctx == null || (ctx != null && ctx.isMatchable())) {

			for (Iterator iter = grid.collectCells(true).iterator(); iter.hasNext();) {

				// Objects are cleared on every old cell before it is indexed.
				final LSRCell oldCell = (LSRCell) iter.next();
				oldCell.clearAll();

				// Group cells are keyed by their pattern; other cells are keyed by their node's
				// id.
				if (oldCell.hasLiteralPattern()) {

					origNames.put(oldCell.getPattern(), oldCell);

					if (oldCell.isExpanded())
						origExpands.put(oldCell.getPattern(), oldCell);
					
				}
				// match by node id
				else {
					
					if (oldCell.getPattern() != null && oldCell.getPattern().getModel() != null) {
												
						HiNode child = oldCell.getPattern().getModel();
						
						// Only fully attached nodes are matched; the others get new cells.
						if (child.isFullyAttached()) {

							origNames.put(renderer.describe(child), oldCell);

							if (oldCell.isExpanded())
								origExpands.put(renderer.describe(child), oldCell);
							
						}

					}
				}
			}
			
		}

		// Rows are cleared only after collecting, because the maps still refer to the old cells.
		grid.clearRows();

		// The context's grids act as the set of nodes to expand, and its extra grids as the set
		// whose new cells start open.
		layoutNode(grid, root, origNames, origExpands, ctx != null ? ctx.getCells() : null, ctx != null ? ctx.getFilteredCells() : null);
		grd = (ManualOverrideMap) grid.getDiagram();
		final ManualOverrideMap topmap = grd;
		topmap.addManualOverrides();
		
	}

}

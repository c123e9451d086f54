package com.miretra.foundation.layering;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.d.Finders;
import com.miretra.foundation.graph.d.ReversedLayer;
import com.miretra.foundation.graph.d.ReversedLayeredGraph;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.hinode.NodeSet;
import com.miretra.foundation.view.filter.NodeSetFilter;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Lays view nodes out as rows of cells, one row per layer of the reversed layered graph, nesting
 * breakable nodes up to a depth.
 */
public class Layouter {

	protected final PatternRenderer renderer;
	protected List<HiNode> nodes;
	protected int depth;
	protected boolean expandAll;

	/**
	 * Only the renderer is taken from the context.
	 */
	public Layouter(LayoutContext context) {
		this.renderer = context.getModel();
	}

	/**
	 * When false, a drilled cell's own pattern is cleared once its children are added.
	 */
	private boolean allowEmpty = true;

	public void setAllowEmpty(boolean allowEmpty) {
		this.allowEmpty = allowEmpty;
	}

	/**
	 * Replaces any earlier node list with a new single-element list.
	 */
	public void setNode(HiNode node) {
		nodes = new ArrayList<HiNode>();
		nodes.add(node);
	}

	public void setNodes(List<HiNode> nodes) {
		this.nodes = nodes;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public void setExpandAll(boolean expandAll) {
		this.expandAll = expandAll;
	}

	/**
	 * Layout styles: nested lays broken-out nodes out with sub-grids down to the depth; flat lays
	 * them out on one level, without sub-grids.
	 */
	public static final int STYLE_NESTED = 0;

	public static final int STYLE_FLAT = 1;

	/**
	 * Colour schemes: plain leaves the cells in their stripe colours; palette gives each top-level
	 * cell its own colour from the {@link Palette}.
	 */
	public static final int SCHEME_PLAIN = 0;

	public static final int SCHEME_PALETTE = 1;

	private int style = STYLE_NESTED;

	private int scheme = SCHEME_PLAIN;

	/**
	 * When true, layout chooses the depth itself, deep enough to break out every included level.
	 */
	private boolean autoSize = false;

	public void setStyle(int style) {
		this.style = style;
	}

	public int getStyle() {
		return style;
	}

	public void setScheme(int scheme) {
		this.scheme = scheme;
	}

	public int getScheme() {
		return scheme;
	}

	public void setAutoSize(boolean autoSize) {
		this.autoSize = autoSize;
	}

	public boolean isAutoSize() {
		return autoSize;
	}

	/**
	 * Lays out the nodes set on this layouter (none gives an empty page) as a breakout page in the
	 * style, depth and colour scheme set, taking the default name from info.
	 */
	public Diagram layout(LayeringModel info) {

		int saved = depth;

		if(autoSize && nodes != null) {
			int d = 0;
			for(HiNode node : nodes) {
				d = Math.max(d, getIncludedDepth(node));
			}
			depth = d;
		}

		// Flat: one node shows its children on one level, several nodes sit side by side.
		if(style == STYLE_FLAT) {
			depth = (nodes != null && nodes.size() > 1) ? 0 : Math.min(depth, 1);
		}

		Diagram page;
		try {
			page = createBreakoutPage(info);
		} finally {
			depth = saved;
		}

		if(scheme == SCHEME_PALETTE) {
			List<LayeringCell> cells = page.collectCells(false);
			for(int i = 0; i < cells.size(); i++) {
				LayeringCell cell = cells.get(i);
				cell.setBackground(Palette.colorAt(i + 1));
				cell.setForeground(cell.getDefaultForeground());
			}
		}

		return page;

	}

	/**
	 * The number of included levels below node.
	 */
	private int getIncludedDepth(HiNode node) {
		int d = 0;
		NodeIterator it = node.iterateChildren();
		while(it.hasNext()) {
			HiNode child = it.next();
			if(isIncluded(child)) {
				d = Math.max(d, getIncludedDepth(child) + 1);
			}
		}
		return d;
	}

	/**
	 * Layout option bits that a layering model keeps for the layouters of its diagrams (see
	 * setLayoutOptions): expand every included node, and keep a drilled cell's own pattern.
	 */
	public static final int EXPAND_ALL = 1;
	public static final int KEEP_DRILLED_PATTERN = 2;

	/**
	 * Takes expandAll and allowEmpty from the option bits.
	 */
	public void setLayoutOptions(int options) {
		this.expandAll = (options & EXPAND_ALL) != 0;
		this.allowEmpty = (options & KEEP_DRILLED_PATTERN) != 0;
	}

	/**
	 * An incremental layout adds to a grid that may already hold cells: a node that already has a
	 * cell in that grid gets no second one.
	 */
	private boolean incremental = false;

	public void setIncremental(boolean incremental) {
		this.incremental = incremental;
	}

	private static boolean hasCellFor(Grid grid, HiNode node) {
		for(LayeringCell cell : grid.collectCells(false)) {
			if(cell.getPattern() != null && cell.getPattern().getModel() == node) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tries node as is, then again with expandAll on, which stays set on the layouter. After that,
	 * an excluded node with a parent is replaced by its parent. Returns null when nothing can be
	 * expanded.
	 */
	public HiNode expandNode(Layouter layouter, HiNode node) {

		layouter.setNode(node);
		if(layouter.needsExpansion()) {
			layouter.setExpandAll(true);
		}
		if(layouter.needsExpansion()) {
			if(isIncluded(node) || node.getParent2() == null) {
				HeadwayLogger.info("nothing to expand");
				return null;
			} else {
				// but try for parent
				node = node.getParent2();
				layouter.setNode(node);
				if(layouter.needsExpansion()) {
					HeadwayLogger.info("nothing to expand");
					return null;
				}
			}
		}

		return node;
	}

	/**
	 * True when no two distinct nodes are related. A null or empty list gives false. The work
	 * grows quadratically with the list size.
	 */
	public boolean isDisjoint() {

		if(nodes == null || nodes.size() <= 0) {
			return false;
		} else {

			for(int i = 0; i < nodes.size(); i++) {
				HiNode node1 = nodes.get(i);
				for(int j = 0; j < nodes.size(); j++) {
					HiNode node2 = nodes.get(j);
					if(node1 != node2 && node1.isRelatedTo(node2)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * A missing or empty list always needs expansion.
	 */
	public boolean needsExpansion() {

		if(nodes == null || nodes.size() == 0) {
			return true;
		}

		return !isExpandable(nodes);

	}

	/**
	 * One node is broken out into its descendants, while several are laid out side by side. info
	 * supplies only the default name.
	 */
	public Diagram createBreakoutPage(LayeringModel info) {

		// Falls back to '?' as the separator when there is no renderer.
		Diagram page = new LayeringModel(renderer != null ? renderer.getSeparator() : '?').addDiagram();

		if(nodes != null) {

			if(nodes.size() == 1) {

				addDescendants(null, page, nodes.get(0), depth);

			} else if(nodes.size() > 1) {

				addBreakouts(page, nodes, depth);

			}

		}

		page.setName(info.generateDefaultName());

		String d = "<empty>";
		if(nodes != null) {
			if(nodes.size() == 1) {
				HiNode node = nodes.get(0);
				d = node.isLinear() ? "Top-level breakout" : "Subsystem breakout for '" +
						node.getPathName(false) + "'";
			} else if(nodes.size() > 0) {
				d = "Multiple subsystem breakout";
			}
		}

		if(depth > 1) {
			d += " (depth=" + depth + ")";
		}

		page.setDescription(d);

		return page;

	}

	protected void addBreakouts(Grid grid, List<HiNode> nodes, int depth) {
		// Depth 0 still lays out a list that is not expandable, but never nests.
		if(isExpandable(nodes) || depth == 0) {
			NodeSet nodeSet = new NodeSet(nodes);
			Graph g = new NodeSetFilter(hn -> nodeSet.contains(hn)).buildRollup(nodeSet.getCommonAncestor());

			// unless expanding all, drop the edges of nodes that are not fixed before layering
			if(!expandAll) {
				Collection<Node> collection = new ArrayList(g.getNodes());
				for(Iterator<Node> j = collection.iterator(); j.hasNext();) {
					Node n = j.next();
					if(n.item instanceof ModelNode) {
						if(!((ModelNode) n.item).isFolder()) {
							n.removeAllEdges();
						}
					}
				}
			}

			// Each layer becomes one row, and each node in the layer becomes one cell, in layer
			// order.
			ReversedLayeredGraph d = new ReversedLayeredGraph(g, Finders.createFeedbackFinder());
			for(int j = 0; j < d.layerCount(); j++) {
				ReversedLayer layer = d.getLayer(j);
				Row row = grid.appendRow();
				for(int i = 0; i < layer.size(); i++) {
					HiNode node = (HiNode) layer.getNode(i).item;
					LayeringCell cell = row.appendCell();
					cell.setName(node.getName(false));
					cell.setPatternFor(renderer.describe(node), node);

					// Nesting here passes the same depth, whereas addDescendants passes depth - 1.
					if(depth > 0) {
						cell.setExpanded(isBreakable(node));
						if(cell.isExpanded()) {
							addDescendants(cell, cell.getSubGrid(), node, depth);
						}
					}

				}
			}
		}
	}

	/**
	 * cell is null at page level. Child cells inherit the parent cell's illegal flag.
	 */
	public void addDescendants(LayeringCell cell, Grid grid, HiNode node, int depth) {
		// Depth 0 adds the node itself as a single cell even if it is not breakable. At any other
		// depth an unbreakable node adds nothing.
		if(isBreakable(node) || depth == 0) {
			if(depth == 0) {
				Row row = grid.appendRow();

				LayeringCell childCell = row.appendCell();
				childCell.setName(node.getName(false));
				childCell.setPatternFor(renderer.describe(node), node);
				if(cell != null) {
					childCell.setIllegal(cell.isIllegal());
				}
			} else {
				Graph g = node.getGraphFor(false);
				// unless expanding all, drop the edges of nodes that are not fixed before layering
				if(!expandAll) {
					Collection<Node> collection = new ArrayList(g.getNodes());
					for(Iterator<Node> j = collection.iterator(); j.hasNext();) {
						Node n = j.next();
						if(n.item instanceof ModelNode) {
							if(!((ModelNode) n.item).isFolder()) {
								n.removeAllEdges();
							}
						}
					}
				}

				ReversedLayeredGraph d = new ReversedLayeredGraph(g, Finders.createFeedbackFinder());

				for(int j = 0; j < d.layerCount(); j++) {
					ReversedLayer layer = d.getLayer(j);
					Row row = grid.appendRow();
					for(int i = 0; i < layer.size(); i++) {
						HiNode child = (HiNode) layer.getNode(i).item;

						if(incremental && hasCellFor(grid, child)) {
							continue;
						}

						LayeringCell childCell = row.appendCell();
						childCell.setName(child.getName(false));
						childCell.setPatternFor(renderer.describe(child), child);
						if(cell != null) {
							childCell.setIllegal(cell.isIllegal());
						}

						if(depth > 1) {
							childCell.setExpanded(isBreakable(child));
							if(childCell.isExpanded()) {
								addDescendants(childCell, childCell.getSubGrid(), child, depth - 1);
							}
						}
					}
					// An incremental layer whose nodes all had cells leaves no empty row.
					if(incremental && row.getCellCount() == 0) {
						grid.removeRow(row);
					}
				}
				// A cell whose node was broken out becomes drillable.
				if(cell != null) {
					if(!allowEmpty) {
						cell.setPatternText("");
					}
					cell.setDrill(true);
				}
			}
		}
	}

	/**
	 * Several nodes are always expandable; a single node is expandable only when it is breakable.
	 */
	private boolean isExpandable(List<HiNode> nodes) {
		if(nodes.size() > 1) {
			return true;
		} else if(nodes.size() == 0) {
			return false;
		} else {
			HiNode node = nodes.get(0);
			return isBreakable(node);
		}
	}

	/**
	 * Excluded nodes never break out. With expandAll any included node does; otherwise only a node
	 * with at least one included child.
	 */
	protected boolean isBreakable(HiNode node) {

		if(!isIncluded(node)) {
			return false;
		} else if(expandAll) {
			return true;
		} else {
			// return true if an included child
			NodeIterator it = node.iterateChildren();
			while(it.hasNext()) {
				HiNode n = it.next();
				if(isIncluded(n)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * A node is included unless the hierarchy has hidden it; the root counts as included.
	 */
	private static boolean isIncluded(HiNode node) {
		return node.isRootNode() || node.isVisible();
	}

}

/*
 * Turns a hierarchy node's graph into a grid of rows and cells for a layered diagram. In transient
 * models, a graph with several clusters becomes one row holding a cell per cluster. Otherwise the
 * graph is partitioned as it stands and layered with an SCC-driven strategy, giving one row per
 * layer and one cell per node or synthesized group. Cells of expanded nodes and of groups recurse
 * into their own sub-grids, so the layout nests. buildRuntimeLayers first records the diagram's
 * existing cells and expansion marks, keyed by pattern or hierarchy node, then clears the rows and
 * rebuilds, reusing those cells.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Settings;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.layering.FesFactory;
import com.miretra.foundation.graph.layering.LayeredGraph2;
import com.miretra.foundation.layering.Breakout;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayerGroup;
import com.miretra.foundation.layering.LayerGroup2;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.Table;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.ModelDiagram;
import com.miretra.foundation.partition.AsIsPartitioner;
import com.miretra.foundation.partition.HGNode;
import com.miretra.foundation.partition.PartitionGraph;
import com.miretra.foundation.partition.PartitionNode;
import com.miretra.seaview.browser.cluster.Clusters;
import com.miretra.seaview.browser.cluster.GraphletWrapper;
import com.miretra.widgets.NodeResolver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends the base breakout algorithm with cluster analysis for transient
 * models.
 */
public class LayeringClusterer extends Breakout  {
	
	/**
	 * Settings handed to each PartitionGraph built by layerGraph.
	 */
	private final Settings nodeFactory;

	public LayeringClusterer(LayeringContext context) {
		super(context);
		nodeFactory = context.getDiagramViewBuilder().getSettings();	
	}
	
	@Override
	protected boolean isBreakableNode(HierarchyNode n) {
		if (n instanceof GraphBackedNode) {
			return true;
		}
		else if (n != null) {
			return true;
		}
		else return false;
	}
	
	/**
	 * Uses the inherited nodes and depth: a single node is populated directly, several are
	 * populated as a group, and a null or empty list leaves the new grid empty.
	 */
	public Grid buildLayering(LayeringModel model) {
		Grid current = model.addGrid();
		if (nodes != null) {
			if (nodes.size() == 1) {
				populate(current,(HierarchyNode)nodes.get(0),depth);
			} else 
			if (nodes.size() > 1){
				populateGroup(current,nodes,depth);
			}
		}
		return current;		
	}


	/**
	 * Always collapses leaves; returns null when the breakout still needs
	 * expansion.
	 */
	@Override
	public HierarchyNode expand(Breakout breakout, HierarchyNode node) {
		// The given breakout, not this one, is pointed at the node and told to collapse leaves
		// before the expansion check, so the check sees that configuration.
		breakout.setNode(node);
		breakout.setCollapseLeaves(true);
		if (breakout.isExpansionNeeded()) {
			return null;
		}
		else return node;
	}

	/**
	 * The depth argument is not used, and the null maps mean no earlier cells are reused and no
	 * expansion state is restored, so every cell starts collapsed.
	 */
	@Override
	public void populate(Table table, HierarchyNode parent, int depth) {

		if (isBreakableNode(parent)) {
			layerClusters(table, parent, null, null);
		}
	}
	
	/**
	 * Empty graphs add nothing. Layering falls back to the whole graph when the model is not
	 * transient or when clustering finds at most one cluster.
	 */
	private void layerClusters(Table table, HierarchyNode parent, Map cellsByNode, Map expandedByNode) {
		
		boolean layered = false;
		Graph graph = parent.getGraph();
		
		if (graph.getElementCount() == 0) {
			return;
		}

		// transient models are split into one cell per cluster
		if (table.getModel().getModel2().isTransient()) {
			Clusters clusters = new Clusters(graph, parent);
			if (clusters.clusters.size() > 1) {
				LayerGroup2 row = null;
				for (int i = 0; i < clusters.clusters.size(); i++) {
					
					GraphletWrapper wrapper = (GraphletWrapper)clusters.clusters.get(i);
					Graph g = wrapper.getGraph();
					
					// All cluster cells share a single row, created for the first cluster.
					if (row == null) {
						row = table.addRow();
					}
					
					Cell cell = row.addCell();
					cell.setGroup(new LayerGroup("Cluster"));
					cell.setName(wrapper.getLabel());
					layered = true;
					layerGraph(g, cell.getSubGrid(), cellsByNode, expandedByNode);
				}
			}
		}
		
		if (!layered) {
			layerGraph(graph, table, cellsByNode, expandedByNode);
		}
		
	}
	
	private void layerGraph(Graph graph, Table layerTable, Map cellsByNode, Map expandedByNode){
		Object rootNode = null;
		// The graph is wrapped for partitioning, and the as-is partitioner's root node, built with
		// the graph info of the table's model, drives the layout.
		PartitionGraph g = new PartitionGraph(graph);
		g.setModel(nodeFactory);

		LayeringModel model = layerTable.getModel().getModel2();
		PartitionNode baseNode = new AsIsPartitioner(g, model.getGraphInfo()).getRootNode();
		layerCells(baseNode, layerTable, cellsByNode, expandedByNode);			
	}

	
	private void layerCells(PartitionNode rootNode, Table layerTable, Map cellsByNode, Map expandedByNode) {
	
			// Each layer becomes one row, created on the layer's first node, so a layer without
			// nodes adds no row.
			LayeredGraph2 graph2 = new LayeredGraph2(rootNode.getGraph(), FesFactory.createSccDriven());
			for (int i = 0; i < graph2.getLayerCount(); i++) {
				LayeredGraph2.Layer layer = graph2.getLayer(i);
				
				LayerGroup2 layerGroup = null;
				
				for (int j = 0; j < layer.size(); j++) {
					HierarchyNode rawNode = (HierarchyNode) layer.getNode(j).userObject;
					HierarchyNode node = null;
					LayerGroup layerGroupObj;
					Cell cell = null;
					
					// Nodes backed by a hierarchy node are resolved and looked up by that node;
					// synthesized group nodes are looked up by a LayerGroup named after the
					// group's type.
					if (((HGNode)rawNode).getHiNode() != null) {
						node = NodeResolver.toNode(layer.getNode(j).userObject);
						if (cellsByNode != null) {
							cell = (Cell) cellsByNode.get(node);
						}
					} else {
						layerGroupObj = new LayerGroup(((HGNode)rawNode).getGroup().getTypeName());
						if (cellsByNode != null) {
							cell = (Cell)cellsByNode.get(layerGroupObj);
						}
					}
					
					if (layerGroup == null) {
						layerGroup = layerTable.addRow();
					}
					// New cells start collapsed; a cell recorded by buildRuntimeLayers is instead
					// appended at the end of this row and keeps its earlier state.
					if (cell == null) {
						cell = layerGroup.addCell();
						cell.setExpanded(false);
					}
					else {
						layerGroup.insertCell(layerGroup.getCellCount(), cell);
					}
					
					if (node != null) {
						/*
						 * Set up the pattern and set the name.
						 */
						cell.setName(node.getLabel(false));
						cell.setPatternText(Clusters.getPatternFor(node), node);
						if (expandedByNode != null) {
							// A node marked expanded before the rebuild has its ancestors
							// expanded, unless its parent cell is a name pattern while its own
							// pattern is invalid and it is not expanded.
							if (expandedByNode.get(node) != null) {
								if (cell.getParentCell() == null || 
										!cell.getParentCell().isNamePattern() ||
										cell.isPatternValid() || 
										cell.isExpanded()) {
									cell.expandAncestors();
								}
							}
						}
						// Only an expanded cell with a pattern gets a sub-layout: it is reset,
						// marked expanded again, and its sub-grid is filled by layerClusters, so
						// nested levels are clustered too. Other node cells are only reset.
						if (cell.isExpanded() && cell.getPattern() != null) {
							// reset cells subgrid
							cell.reset();
							cell.setExpanded(true);
							layerClusters(cell.getSubGrid(), node, cellsByNode, expandedByNode);
						}
						else {
							cell.reset();
						}
					}
					else {
						// synthesized group cell
						cell.setName("(" + rawNode.countDescendants() + ")");
						cell.setGroup(new LayerGroup(((HGNode)rawNode).getGroup().getTypeName()));
						layerCells((PartitionNode) rawNode, cell.getSubGrid(), cellsByNode, expandedByNode);
					}
				}
			}
	}
	
	public void buildRuntimeLayers(ModelDiagram modelDiagram, HierarchyNode root) {
		
		// Both maps hold cells from the current diagram: layerCells takes cells from cellsByNode
		// and checks expandedByNode for nodes to expand.
		Map cellsByNode = new HashMap();
		Map expandedByNode = new HashMap();
		
		List<LSRCell> cells = modelDiagram.getCells(true);
		for (LSRCell cell: cells) {
			cell.refresh();
			// Name-pattern cells are keyed by their pattern and other cells by their hierarchy
			// node. Cells whose node is no longer valid are left out, so those positions get fresh
			// cells, and a non-pattern cell with no node is rejected with an exception.
			if (cell.isNamePattern()) {
				cellsByNode.put(cell.getPattern(), cell);
				if (cell.isMarkedExpanded()) {
					expandedByNode.put(cell.getPattern(), cell);
				}
			}
			else {
				if (cell.getPattern().getNode() != null) {
					HierarchyNode hi = cell.getPattern().getNode();
					if (hi.isValid()) {
						cellsByNode.put(hi, cell);
						if (cell.isMarkedExpanded()) {
							expandedByNode.put(hi, cell);
						}
					}
				} else {
					throw new RuntimeException("Grid cell doesn't have a hiNode when it should.");
				}
			}
		}
		
		// Rows are cleared only after every cell has been recorded, since the rebuild reattaches
		// the recorded cells.
		modelDiagram.clearRows();
		layerClusters(modelDiagram, root, cellsByNode, expandedByNode);
	}
	
}

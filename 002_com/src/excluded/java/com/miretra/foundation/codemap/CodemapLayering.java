package com.miretra.foundation.codemap;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.layering.FeedbackFactory;
import com.miretra.foundation.graph.layering.NamedLayer;
import com.miretra.foundation.graph.layering.NamedLayeredGraph;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HiNodeGraphSource;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.view.filter.GraphNodeFilter;
import com.miretra.foundation.layering.BreakoutBuilder;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LiteralPattern;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.model.ModelAdjuster;
import com.miretra.foundation.model.ModelBuilder;
import com.miretra.foundation.model.ModelElement;
import com.miretra.foundation.model.ModelGroup;
import com.miretra.foundation.tangle.GraphletWrapper;
import com.miretra.foundation.tangle.TangleBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds codemap grids and reuses cells from the previous layout so that expansion and selection
 * state survive a rebuild.
 */
public class CodemapLayering extends BreakoutBuilder {

  private final NodeFilter nodeFilter;

  public CodemapLayering(LayeringContext info) {
    super(info);
    nodeFilter = info.getSettings().getNodeFilter();
  }

  @Override
  protected boolean isExpandable(HiNode hiNode) {
    if (hiNode != null) {
      return true;
    } else
      return false;
  }

  public Diagram buildDiagram(LayeringModel model) {
    Diagram diagram = model.getDiagram();

    if (roots != null) {
      // One root is laid out as itself, several are laid out together, and an empty or null list
      // leaves the diagram unchanged.
      if (roots.size() == 1) {
        layoutRoot(diagram, (HiNode) roots.get(0), depth);
      } else if (roots.size() > 1) {
        layoutRoots(diagram, roots, depth);
      }
    }

    return diagram;
  }


  @Override
  public HiNode findExpansion(BreakoutBuilder builder,
      HiNode node) {
    // Configures the builder passed in and returns null when it yields only one level, which means
    // nothing is to be expanded.
    builder.setRoot(node);
    builder.setPreserveEdges(true);

    if (builder.isSingleLevel())
      return null;
    else
      return node;

  };

  // hiNode is the node the grid is built for, not one of the nodes
  // from the iteration
  @Override
  public void populateCell(Grid grid, HiNode hiNode, int level) {
    // Starts a fresh layout with no reuse maps and an empty lineage.
    if (isExpandable(hiNode))
      populateFromNode(grid, hiNode, null, null, null,
          new ArrayList<HiNode>());
  }

  /**
   * Splits the node's graph into clustered rows when possible, otherwise lays it out directly.
   */
  private void populateFromNode(Grid grid, HiNode hiNode,
      Map prevVisibleCellsMap, Map prevExpandedCellsMap,
      ArrayList<HiNode> selectedCells, ArrayList<HiNode> parentsLineage) {
    // first we need to check if there are any orphans/subgroups, etc
    boolean hasCluster = false;
    LayeringModel modelContextInfo = grid.getDiagram().getModel();
    Graph graph = null;

    // without a handler use the node's own graph
    if (modelContextInfo.getHandler() == null)
      graph = hiNode.getGraphFor(false);
    else if (hiNode.isRootNode())
      graph = modelContextInfo.getHandler().rootGraphSource.buildGraph(hiNode);
    else if (modelContextInfo.getHandler().graphSource instanceof GraphNodeFilter)
      graph = modelContextInfo.getHandler().graphSource.buildGraph(hiNode);
    else if (modelContextInfo.getHandler().graphSource instanceof HiNodeGraphSource)
      graph = hiNode.getGraphFor(false);
    else
      graph = modelContextInfo.getHandler().graphSource.buildGraph(hiNode);

    // An empty graph adds no rows.
    if (graph.getSize() == 0) {
      return;
    }

    // Clusters are computed only for read-only models, and only when there is more than one group;
    // a single group is laid out directly.
    if (modelContextInfo.isReadOnly()) {
      // only do clusters in read only modes
      TangleBuilder ab = new TangleBuilder(graph, hiNode, false, true, false);
      if (ab.groups.size() > 1) {
        hasCluster = true;
        // there's more than one cluster
        Row row = null;
        for (int i = 0; i < ab.groups.size(); i++) {
          GraphletWrapper wrapper = (GraphletWrapper) ab.groups.get(i);
          Graph cluster = wrapper.getGraph();
          if (row == null)
            row = grid.appendRow();

          LayeringCell cell = row.appendCell();

          // Nature 1 is an orphan group, 2 is orphans and 3 is a tangle; any other nature leaves
          // the cell without a pattern.
          if (wrapper.getGraphlet().getNature() == 1)
            cell.setPattern(new LiteralPattern("OrphanGroup"));
          else if (wrapper.getGraphlet().getNature() == 2)
            cell.setPattern(new LiteralPattern("Orphan"));
          else if (wrapper.getGraphlet().getNature() == 3)
            cell.setPattern(new LiteralPattern("Tangle"));

          cell.setName(wrapper.getLabel());

          populateFromGraph(cluster, cell.getSubGrid(), prevVisibleCellsMap,
              prevExpandedCellsMap, selectedCells, parentsLineage);
        }
      }
    }

    if (!hasCluster)
      populateFromGraph(graph, grid, prevVisibleCellsMap, prevExpandedCellsMap,
          selectedCells, parentsLineage);
  }

  private void populateFromGraph(Graph graph, Grid grid,
      Map prevVisibleCellsMap, Map prevExpandedCellsMap,
      ArrayList<HiNode> selectedCells, ArrayList<HiNode> parentsLineage) {

    ModelBuilder modelBuilder = new ModelBuilder(graph, false);
    modelBuilder.setFilter(nodeFilter);
    CodemapDiagram codemapDiagram = (CodemapDiagram) grid.getDiagram();
    LayeringModel modelContextInfo = codemapDiagram.getModel();

    ModelAdjuster modelAdjuster = new ModelAdjuster(modelBuilder,
        modelContextInfo.getContext());

    ModelGroup layeringRoot = modelAdjuster.getRoot();

    populateFromTree(layeringRoot, grid, prevVisibleCellsMap, prevExpandedCellsMap,
        selectedCells, parentsLineage, codemapDiagram);
  }

  private void populateFromTree(ModelGroup root, Grid grid,
      Map prevVisibleCellsMap, Map prevExpandedCellsMap,
      ArrayList<HiNode> selectedCells, ArrayList<HiNode> parentsLineage, CodemapDiagram codemapDiagram) {

    // Each layer of the layered graph fills one row, which is created lazily so that empty layers
    // add no rows.
    NamedLayeredGraph graph = new NamedLayeredGraph(root.getGraph(), FeedbackFactory.createFeedbackFinder());

    for (int i = 0; i < graph.layerCount(); i++) {
      // get the row that's going to be reused in this layer
      NamedLayer layer = graph.getLayer(i);
      Row row = null;

      for (int j = 0; j < layer.size(); j++) {
        HiNode hiNode = (HiNode) layer.getNode(j).data;
        HiNode leafNode = null;
        LayeringCell cell = null;

        // Elements backed by a source node are keyed by CellKeys; literal groups are keyed by
        // their LiteralPattern. These keys must match the ones populate() stores.
        if (((ModelElement) hiNode).getSourceNode() != null) {
          // this element is backed by a node
          leafNode = OriginResolver.findOrigin(layer.getNode(j).data);
          if (prevVisibleCellsMap != null) {
            String key = CellKeys.keyOf(leafNode);
            // pull the mapped cell if it was rendered/visible in the last layout procedure
            cell = (LayeringCell) prevVisibleCellsMap.get(key);
            // Reused cells are removed from the map, so each one is placed only once and what
            // remains are the cells that were not reused.
            if (cell != null)
              // remove cell from the map so the map will eventually only
              // contain those cells that were not reused
              prevVisibleCellsMap.remove(key);
          }
        } else {
          // this is a literal pattern
          LiteralPattern lit = new LiteralPattern(((ModelElement) hiNode)
              .getPattern().getText());
          if (prevVisibleCellsMap != null)
            // if the cell was previously displayed it will be in the map
            if ((cell = (LayeringCell) prevVisibleCellsMap.get(lit)) != null)
              prevVisibleCellsMap.remove(lit);
        }

        if (row == null)
          row = grid.appendRow();
        // append a new cell or reuse the previous one
        if (cell == null) {
          cell = row.appendCell();
          boolean expand = false;

          if (parentsLineage != null) {
            for (Iterator iter = parentsLineage.iterator(); iter.hasNext();) {
              HiNode element = (HiNode) iter.next();
              // Only cells that are newly created take their expansion from the lineage; reused
              // cells keep their previous state.
              if (element != null && element.equals(leafNode)) {
                expand = true;
                break;
              }
            }
          }
          // expanded if the node is in the parents lineage
          cell.setExpanded(expand);
        } else {
          // put the cell back where it was
          row.insertCell(row.getCellCount(), cell);
        }

        if (leafNode != null) {
          String matchingName = CellKeys.keyOf(leafNode);
          // originalobject is not going to be null
          cell.setPatternFor(matchingName, leafNode);
          // Rebuilds the node-to-cell index that populate() cleared.
          codemapDiagram.getCellsByNode().put(leafNode, cell);
          cell.setName(leafNode.getName(false));
          if (prevExpandedCellsMap != null
              && prevExpandedCellsMap.get(matchingName) != null) {
            // Cells that were open before expand their ancestors if they sit under a literal group
            // or are themselves expanded.
            if (cell.getParentCell() != null
                && cell.getParentCell().hasLiteralPattern())
              cell.expandAncestors();

            if (cell.isExpanded())
              // make sure all ancestors are expanded
              cell.expandAncestors();
          }
          // make sure the ancestors of a selected node are expanded
          if (selectedCells != null && selectedCells.contains(leafNode))
            cell.expandAncestors();

          // Expanded cells with a pattern are rebuilt recursively from a cleared subgrid;
          // collapsed cells drop their subgrid.
          if (cell.isExpanded() && cell.getPattern() != null) {
            // process its subpatterns
            cell.clearSubGrid();
            cell.setExpanded(true);
            populateFromNode(cell.getSubGrid(), leafNode, prevVisibleCellsMap, prevExpandedCellsMap,
                selectedCells, parentsLineage);
          } else
            cell.clearSubGrid();
        } else {
          // Cells with no leaf node are literal groups, shown in parentheses and filled
          // recursively from their model subtree.
          cell.setName("(" + hiNode.getDisplayName() + ")");
          cell.setPattern(new LiteralPattern(((ModelElement) hiNode)
              .getPattern().getText()));

          cell.clearSubGrid();
          populateFromTree((ModelGroup) hiNode, cell
              .getSubGrid(), prevVisibleCellsMap, prevExpandedCellsMap, selectedCells, parentsLineage, codemapDiagram);
        }
      }
    }
  }

  /**
   * Captures visible and open cells before clearing the grid, then rebuilds it and reuses the
   * cells that match.
   */
  public void populate(Grid grid, HiNode hiNode, LayeringNode parentLanes) {
    // clear out the map it is going to be rebuilt
    CodemapDiagram codemapDiagram = (CodemapDiagram) grid.getDiagram();
    codemapDiagram.getCellsByNode().clear();
    Map prevVisibleCellsMap = new HashMap();
    Map prevExpandedCellsMap = new HashMap();

    if (parentLanes != null && parentLanes.isAvailable()) {
      // iterate the grid and build a map of what was visible/rendered
      for (Iterator iter = grid.collectCells(true).iterator(); iter.hasNext();) {
        LSRCell element = (LSRCell) iter.next();
        // Refreshes the cell before its open state is read.
        element.update();
        // cells with a literal pattern are keyed by their pattern
        if (element.hasLiteralPattern()) {
          prevVisibleCellsMap.put(element.getPattern(), element);
          if (element.isOpen())
            prevExpandedCellsMap.put(element.getPattern(), element);
        } else {
          if (element.getPattern().getNode() != null) {
            HiNode originNode = element.getPattern().getNode();
            // skip nodes that are not fully attached
            if (originNode.isFullyAttached()) {
              prevVisibleCellsMap.put(CellKeys.keyOf(originNode), element);
              if (element.isOpen())
                prevExpandedCellsMap.put(CellKeys.keyOf(originNode), element);
            }
          } else
            throw new RuntimeException("Grid cell doesn't have a hiNode when it should.");
        }
      }
    }
    // clear out the grid cells from the previous layering
    grid.clearRows();

    // The selected cells from parentLanes force their ancestors open, and the filtered cells act
    // as the lineage that decides default expansion.
    populateFromNode(grid, hiNode, prevVisibleCellsMap, prevExpandedCellsMap,
      parentLanes != null ? parentLanes.getCells() : null, parentLanes != null ? parentLanes.getFilteredCells() : null);
  }
}

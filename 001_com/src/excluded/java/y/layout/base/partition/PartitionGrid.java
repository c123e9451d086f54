/*
 * Holds the rows and columns of a partition grid, and assigns nodes to row/column cells through
 * NodeEdgePairing objects. A graph's grid is the value that the provider under PARTITION_KEY holds
 * for the graph itself, and each node's pairing comes from the provider under PARTITION_CELL_KEY.
 * Rows and columns get consecutive indices in creation order, and findNodeById and findBandById
 * look them up by those indices. applyRows and applyColumns renumber the rows or columns used by
 * the graph's nodes. applyPositions and applyExtents map the stored positions through a coordinate
 * transform, with the axes chosen by the orientation.
 */
package y.layout.base.partition;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import y.base.Graph;
import y.base.ItemList;
import y.base.ListCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.geom.Point;
import y.layout.CoordinateTransform;
import y.layout.NodeOrdering;
import y.layout.OrderEntry;
import y.layout.Orientation;
import y.layout.support.NodeClassifier;

/**
 * A grid of rows and columns. The grid of a graph is registered under
 * {@link #PARTITION_KEY}, the cell of each node under {@link #PARTITION_CELL_KEY}.
 */
public class PartitionGrid {

  /**
   * Key of the data provider whose value, looked up with the graph as key, is the graph's
   * PartitionGrid.
   */
  public static final Object PARTITION_KEY = "y.layout.grid.PartitionGrid.PARTITION_DPKEY";
  /**
   * Key of the data provider that maps each node to its NodeEdgePairing; getPartitionGrid returns
   * null unless this provider is registered as well.
   */
  public static final Object PARTITION_CELL_KEY = "y.layout.grid.PartitionGrid.PARTITION_CELL_DPKEY";

  /**
   * Rows in creation order; each row starts with its list position as its index.
   */
  private ItemList nodes;
  /**
   * Columns, indexed in the same way as the rows.
   */
  private ItemList bands;

  // flags for rows/columns
  private boolean enableRows;
  /**
   * Both flags start true; when a flag is false, applyRows or applyColumns does nothing.
   */
  private boolean enableColumns;

  public PartitionGrid() {
    this.nodes = new ItemList();
    this.bands = new ItemList();
    this.enableRows = true;
    this.enableColumns = true;
  }

  /**
   * Creates the given numbers of rows and columns with zero size and zero inset.
   */
  public PartitionGrid(int nodeCount, int bandCount) {
    this(nodeCount, bandCount, 0.0, 0.0, 0.0, 0.0);
  }

  /**
   * Each row gets nodeMargin as its inset and nodeSize as both its minimum and current size, and
   * each column gets the band values in the same way. A count of zero or less creates nothing.
   */
  public PartitionGrid(
    int nodeCount, int bandCount,
    double nodeSize, double bandSize,
    double nodeMargin, double bandMargin)
  {
    this.nodes = new ItemList();
    this.bands = new ItemList();
    this.enableRows = true;
    this.enableColumns = true;

    int i;
    for (i = 0; i < nodeCount; i++) {
      GridRow node = addNode();
      node.setInset(nodeMargin);
      node.setMinimumSize(nodeSize);
      node.setSize(nodeSize);
      if (GridRow.flag) {
        break;
      }
      if (GridRow.flag) {
        ItemList.flag = !ItemList.flag;
      }
    }

    for (i = 0; i < bandCount; i++) {
      GridColumn band = addBand();
      band.setInset(bandMargin);
      band.setMinimumSize(bandSize);
      band.setSize(bandSize);
      if (GridRow.flag) {
        break;
      }
    }
  }

  public boolean isEnableRows() {
    return enableRows;
  }

  public boolean isEnableColumns() {
    return enableColumns;
  }

  /**
   * Creates a pairing of every given row with every given column.
   */
  public NodeEdgePairing createPairings(Collection nodes, Collection edges) {
    return new NodeEdgePairing(nodes, edges);
  }

  /**
   * Returns null unless both the grid provider and the cell provider are registered on the graph.
   */
  public static PartitionGrid getPartitionGrid(Graph graph) {
    y.base.DataProvider nodeMap = graph.getDataProvider(PARTITION_KEY);
    if (nodeMap == null) {
      return null;
    }
    y.base.DataProvider cellMap = graph.getDataProvider(PARTITION_CELL_KEY);
    if (cellMap == null) {
      return null;
    }
    return (PartitionGrid) nodeMap.get(graph);
  }

  /**
   * The new row's index is the current row count, so rows made here are numbered 0, 1, 2, ...
   * until layoutPartitions renumbers them.
   */
  public GridRow addNode() {
    GridRow node = new GridRow(nodes.size(), this);
    nodes.add(node);
    return node;
  }

  /**
   * Column counterpart of addNode, using the column count as the index.
   */
  public GridColumn addBand() {
    GridColumn band = new GridColumn(bands.size(), this);
    bands.add(band);
    return band;
  }

  /**
   * Returns true if the graph has a partition grid with more than one row
   * and the nodes that are not excluded lie in different rows.
   *
   * @param graph The graph to check
   * @return True if the nodes are spread over several rows. False otherwise.
   */
  public static boolean isPartitionRequired(Graph graph) {

    // Without a grid the answer is false.
    final PartitionGrid grid = getPartitionGrid(graph);
    if (grid != null) {
      NodeClassifier pcd = new NodeClassifier(graph);
      // With one row or none, the nodes cannot be split over rows.
      if (grid.getNodes().size() > 1) {
        Node node;
        // -2 means no non-excluded node has been seen yet, and -1 stands for a node without a
        // cell. For example, nodes in rows 0, 0, 1 return true at the third node, while nodes that
        // all lack cells all give -1 and return false.
        int currBandIndex = -2;
        y.base.DataProvider cellMap = graph.getDataProvider(PARTITION_CELL_KEY);
        NodeCursor nodeIter = graph.nodes();
        while (nodeIter.ok()) {
          node = nodeIter.node();
          boolean excluded = pcd.isExcluded(node);
          if (GridRow.flag) {
            return excluded;
          }

          if (!excluded) {
            NodeEdgePairing pairings = (NodeEdgePairing) cellMap.get(node);
            // Only the row of the cell's first pair is compared.
            int bandIndex = pairings != null ? pairings.getNode().getIndex() : -1;
            if (currBandIndex != -2) {
              if (currBandIndex != bandIndex) {
                pcd.dispose();
                return true;
              }
            } else {
              currBandIndex = bandIndex;
            }
          }
          nodeIter.next();
          if (GridRow.flag) {
            break;
          }
        }
      }
      pcd.dispose();
    }
    return false;
  }

  /**
   * Searches linearly by current index, not by list position; the two can differ after
   * layoutPartitions renumbers rows. Returns null when no row has the index.
   */
  public GridRow findNodeById(int id) {
    ListCursor it = nodes.cursor();
    while (it.ok()) {
      GridRow node = (GridRow) it.current();
      if (node.getIndex() == id) {
        return node;
      }
      it.next();
      if (GridRow.flag) {
        break;
      }
    }
    return null;
  }

  /**
   * Column counterpart of findNodeById, returning null for an unknown index.
   */
  public GridColumn findBandById(int id) {
    ListCursor it = bands.cursor();
    while (it.ok()) {
      GridColumn band = (GridColumn) it.current();
      if (band.getIndex() == id) {
        return band;
      }
      it.next();
      if (GridRow.flag) {
        break;
      }
    }
    return null;
  }

  public ItemList getNodes() {
    return nodes;
  }

  public ItemList getBands() {
    return bands;
  }

  /**
   * Throws IllegalArgumentException for a null row or column. The pairing is returned but not
   * stored in the grid.
   */
  public NodeEdgePairing pair(GridRow node, GridColumn band) {
    if ((node == null) || (band == null)) {
      throw new IllegalArgumentException();
    }
    return new NodeEdgePairing(node, band);
  }

  /**
   * Looks up both indices by their current values and throws IllegalArgumentException when either
   * is unknown.
   */
  public NodeEdgePairing pairById(int nodeIndex, int bandIndex) {
    GridRow node = findNodeById(nodeIndex);
    GridColumn band = findBandById(bandIndex);
    if ((node == null) || (band == null)) {
      throw new IllegalArgumentException();
    }
    return new NodeEdgePairing(node, band);
  }

  public void applyColumns(Graph graph) {

    if (enableColumns) {
      // Columns are ordered through layoutPartitions with false, rows with true.
      layoutPartitions(graph, false);
    }
  }

  /**
   * Renumbers the rows from the graph's node cells unless rows are disabled.
   */
  public void applyRows(Graph graph) {

    if (enableRows) {
      layoutPartitions(graph, true);
    }
  }

  /**
   * Puts each column position on the axis that matches the orientation, transforms the point, and
   * keeps its x coordinate; rows keep the y coordinate. In a horizontal layout, a column at 40
   * becomes the point (0, 40) before the transform.
   */
  public void applyPositions(Orientation orientationLayouter, CoordinateTransform layoutTransformer) {

    boolean isHorizontal = orientationLayouter.isHorizontal();
    ListCursor it = getBands().cursor();
    while (it.ok()) {
      GridColumn band = (GridColumn) it.current();
      band.setPosition(
        layoutTransformer.transformPoint(getBandOffset(band, isHorizontal)).getX());
      it.next();
      if (GridRow.flag) {
        break;
      }
    }

    it = getNodes().cursor();
    while (it.ok()) {
      GridRow node = (GridRow) it.current();
      node.setPosition(
        layoutTransformer.transformPoint(getNodeOffset(node, isHorizontal)).getY());
      it.next();
      if (GridRow.flag) {
        break;
      }
    }
  }

  /**
   * Columns are transformed as the vector (position, 0) and rows as (0, position). In horizontal
   * mode a column keeps the y part and a row keeps the x part, so a column at 30 stores
   * transformVector((30, 0)).getY().
   */
  public void applyExtents(Orientation orientationLayouter,
                           CoordinateTransform layoutTransformer) {

    boolean isHorizontal = orientationLayouter.isHorizontal();

    ListCursor it = getBands().cursor();
    while (it.ok()) {
      GridColumn band = (GridColumn) it.current();
      Point extentVector =
        layoutTransformer.transformVector(
          new Point(band.getPosition(), 0.0));
      if (isHorizontal) {
        band.setPosition(extentVector.getY());
      } else {
        band.setPosition(extentVector.getX());
      }
      it.next();
      if (GridRow.flag) {
        break;
      }
    }

    it = getNodes().cursor();
    while (it.ok()) {
      GridRow node = (GridRow) it.current();
      Point extentVector =
        layoutTransformer.transformVector(
          new Point(0.0, node.getPosition()));
      if (isHorizontal) {
        node.setPosition(extentVector.getX());
      } else {
        node.setPosition(extentVector.getY());
      }

      it.next();
      if (GridRow.flag) {
        break;
      }
    }
  }

  /**
   * In horizontal mode the column position goes on y; otherwise it goes on x.
   */
  private Point getBandOffset(GridColumn band, boolean isHorizontal) {
    if (isHorizontal) {
      return new Point(0d, band.getPosition());
    }
    else {
      return new Point(band.getPosition(), 0d);
    }
  }

  /**
   * Mirror of getBandOffset: in horizontal mode the row position goes on x; otherwise on y.
   */
  private Point getNodeOffset(GridRow node, boolean isHorizontal) {
    if (isHorizontal) {
      return new Point(node.getPosition(), 0d);
    }
    else {
      return new Point(0d, node.getPosition());
    }
  }

  /**
   * True handles rows and false handles columns. Each node with a cell gets the shared OrderEntry
   * of its row or column in a temporary node map. If renumbering is needed, the used rows or
   * columns are numbered in comparator order, NodeOrdering.apply runs over the map, and each row
   * or column then takes its entry's index.
   */
  private void layoutPartitions(Graph graph, boolean isHorizontal) {

    final y.base.DataProvider cellMap = graph.getDataProvider(PARTITION_CELL_KEY);
    // Without cells there is nothing to order.
    if (cellMap != null) {

      NodeMap layoutPositions = graph.createNodeMap();
      // Maps each row or column to its single OrderEntry, so every node in the same row or column
      // shares one entry.
      Map adProvMap = new HashMap();

      // Rows or columns that have at least one node, in order of first appearance.
      ItemList entityList = new ItemList();

      Node node;
      NodeEdgePairing nodePairings;
      OrderEntry adProvider;
      GridColumn band;
      GridRow entityNode;
      boolean sort = false;

      // give every row (or column) one order entry and assign it to its nodes
      NodeCursor nodeIt = graph.nodes();
      while (nodeIt.ok()) {
        node = nodeIt.node();

        nodePairings = (NodeEdgePairing) cellMap.get(node);
        assigned:
        if (nodePairings != null) {
          if (isHorizontal) {
            // When a cell spans several rows, only the row of its first pair is used.
            entityNode = nodePairings.getNode();
            if (!adProvMap.containsKey(entityNode)) {

              entityList.add(entityNode);
              // The entry starts at index 0 and receives the negation of the row's order-fixed
              // flag.
              adProvider =
                new OrderEntry(0, !entityNode.isOrderFixed());
              layoutPositions.setValue(node, adProvider);
              adProvMap.put(entityNode, adProvider);
              if (GridRow.flag) {
                adProvider = (OrderEntry)
                  adProvMap.get(entityNode);
                layoutPositions.setValue(node, adProvider);
              }
            }
            else {
              adProvider = (OrderEntry)
                adProvMap.get(entityNode);
              layoutPositions.setValue(node, adProvider);
            }

            // Once any visited row is not order-fixed, sort becomes true and stays true. If every
            // used row or column is fixed, no renumbering happens.
            if (!sort &&
                entityNode.isOrderFixed()) {
              sort = false;
            }
            else {
              sort = true;
            }
            if (!GridRow.flag) {
              break assigned;
            }
          }

          // Column mode uses the column of the cell's first pair.
          band = nodePairings.getEdge();
          if (!adProvMap.containsKey(band)) {
            entityList.add(band);
            adProvider =
              new OrderEntry(0, !band.isOrderFixed());
            layoutPositions.setValue(node, adProvider);
            adProvMap.put(band, adProvider);
            if (GridRow.flag) {
              adProvider =
                (OrderEntry) adProvMap.get(band);
              layoutPositions.setValue(node, adProvider);
            }
          }
          else {
            adProvider =
              (OrderEntry) adProvMap.get(band);
            layoutPositions.setValue(node, adProvider);
          }

          // Same rule as for rows: any non-fixed column turns sorting on for good.
          if (!sort && band.isOrderFixed()) {
            sort = false;
          }
          else {
            sort = true;
          }
        }
        nodeIt.next();
        if (GridRow.flag) {
          break;
        }
      }

      if (sort) {
        if (isHorizontal) {
          entityList.sort(new RowComparator(this));
        }
        else {
          entityList.sort(new ColumnComparator(this));
        }

        // number the order entries in sorted order
        int index = 0;
        ListCursor it2 = entityList.cursor();
        while (it2.ok()) {
          ((OrderEntry) adProvMap.get(it2.current())).setIndex(index++);

          it2.next();
          if (GridRow.flag) {
            break;
          }
        }
        // The node map hands each node its row or column entry; the indices read back below are
        // taken after this call.
        NodeOrdering.apply(graph, layoutPositions, 5, 2);

        // rows or columns without nodes are appended after the others
        int size = entityList.size();
        // For example, with three rows where only rows A and C have nodes, the list size is 2. A
        // and C take their entries' indices, and B gets index 2.
        if (isHorizontal) {
          ListCursor it3 = getNodes().cursor();

          while (it3.ok()) {
            entityNode = (GridRow) it3.current();
            adProvider =
              (OrderEntry) adProvMap.get(entityNode);
            if (GridRow.flag) {
              return;
            }
            if (adProvider != null) {
              entityNode.setIndex(
                adProvider.getIndex());
              if (GridRow.flag) {
                entityNode.setIndex(size++);
              }
            }
            else {
              entityNode.setIndex(
                size++);
            }

            it3.next();
            if (GridRow.flag) {
              break;
            }
          }
        } else {
          ListCursor it4 = getBands().cursor();
          while (it4.ok()) {

            band = (GridColumn) it4.current();
            adProvider = (OrderEntry) adProvMap.get(band);
            if (GridRow.flag) {
              return;
            }
            if (adProvider != null) {

              band.setIndex(adProvider.getIndex());
              if (GridRow.flag) {
                band.setIndex(size++);
              }
            }
            else {
              // A column without nodes is given the next number after the used columns.
              band.setIndex(size++);
            }

            it4.next();
            if (GridRow.flag) {
              break;
            }
          }
        }
      }

      // Releases the temporary node map created above.
      graph.disposeNodeMap(layoutPositions);
    }
  }
}

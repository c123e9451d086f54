package com.miretra.widgets.graphview;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.algorithms.ComponentFinder;
import com.miretra.foundation.graph.algorithms.PathFinder;
import com.miretra.foundation.partition.ElementalNode;
import com.miretra.foundation.partition.HierarchyView;
import com.miretra.foundation.partition.InferredEdge;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.PartitionGroup;
import com.miretra.widgets.controller.ColorPalette;
import com.miretra.widgets.p.MatrixModel;
import com.miretra.widgets.p.MatrixRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Matrix model built from a hierarchy view: one cell per elemental node,
 * holding the edges between the nodes.
 */
public class GraphMatrix implements MatrixModel, Comparator {
  /**
   * Has no root and no cells, so all counts are 0.
   */
  public static final GraphMatrix EMPTY = new GraphMatrix();
  public final MatrixCell[] cells;
  private final HierarchyView root;
  private final List labels = new ArrayList();
  private GraphMatrix() {
    this.root = null;
    this.cells = new MatrixCell[0];
  }
  /**
   * Constructs a matrix model out of the given hierarchy view.
   */
  public GraphMatrix(HierarchyView root) {
    this.root = root;
    // first pass: collect all nodes, marking them with appropriate index
    // and adding labels
    List list = new ArrayList();
    // collectCells() sets each elemental node's index, for this root, to its position in the list.
    collectCells(list, root.getRoot(), true);
    // cells must be assigned before any MatrixCell is made, because each cell sizes its edges
    // array from cells.length.
    this.cells = new MatrixCell[list.size()];
    for (int i = 0; i < cells.length; i++) {
      ElementalNode node = (ElementalNode) list.get(i);
      cells[i] = new MatrixCell(node);
    }
    // Indices were set from list positions, so this sort keeps the order built by collectCells().
    Arrays.sort(cells, this);
    // second pass: collect all edges
    for(int col = 0; col < cells.length; col++) {
      EdgeIterator itor = cells[col].node.edgeIterator(1);
      while(itor.hasNext()) {
        InferredEdge edge = (InferredEdge) itor.next();
        // Each edge reached from the column's node is filed in that cell under its head's index.
        ElementalNode other = (ElementalNode) edge.head;
        int row = other.getIndex(root);
        cells[col].edges[row] = edge;
      }
    }
  }
  private void collectCells(final List list, final PartitionGroup focus,
      final boolean top) {
    Graph2 graphish = focus.getChildGraph();
    // Nodes are appended one component at a time, so members of a component sit next to each other
    // in the list.
    ComponentFinder groups = new ComponentFinder(graphish, PathFinder.defaultStrategy());
    for(int i = 0; i < groups.size(); i++) {
      ComponentFinder.Group grp = groups.getGroup(i);
      for(int j = 0; j < grp.size(); j++) {
        InferredNode sub = (InferredNode) grp.getNode(j).getElement();
        PartitionGroup grped = sub.getGroup().asGroup();
        if(grped!=null) {
          // copyA and copyB bound the list positions added by this subgroup, end exclusive. For
          // example, 3 nodes added after 5 give 5 to 8.
          int copyA = list.size();
          collectCells(list, grped, false);
          int copyB = list.size();
          // The same range is passed as both pairs of bounds.
          MatrixRow header = new MatrixRow(copyA, copyB, copyA, copyB);
          header.setLabel(grped.toString());
          header.setColour(ColorPalette.getColour(grped, true));
          // Only groups directly under the root become labels. Nested headers are built and then
          // dropped.
          if(top) {
            labels.add(header);
          }
        }
        else {
          ElementalNode inner = sub.getGroup().asEntity().getElementalNode();
          // The index is set before the add, so it equals the node's list position.
          inner.setIndex(root, list.size());
          list.add(inner);
        }
      }
    }
  }
  /** @see com.miretra.widgets.p.MatrixModel#getRowCount() */
  public int getRowCount() {
    return cells.length;
  }
  /** @see com.miretra.widgets.p.MatrixModel#size() */
  public int size() {
    return cells.length;
  }
  /** @see com.miretra.widgets.p.MatrixModel#getRowLabel(int) */
  public Object getRowLabel(int row) {
    return cells[row].node;
  }
  /** @see com.miretra.widgets.p.MatrixModel#getColumnLabel(int) */
  public Object getColumnLabel(int col) {
    return cells[col].node;
  }
  /** @see com.miretra.widgets.p.MatrixModel#getLabelCount() */
  public int getLabelCount() {
    return labels.size();
  }
  /** @see com.miretra.widgets.p.MatrixModel#isEditable() */
  public boolean isEditable() {
    return false;
  }
  /** @see com.miretra.widgets.p.MatrixModel#getLabel(int) */
  public MatrixRow getLabel(int index) {
    return (MatrixRow) labels.get(index);
  }
  /** @see com.miretra.widgets.p.MatrixModel#getEdgeLabel(int, int) */
  public String getEdgeLabel(int row, int col) {
    GraphEdge edge = cells[row].edges[col];
    // Empty cells have no label; other cells show the edge weight.
    return edge == null ? null : String.valueOf(edge.getWeight());
  }
  /**
   * 
   * @param row - the index of the cell
   * @param col - the index within the cell's edges
   */
  public Object getEdge(int row, int col) {
    return cells[row].edges[col];
  }
  /**
   * Orders cells by the index of their node in the model.
   */
  public int compare(Object a, Object b) {
    // Indices are non-negative list positions, so the subtraction cannot overflow.
    return ((MatrixCell) a).node.getIndex(root)
           - ((MatrixCell) b).node.getIndex(root);
  }
  public class MatrixCell {
    /**
     * owner and matrix both refer to the enclosing matrix.
     */
    final GraphMatrix owner;
    public final GraphMatrix matrix;
    public final ElementalNode node;
    /**
     * Edges of this cell's node, indexed by the index of the edge's head.
     * <l>null</l> where no edge exists.
     */
    public final InferredEdge[] edges;
    MatrixCell(ElementalNode node) {
      this.owner = GraphMatrix.this;
      this.matrix = GraphMatrix.this;
      this.node = node;
      edges = new InferredEdge[matrix.cells.length];
    }
  }
}

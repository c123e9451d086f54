package com.miretra.widgets.graph.matrix;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.TidySet;
import com.miretra.foundation.partition.ViewElement;
import com.miretra.widgets.CellDecorator;
import com.miretra.widgets.CellFormatter;
import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.feedback.FeedbackEvent;
import com.miretra.widgets.feedback.FeedbackView;
import com.miretra.widgets.matrix.CellPosition;
import com.miretra.widgets.matrix.CellSpan;
import com.miretra.widgets.matrix.MatrixHeader;
import com.miretra.widgets.matrix.MatrixListener;
import com.miretra.widgets.matrix.MatrixModel2;
import com.miretra.widgets.matrix.MatrixView;
import com.miretra.widgets.matrix.StyledCellRenderer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * Shows the graph of the feedback controller's current state as a dependency matrix: one row and
 * one column per node of the view's top level graph, and in each cell the edge from the row's node
 * to the column's node. A cell picked in the matrix becomes the state's selection.
 */
public class MatrixModel extends FeedbackView implements MatrixModel2, MatrixListener {

  /**
   * One row (and column) of the matrix.
   */
  public static class Entry {

    public final Node node;

    /**
     * The edge from this entry's node to the node of each column; null where there is none.
     */
    public final Edge[] cells;

    /**
     * cells holds one slot per column, the same number as the rows, since the matrix is square.
     */
    Entry(Node node, int size) {
      this.node = node;
      this.cells = new Edge[size];
    }
  }

  private final MatrixView matrix;

  /**
   * This array is only ever replaced whole, never changed in place; the row index is also the
   * column index of the same node.
   */
  public Entry[] entries = new Entry[0];

  /**
   * Set while the matrix follows the state, so the matrix's own selection event is not sent back.
   */
  private boolean syncing = false;

  public MatrixModel(FeedbackController controller) {
    super(controller);
    matrix = new MatrixView(this, 24);
    matrix.addListener(this);
  }

  public MatrixView getMatrix() {
    return matrix;
  }

  @Override
  public Component getComponent() {
    return matrix;
  }

  /**
   * The header labels are decorated by the given formatter (text and icon of each node).
   */
  public void setInfoListener(final CellFormatter formatter) {
    MatrixHeader[] headers = matrix.getHeaders();
    // Each header gets its own renderer around the same formatter.
    for (int i = 0; i < headers.length; i++) {
      StyledCellRenderer r = new StyledCellRenderer();
      r.setDelegate(new CellDecorator() {
        public void formatLabel(JLabel label, Object value, boolean selected) {
          formatter.decorate(label, value, selected);
        }
        public String toDisplayString(Object content) {
          return formatter.format(content);
        }
      });
      headers[i].setCellRenderer(r);
    }
  }

  // ------------------------------------------------ feedback view

  @Override
  protected void attach(HGView view) {

    // A null view leaves the matrix with no rows or columns.
    Entry[] built = new Entry[0];

    if (view != null) {
      Graph graph = view.getRootGroup().getGraph();
      // The nodes are copied out first so each one keeps a fixed index for both its row and its
      // column.
      List shown = new ArrayList();
      NodeIterator nodes = graph.nodeIterator();
      while (nodes.hasNext()) {
        shown.add(nodes.next());
      }
      built = new Entry[shown.size()];
      for (int n = 0; n < built.length; n++) {
        built[n] = new Entry((Node) shown.get(n), built.length);
      }
      for (int r = 0; r < built.length; r++) {
        for (int c = 0; c < built.length; c++) {
          // The diagonal stays null, so an edge from a node to itself is never shown. The cell in
          // row r and column c holds what findEdge gives from the row's node toward the column's
          // node.
          if (r != c) {
            // Example: with nodes A at 0 and B at 1 and an edge found from A to B,
            // entries[0].cells[1] holds it, while entries[1].cells[0] holds whatever findEdge
            // gives from B to A.
            built[r].cells[c] = built[r].node.findEdge(built[c].node);
          }
        }
      }
    }

    // The entries are replaced before setModel, so the view reads the new sizes.
    entries = built;
    matrix.setModel(this);
  }

  @Override
  protected void detach(HGView oldNode) {
    entries = new Entry[0];
    // Detaching leaves the model with no rows, so stale indexes find nothing.
    matrix.setModel(null);
  }

  // ------------------------------------------------ matrix model

  public int getRowCount() {
    return entries.length;
  }

  public int getColumnCount() {
    return entries.length;
  }

  public Object getRowLabel(int row) {
    return entries[row].node;
  }

  public Object getColumnLabel(int column) {
    return entries[column].node;
  }

  /**
   * The edge from the row's node to the column's node, or null; the diagonal holds no edge.
   */
  public Object getValueAt(int row, int column) {
    return entries[row].cells[column];
  }

  public Object getCellValue(int row, int column) {
    return getValueAt(row, column);
  }

  /**
   * The number of dependencies the cell's edge stands for; empty cells have no text.
   */
  public String getCellText(int row, int column) {
    Edge e = entries[row].cells[column];
    if (e == null) {
      return null;
    }
    // Example: an edge of weight 3 shows "3".
    return String.valueOf(e.getWeight());
  }

  public int getLevelCount() {
    // The matrix has no levels, so getItem is never valid.
    return 0;
  }

  public CellSpan getItem(int n) {
    throw new IndexOutOfBoundsException();
  }

  public boolean isSquare() {
    return true;
  }

  // ------------------------------------------------ matrix selection

  public void onDataChanged(MatrixView view) {
  }

  public void onViewReplaced(MatrixView view) {
  }

  /**
   * A cell on the diagonal selects its node, any other cell the edge it holds; an empty cell or
   * no cell clears the selection.
   */
  public void onCellsChanged(MatrixView view) {

    // The matrix's own event is ignored while it is following the state, so the selection is not
    // sent back.
    if (syncing || getState() == null) {
      return;
    }

    TidySet selection = new TidySet();
    CellPosition cell = view.getSelected();

    // A selected cell outside the current entries is treated as no cell and clears the selection.
    if (cell != null && cell.row < entries.length && cell.column < entries.length) {
      // An empty cell holds null, which is no ViewElement, so it leaves the selection empty.
      Object item = cell.row == cell.column ? entries[cell.row].node : entries[cell.row].cells[cell.column];
      if (item instanceof ViewElement) {
        selection.addItem((ViewElement) item);
      }
    }

    getState().setSelection(this, selection);
  }

  /**
   * A selection made in another view shows in the matrix: the diagonal cell of the node, or the
   * cell of the edge, that stands for exactly the selected items; any other selection clears the
   * matrix selection.
   */
  public void onFeedbackEvent(FeedbackEvent e) {

    // Events this view sent itself are ignored.
    if (e.getSource() == this || e.getState() == null) {
      return;
    }

    TidySet selected = e.getState().getSelectedEdges();
    CellPosition cell = null;

    // The scan stops at the first match; within a row, the node comes before the row's edges. An
    // empty selection matches nothing and clears the matrix selection.
    for (int r = 0; r < entries.length && cell == null && selected.size() > 0; r++) {
      if (standsFor(entries[r].node, selected)) {
        cell = new CellPosition(r, r);
      } else {
        for (int c = 0; c < entries.length; c++) {
          if (standsFor(entries[r].cells[c], selected)) {
            cell = new CellPosition(r, c);
            break;
          }
        }
      }
    }

    // The flag is reset in finally, so a failure in setSelected cannot leave the matrix ignoring
    // later picks.
    syncing = true;
    try {
      matrix.setSelected(cell);
    } finally {
      syncing = false;
    }
  }

  private static boolean standsFor(Object element, TidySet selected) {
    // null and non-ViewElement cells never match.
    if (!(element instanceof ViewElement)) {
      return false;
    }
    TidySet items = new TidySet();
    items.addItem((ViewElement) element);
    // A cell matches only when the selection is exactly its one item; a selection of two edges
    // matches no cell.
    return items.equals(selected);
  }

}

/*
 * Tests that MatrixModel follows the graph its FeedbackController holds: it builds rows and cell
 * text from the nodes and edges, passes a picked cell to the controller's selection and back, and
 * empties when the graph is cleared. The second test checks that dragging OverviewPanel's outline
 * scrolls a JViewport holding the matrix by the pointer's movement.
 */
package com.miretra.widgets.graph.matrix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.partition.TidySet;
import com.miretra.foundation.partition.ViewEdge;
import com.miretra.util.keys.Keyed;
import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.matrix.CellPosition;
import com.miretra.widgets.matrix.OverviewPanel;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import javax.swing.JViewport;
import org.junit.jupiter.api.Test;

/**
 * The dependency matrix of the feedback controller's graph.
 */
class MatrixModelTest {

  /**
   * The tests call this again with the same name to reach a node already added, so they rely on
   * getOrAddNode matching on the key. toString gives the name so that row() can find the node from
   * its row label.
   */
  private static Node node(Graph g, String name) {
    return g.getOrAddNode(new Keyed() {
      public Object getKey() {
        return name;
      }

      public String toString() {
        return name;
      }
    });
  }

  /**
   * Row order is not assumed, which is why each node's row is looked up by its label. A missing
   * name throws an AssertionError naming it, so the test fails here instead of going on with a bad
   * index.
   */
  private static int row(MatrixModel m, String name) {
    for (int i = 0; i < m.getRowCount(); i++) {
      if (String.valueOf(m.getRowLabel(i)).equals(name)) {
        return i;
      }
    }
    throw new AssertionError(name);
  }

  @Test
  void showsOneRowPerNodeAndTheEdgeCountsInTheCells() {
    Graph g = new Graph();
    // Each string is written "from>to". substring(0, 1) and substring(2) split "a>b" into "a" and
    // "b", which holds only for one-letter names.
    for (String e : new String[] {"a>b", "b>c", "a>c"}) {
      node(g, e.substring(0, 1)).getOrCreateEdge(node(g, e.substring(2)));
    }
    // Only a→b gets a weight, so its cell reads "40", while a→c, left as created, reads "1".
    node(g, "a").findEdge(node(g, "b")).setWeight(40);
    FeedbackController controller = FeedbackController.getInstance(new Object());
    MatrixModel m = new MatrixModel(controller);

    // The model is built before the graph is set, so it must take the graph from the controller
    // rather than at construction.
    controller.setGraph(g);

    assertSame(m, m.getMatrix().getModel());
    assertEquals(3, m.getRowCount());
    int a = row(m, "a"), b = row(m, "b"), c = row(m, "c");
    assertEquals("40", m.getCellText(a, b));
    assertEquals("1", m.getCellText(a, c));
    // There is no b→a edge, so that cell is null, and the diagonal cell a,a has no text.
    assertNull(m.getValueAt(b, a));
    assertNull(m.getCellText(a, a));

    // a cell picked in the matrix becomes the state's selection: the edge's underlying edge
    m.getMatrix().setSelected(new CellPosition(a, b));
    // The matrix cell holds a ViewEdge. Its first underlying edge must be the one edge in the
    // controller's selection.
    assertSame(((ViewEdge) m.getValueAt(a, b)).getEdge(0),
        controller.getCurrentSelection().getSelectedEdges().getSingle());
    assertSame(m.getValueAt(a, b), m.findWidget(), "the picked edge, as the edge breakout gets it");

    // a selection made elsewhere shows in the matrix
    TidySet other = new TidySet();
    other.addItem((ViewEdge) m.getValueAt(b, c));
    // The selection is set on the controller only. The matrix's selected cell must then move to
    // b,c, and findWidget must follow.
    controller.getCurrentSelection().setSelection(null, other);
    assertEquals(new CellPosition(b, c), m.getMatrix().getSelected());
    assertSame(m.getValueAt(b, c), m.findWidget());

    controller.setGraph(null);
    assertEquals(0, m.getRowCount());
  }

  @Test
  void draggingTheOverviewOutlineMovesTheViewWithThePointer() {
    Graph g = new Graph();
    for (String e : new String[] {"a>b", "b>c"}) {
      node(g, e.substring(0, 1)).getOrCreateEdge(node(g, e.substring(2)));
    }
    FeedbackController controller = FeedbackController.getInstance(new Object());
    MatrixModel m = new MatrixModel(controller);
    controller.setGraph(g);
    // There are three nodes at 100 pixels a cell, against a 60 by 60 viewport, so only part of the
    // matrix is in view and there is room to scroll.
    m.getMatrix().setCellSize(100);
    JViewport viewport = new JViewport();
    viewport.setView(m.getMatrix());
    viewport.setSize(60, 60);
    // the overview is as large as the matrix, so one overview pixel is one matrix pixel
    OverviewPanel overview = new OverviewPanel(m.getMatrix(), viewport);
    overview.setSize(m.getMatrix().getPreferredSize());
    overview.paintComponent(new BufferedImage(overview.getWidth(), overview.getHeight(),
        BufferedImage.TYPE_INT_RGB).createGraphics());

    // grab the outline (0,0 to 60,60) off its centre and drag it by 100 pixels
    overview.mousePressed(new MouseEvent(overview, MouseEvent.MOUSE_PRESSED, 0,
        InputEvent.BUTTON1_DOWN_MASK, 10, 10, 1, false, MouseEvent.BUTTON1));
    overview.mouseDragged(new MouseEvent(overview, MouseEvent.MOUSE_DRAGGED, 0,
        InputEvent.BUTTON1_DOWN_MASK, 110, 110, 0, false, MouseEvent.BUTTON1));

    // The press at 10,10 and the drag to 110,110 move the pointer by 100 on each axis. At one
    // overview pixel per matrix pixel, the view position goes from 0,0 to 100,100.
    assertEquals(new Point(100, 100), viewport.getViewPosition());
  }
}

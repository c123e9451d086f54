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
import org.junit.jupiter.api.Test;

/**
 * The dependency matrix of the feedback controller's graph.
 */
class MatrixModelTest {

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
    for (String e : new String[] {"a>b", "b>c", "a>c"}) {
      node(g, e.substring(0, 1)).getOrCreateEdge(node(g, e.substring(2)));
    }
    node(g, "a").findEdge(node(g, "b")).setWeight(40);
    FeedbackController controller = FeedbackController.getInstance(new Object());
    MatrixModel m = new MatrixModel(controller);

    controller.setGraph(g);

    assertSame(m, m.getMatrix().getModel());
    assertEquals(3, m.getRowCount());
    int a = row(m, "a"), b = row(m, "b"), c = row(m, "c");
    assertEquals("40", m.getCellText(a, b));
    assertEquals("1", m.getCellText(a, c));
    assertNull(m.getValueAt(b, a));
    assertNull(m.getCellText(a, a));

    // a cell picked in the matrix becomes the state's selection: the edge's underlying edge
    m.getMatrix().setSelected(new CellPosition(a, b));
    assertSame(((ViewEdge) m.getValueAt(a, b)).getEdge(0),
        controller.getCurrentSelection().getSelectedEdges().getSingle());
    assertSame(m.getValueAt(a, b), m.findWidget(), "the picked edge, as the edge breakout gets it");

    // a selection made elsewhere shows in the matrix
    TidySet other = new TidySet();
    other.addItem((ViewEdge) m.getValueAt(b, c));
    controller.getCurrentSelection().setSelection(null, other);
    assertEquals(new CellPosition(b, c), m.getMatrix().getSelected());
    assertSame(m.getValueAt(b, c), m.findWidget());

    controller.setGraph(null);
    assertEquals(0, m.getRowCount());
  }
}

package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.partition.HGEntity;
import com.miretra.seaview.pages.PageRegistry;
import com.miretra.widgets.controller.GraphController;
import com.miretra.widgets.views.MatrixModel;

import org.jdom.Element;

/**
 * Adds the structure matrix for the current collection root (presumed to be an
 * hinode tree node) to the current output root.
 *
 */
public class MatrixCollector extends CollectorBase {

  /**
   * Adds the structure matrix for the current collection root (presumed to be
   * an hinode tree node) to the current output root.
   */
  public void collect(PageRegistry registry) throws Exception {
    // Reads the graph stored under lite-graph.
    Graph graph = (Graph) registry.getResult("lite-graph", true);
    addMatrix(registry.getOutput(), graph);
  }

  /**
   * Adds a &lt;matrix&gt; child element to <tt>root</tt> with matrix data for
   * <tt>graph</tt>.
   */
  public void addMatrix(Element root, Graph graph) {

    // set up a graph controller
    GraphController controller = new GraphController();
    // The matrix model is built from the controller's graph model, so the graph must be set first.
    controller.setGraph(graph);

    // get the matrix model
    MatrixModel model = new MatrixModel(controller.getGraphModel().getRoot(false));

    Element matRoot = addChild(root, "matrix");
    addProperty(matRoot, "rows", model.getRowCount());
    addProperty(matRoot, "cols", model.getColumnCount());

    for (int i = 0; i < model.getRowCount(); i++) {

      // row element
      Element rowEle = addChild(matRoot, ( (HGEntity) model
          .getRowHeader(i)).getHiSource2(true), "row");
      // Indices are written 1-based; the model's indices stay 0-based.
      addProperty(rowEle, "index", i + 1);

      // cells for the row
      for (int j = 0; j < model.getColumnCount(); j++) {

        Element cellEle = addChild(rowEle, "cell");
        addProperty(cellEle, "index", j + 1);

        // if there's an edge here
        Edge edge = (Edge) model.getValueAt(i, j);
        // Cells without an edge keep their element and index, so the columns stay aligned.
        if (edge != null) {
          addProperty(cellEle, "value", edge.getWeight());
          addProperty(cellEle, "status", statusOf(edge));
        }

      }
    }
  }

}

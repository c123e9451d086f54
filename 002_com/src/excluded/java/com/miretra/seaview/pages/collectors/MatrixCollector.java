/*
 * Writes an adjacency matrix of a graph as a matrix element of rows and cells. collect takes the
 * graph that LiteGraphCollector left as lite-graph, while writeMatrix can be called with any
 * graph.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.partition.PartitionNode;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.seaview.pages.PageContext;
import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.feedback.view.EdgeTableModel;

import org.jdom.Element;

/**
 * This collector will collect the data required to build the edge table:
 * <ul>
 * <li>Adjacency matrix.
 * </ul>
 */
public class MatrixCollector extends AbstractNodeCollector {

    public MatrixCollector() {
    }

    @Override
    public void collect(PageContext page) {
        final Graph graph = (Graph) page.getAttribute("lite-graph", true);

        writeMatrix(page.getElement(), graph);

    }

    public void writeMatrix(Element parent, Graph graph) {

        // The graph passes through a FeedbackController, and the table is built from the graph of
        // its current selection rather than from the argument directly.
        FeedbackController feedbackController = new FeedbackController();

        feedbackController.setGraph(graph);

        EdgeTableModel tableModel = new EdgeTableModel(feedbackController.getCurrentSelection().getGraphFor(false));

        final Element dsmElm = createChild(parent, "matrix");
        addAttribute(dsmElm, "rows", tableModel.getRowCount());
        addAttribute(dsmElm, "cols", tableModel.getColumnCount());

        for (int x = 0; x < tableModel.getRowCount(); x++) {
            // The row's source comes from the header at the same index as the row.
            PartitionNode pn = (PartitionNode) tableModel.getColumnHeader(x);

            final Element rowElm = createChild(dsmElm, pn.getHiSource2(true), "row");
            // Indexes written to XML are one-based: row 0 becomes index 1, and the same holds for
            // cells.
            addAttribute(rowElm, "index", x + 1);

            for (int y = 0; y < tableModel.getColumnCount(); y++) {
                final Element colElm = createChild(rowElm, "cell");
                addAttribute(colElm, "index", y + 1);

                Edge e = (Edge) tableModel.getValue(x, y);

                // A cell with no edge carries only its index; otherwise the edge weight and the
                // edge's status are written.
                if (e != null) {
                    addAttribute(colElm, "value", e.getWeight());

                    addAttribute(colElm, "status", edgeStatusOf(e));
                }
            }
        }

    }
}

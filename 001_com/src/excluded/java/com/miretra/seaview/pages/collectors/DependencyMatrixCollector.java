/*
 * Turns the lite graph taken from the project context into XML rows of a square dependency matrix:
 * one "row" element per matrix item and one "cell" child for each non-empty entry. collect fetches
 * the graph and passes it to collectRows, which builds the matrix through GraphMatrixBuilder and
 * MatrixModel. Each edge weight is split into upward or downward by whether its column lies after
 * or before its row, and each row element carries the sums of its cells.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.tree.NodeItem;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.widgets.matrix.GraphMatrixBuilder;
import com.miretra.widgets.matrix.model.MatrixModel;

import org.jdom2.Element;

/**
 * Collects the dependency matrix of the lite graph as rows of cells.
 */
public class DependencyMatrixCollector extends PageCollectorBase {

    public void collect(ProjectContext context) {
        Graph graph = (Graph) context.getRequired("lite-graph", true);
        collectRows(context.getElement(), graph);
    }

    public void collectRows(Element parent, final Graph graph) {
        GraphMatrixBuilder converter = new GraphMatrixBuilder();
        converter.setGraph(graph);

        // Rows and columns come from the same item list, so column index j is resolved with
        // getItem(j) in the same way as a row index.
        MatrixModel matrix = new MatrixModel(converter.getTree().getItems(false));

        for (int i = 0; i < matrix.getRowCount(); i++) {
            HiViewNode rowItem = ((NodeItem) matrix.getItem(i)).getNode(true);
            Element xmlRowItem = this.buildPath(parent, rowItem, "row");
            // The index is written one-based, so the first row gets index 1.
            this.setAttribute(xmlRowItem, "index", i + 1);
            int rowTotal = 0;
            String rowDirection = "downward";
            int upwardTotal = 0;
            int downwardTotal = 0;

            for (int j = 0; j < matrix.getColumnCount(); j++) {
                HiViewNode colItem = ((NodeItem) matrix.getItem(j)).getNode(true);
                Edge edge = (Edge) matrix.getValueAt(i, j);
                if (edge != null) {
                    rowTotal += edge.getWeight();
                    Element xmlColItem = this.addElement(xmlRowItem, "cell");
                    this.setAttribute(xmlColItem, "depName", colItem.getQualifiedName(true));
                    this.setAttribute(xmlColItem, "type", colItem.getType());
                    this.setAttribute(xmlColItem, "value", edge.getWeight());

                    int upwardDependency = 0;
                    int downwardDependency = 0;
                    // Cells right of the diagonal count as upward, and the others, including j ==
                    // i, count as downward. For example, row 1 with weight 3 at j=2 and weight 5
                    // at j=0 gets value 8, upwardDependency 3 and downwardDependency 5.
                    if (j > i) {
                        rowDirection = "upward";
                        upwardTotal += edge.getWeight();
                        upwardDependency = edge.getWeight();
                    } else {
                        downwardTotal += edge.getWeight();
                        downwardDependency = edge.getWeight();
                    }

                    this.setAttribute(xmlColItem, "upwardDependency", upwardDependency);
                    this.setAttribute(xmlColItem, "downwardDependency", downwardDependency);
                    this.setAttribute(xmlColItem, "dependencyType", rowDirection);
                    this.setAttribute(xmlColItem, "status", statusOfEdge(edge));
                }
            }
            this.setAttribute(xmlRowItem, "value", rowTotal);
            this.setAttribute(xmlRowItem, "upwardDependency", upwardTotal);
            this.setAttribute(xmlRowItem, "downwardDependency", downwardTotal);
        }
    }

}

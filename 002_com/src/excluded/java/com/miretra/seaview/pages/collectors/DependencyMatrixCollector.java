/*
 * Turns the "lite-graph" from the page context into a dependency matrix and writes it as XML: one
 * "row" element per matrix item, with a "cell" child for every non-empty cell. Each cell's edge
 * weight is added to the row total and to either the upward or the downward total, depending on
 * which side of the diagonal the cell sits.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.matrix.MatrixItem;
import com.miretra.seaview.pages.PageContext;
import com.miretra.widgets.matrix.DependencyMatrixBuilder;
import com.miretra.widgets.matrix.model.DependencyMatrix;

import org.jdom.Element;

public class DependencyMatrixCollector extends AbstractNodeCollector {

	@Override
	public void collect(PageContext context) {
		Graph graph = (Graph) context.getRequired("lite-graph", true);
		writeMatrix(context.getElement(), graph);
	}
	
	public void writeMatrix(Element e, Graph graph) {
		DependencyMatrixBuilder matbuilder = new DependencyMatrixBuilder();
		matbuilder.setGraph(graph);
		// The same item list supplies both rows and columns, so row n and column n refer to the
		// same item.
		DependencyMatrix matrix = new DependencyMatrix(matbuilder.getResult().getItems(false));
		Element rowElem = e;

		for (int depRowN = 0; depRowN < matrix.getRowCount(); depRowN ++) {

			MatrixItem depRow = (MatrixItem)matrix.getItem(depRowN);
			HiNode depHiNode = depRow.getHiNode(true);
			// The row element is built from the row item's hinode through the shared helper, and
			// its index is one-based.
			rowElem = addNamedNode(e, depHiNode, "row");
			setLongAttribute(rowElem, "index", depRowN + 1);

			int rowValue = 0, dRowValue = 0, uRowValue = 0;
			String dType = "downward";
			for (int depColN = 0; depColN < matrix.getColumnCount(); depColN ++) {
				
				int dValue = 0, uValue = 0;
	
				MatrixItem depColm = (MatrixItem)matrix.getItem(depColN);
				
				HiNode depColmHiNode = depColm.getHiNode(true);
	
				// A null cell means no dependency; it produces no element and adds nothing to the
				// totals.
				Edge myEdge = (Edge) matrix.getCell(depRowN, depColN);

				if (myEdge != null) {
					rowValue += myEdge.getWeight();
					Element n = addChildElement(rowElem, "cell");
					setAttribute(n, "depName", depColmHiNode.getPathName(true));
					setAttribute(n, "type", depColmHiNode.getTypeName());
					setLongAttribute(n, "value", myEdge.getWeight());
					// Cells right of the diagonal count as upward; cells on or left of it count as
					// downward. For example, a weight of 4 at row 1, column 3 adds 4 to the row
					// value and to its upward total, while the same weight at column 0 goes to the
					// downward total.
					if (depColN > depRowN) {
						dType = "upward";
						uRowValue += myEdge.getWeight();
						uValue = myEdge.getWeight();
					} else {
						dRowValue += myEdge.getWeight();
						dValue = myEdge.getWeight();
					}
					setLongAttribute(n, "upwardDependency", uValue);
					setLongAttribute(n, "downwardDependency", dValue);
					setAttribute(n, "dependencyType", dType);
					setAttribute(n, "status", statusOfEdge(myEdge));
				}
			}
			// Row totals are written after all columns are scanned, so each is the sum over that
			// row's cells.
			setLongAttribute(rowElem, "value", rowValue);
			setLongAttribute(rowElem, "upwardDependency", uRowValue);
			setLongAttribute(rowElem, "downwardDependency", dRowValue);
			
		}
	}
}

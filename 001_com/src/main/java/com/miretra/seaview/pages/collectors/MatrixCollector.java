/*
 * Writes a graph as an adjacency matrix element, with one row per node in iteration order and one
 * cell per node in each row. A cell holds the edge's weight and status only when the row node has
 * an edge to the column node. collect takes the graph from the lite-graph context entry, and
 * DesignChangesCollector2 calls writeMatrix directly.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.pages.ProjectContext;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class MatrixCollector extends PageCollectorBase {

	/**
	 * @see com.miretra.seaview.pages.collectors.PageCollectorBase#collect(com.miretra.seaview.pages.ProjectContext)
	 */
	@Override
	public void collect(ProjectContext context) {
		
		// We have the lite graph saved
		Graph graph = (Graph)context.getRequired("lite-graph", true);

		writeMatrix(context.getElement(), graph);

	}

	
	public void writeMatrix(Element parentElement, Graph graph) {
		
		try {
			// one row and one column a node of the graph, in its order; a cell is the row's edge to the column
			List<Node> matrix = new ArrayList<Node>();
			for (NodeIterator it = graph.nodeIterator(); it.hasNext();)
				matrix.add(it.next());
			final Element element = addElement(parentElement, "matrix");
			setAttribute(element, "rows", matrix.size());
			setAttribute(element, "cols", matrix.size());
			// Indexes are 1-based and every row has all its cells, so 3 nodes give 3 rows of 3
			// cells indexed 1 to 3.
			for(int i = 0; i < matrix.size(); i++) {
			    final Element el = addElement(element, "row");
			    setAttribute(el, "name", matrix.get(i).toString());
			    setAttribute(el, "index", i + 1);
			    for(int j = 0; j < matrix.size(); j++) {
				Element ell = addElement(el, "cell");
				setAttribute(ell, "index", j + 1);
				Edge cell = matrix.get(i).findEdge(matrix.get(j));
				if(cell != null) {
				    setAttribute(ell, "value", cell.getWeight());
				    setAttribute(ell, "status", statusOfEdge(cell));
				}
			    }
			}
		} catch (Exception e) {
			// On failure, a matrix with 0 rows and 0 columns is appended after the warning.
			HeadwayLogger.warning("MatrixCollector.writeMatrix skipped: " + e.getMessage());
			final Element element = addElement(parentElement, "matrix");
			setAttribute(element, "rows", 0L);
			setAttribute(element, "cols", 0L);
		}
		
	}
}

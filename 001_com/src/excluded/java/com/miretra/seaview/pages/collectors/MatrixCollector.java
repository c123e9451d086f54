package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.items.NamedItem;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.widgets.matrix.MatrixBuilder;
import com.miretra.widgets.matrix.model.MatrixModel;

import org.jdom2.Element;

/**
 * Writes the "lite-graph" dependency matrix as rows of cells, with 1-based indexes.
 */
public class MatrixCollector extends PageCollectorBase {

	/**
	 * @see com.miretra.seaview.pages.collectors.PageCollectorBase#collect(com.miretra.seaview.pages.ProjectContext)
	 */
	@Override
	public void collect(ProjectContext context) {
		
		// We have the lite graph saved
		Graph graph = (Graph)context.getValue("lite-graph", true);

		writeMatrix(context.getPageElement(), graph);

	}

	
	public void writeMatrix(Element parentElement, Graph graph) {
		
		try {
			MatrixBuilder mb = new MatrixBuilder();
			
			mb.setGraph(graph);
			MatrixModel matrix = new MatrixModel(mb.getResult().toMatrix(false));
			final Element element = addElement(parentElement, "matrix");
			addAttribute(element, "rows", matrix.getRowCount());
			addAttribute(element, "cols", matrix.getColumnCount());
			for(int i = 0; i < matrix.getRowCount(); i++) {
			    final Element el = addNamedElement(element, ((NamedItem)matrix.getRowItem(i)).getDisplayName(true), "row");
			    addAttribute(el, "index", i + 1);
			    for(int j = 0; j < matrix.getColumnCount(); j++) {
				Element ell = addElement(el, "cell");
				addAttribute(ell, "index", j + 1);
				Edge cell = (Edge)matrix.getCell(i, j);
				// Empty cells keep only their index, with no value or status.
				if(cell != null) {
				    addAttribute(ell, "value", cell.getWeight());
				    addAttribute(ell, "status", edgeStatus(cell));
				}
			    }
			}
		} catch (Exception e) {
			HeadwayLogger.warning("MatrixCollector.writeMatrix skipped: " + e.getMessage());
			final Element element = addElement(parentElement, "matrix");
			addAttribute(element, "rows", 0L);
			addAttribute(element, "cols", 0L);
		}
		
	}
}

/*
 * Writes a graph's dependency matrix as a "matrix" element that carries its row and column counts,
 * with one "row" per matrix row and one "cell" per column. collect takes the graph stored under
 * "lite-graph".
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.partition.ElementalNode;
import com.miretra.seaview.pages.SeaviewSettings;
import com.miretra.widgets.controller.DisplayState;
import com.miretra.widgets.graphview.GraphMatrix;

import org.jdom.Element;

public class MatrixCollector extends BaseCollector {

	@Override
	public void collect(SeaviewSettings settings) throws Exception {
		
		Graph2 graph = (Graph2)settings.getValue("lite-graph", true);
		
		writeMatrix(settings.getRootElement(), graph);
		
		
	}

	public void writeMatrix(Element parent, Graph2 graph) {
		DisplayState ds = new DisplayState();
		ds.setGraph(graph);
		GraphMatrix matrix = new GraphMatrix(ds.getCurrentView().getRoot(false));
		Element matrixE = addElement(parent, "matrix");
		setAttribute(matrixE, "rows", matrix.getRowCount());
		setAttribute(matrixE, "cols", matrix.size());
		
		for(int row=0; row<matrix.getRowCount(); row++) {
			Element rowE = addHinodeOfType(matrixE, ((ElementalNode)matrix.getRowLabel(row)).getHiNode(true), "row");
			setAttribute(rowE, "index", row+1);
			// Every cell gets an element with a 1-based index, but value and status only where an
			// edge exists, so a 3 by 3 matrix gives nine cells even with no edges.
			for(int col=0; col<matrix.size(); col++) {
				Element cellE = addElement(rowE, "cell");
				setAttribute(cellE, "index", col+1);
				GraphEdge edge = (GraphEdge)matrix.getEdge(row, col);
				if(edge!=null) {
					setAttribute(cellE, "value", edge.getValue());
					setAttribute(cellE, "status", edgeStatus(edge));
				}
			}
		}
	}

}

/*
 * Writes one "row" element per matrix row straight under the given parent, with a "cell" only for
 * each non-null edge. Each edge's value counts as an upward or a downward dependency depending on
 * whether its column lies after its row. collect takes the graph stored under "lite-graph".
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.partition.ElementalNode;
import com.miretra.foundation.views.Item;
import com.miretra.seaview.pages.SeaviewSettings;
import com.miretra.widgets.controller.DisplayState;
import com.miretra.widgets.graphview.GraphMatrix;

import org.jdom.Element;

public class DirectionalMatrixCollector extends BaseCollector {

	@Override
	public void collect(SeaviewSettings settings) throws Exception {
		
		Graph2 graph = (Graph2)settings.getValue("lite-graph", true);
		
		writeDirectionalMatrix(settings.getRootElement(), graph);
		
		
	}

	public void writeDirectionalMatrix(Element parent, Graph2 graph) {
		DisplayState ds = new DisplayState();
		ds.setGraph(graph);
		GraphMatrix matrix = new GraphMatrix(ds.getCurrentView().getRoot(false));
		
		Element matrixE = parent;
		
		for(int row=0; row<matrix.getRowCount(); row++) {
			Element rowE = addHinodeOfType(matrixE, ((ElementalNode)matrix.getRowLabel(row)).getHiNode(true), "row");
			setAttribute(rowE, "index", row+1);
			// Per-row totals: du sums the cells with col > row, dd sums the rest, including col ==
			// row, and dt is their sum. For example, edges of value 3 at column 0 and value 5 at
			// column 2 in row 1 give dd 3, du 5 and value 8.
			int du=0, dd=0, dt=0;
			String dependencyType="";
			for(int col=0; col<matrix.size(); col++) {
							
				// The column's item is read through getRowLabel with the column index.
				Item col_hi_node =((ElementalNode)matrix.getRowLabel(col)).getHiNode(true);
				
				GraphEdge edge = (GraphEdge)matrix.getEdge(row, col);
				if(edge!=null) {
					dt+= edge.getValue();
					Element cellE = addElement(rowE, "cell");
					setAttribute(cellE, "depName", col_hi_node.getPath(true));
					setAttribute(cellE, "type", col_hi_node.getType());
					
					setAttribute(cellE, "value", edge.getValue());
					dependencyType="downward";
					// dup and ddp hold only this cell's share, and one of them stays 0.
					int dup=0,ddp=0;
					if (col>row){
						dependencyType="upward";
						du+= edge.getValue();
						dup=edge.getValue();
					}else {
						dd+=edge.getValue();
						ddp=edge.getValue();
					}
					setAttribute(cellE,"upwardDependency",dup);
					setAttribute(cellE, "downwardDependency", ddp);
					setAttribute(cellE, "dependencyType", dependencyType);
					setAttribute(cellE, "status", edgeStatus(edge));
				}
			}
			setAttribute(rowE,"value", dt);
			setAttribute(rowE,"upwardDependency",du);
			setAttribute(rowE,"downwardDependency",dd);
			
			
		}

	}

}

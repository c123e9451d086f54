/*
 * Builds a square dependency matrix over the leaf nodes of an HGView. collectEdges walks the root
 * group layer by layer and recurses into subgroups. Each leaf node gets an index equal to its list
 * position, and each top-level subgroup gets one shaded MatrixSegment. The constructor then makes
 * one EdgeRow per node and fills each row's cells from that node's edges, keyed by the neighbour's
 * index. The MatrixModel methods read those cells back.
 */
package com.miretra.widgets.feedback.view;

import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.PartitionNode;
import com.miretra.foundation.partition.TidyEdge;
import com.miretra.foundation.partition.ViewGroup;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.layering.FeedbackFactory;
import com.miretra.foundation.graph.layering.NamedLayer;
import com.miretra.foundation.graph.layering.NamedLayeredGraph;
import com.miretra.widgets.feedback.FeedbackColors;
import com.miretra.widgets.matrix.MatrixModel;
import com.miretra.widgets.matrix.MatrixSegment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class EdgeTableModel implements MatrixModel, Comparator{
	
	/**
	 * A model with no source and no rows, used to show an empty matrix.
	 */
	public static final EdgeTableModel EMPTY = new EdgeTableModel();
	
	public final EdgeRow[] rows;
	
	private final HGView source;
	
	private final List summaries = new ArrayList();
	
	private EdgeTableModel(){
		source = null;
		rows = new EdgeRow[0];
	}
	
	public EdgeTableModel(HGView source){
		this.source = source;
		List edges = new ArrayList();
		collectEdges(edges, source.getRootGroup(), true);
		
		rows = new EdgeRow[edges.size()];
		for (int i = 0; i < rows.length; i++) {
			PartitionNode e = (PartitionNode)edges.get(i);
			rows[i] = new EdgeRow(this, e);
		}
		
		// sort edges by fixed ID
		Arrays.sort(rows, this);
		
		// link cells based on edge sources
		for (int i = 0; i < rows.length; i++) {
			EdgeIterator ei = rows[i].edge.getEdges((byte) 1);
			while (ei.hasNext()) {
				TidyEdge e = (TidyEdge)ei.next();
				PartitionNode neighbour = (PartitionNode)e.from;
				
				EdgeRow row = rows[i];
				// cells[c] holds the edge whose from end is column c's node. If several edges
				// share that node, the last one iterated is kept.
				int targetID = neighbour.getIndex(source);
				row.cells[targetID] = e;
			}
		}
	}

	
	// add to "edges" list the nodes found in the graph, indexed in layer order
	private void collectEdges(List edges, ViewGroup group, boolean topLevel){
		final Graph g = group.getChildGraph();		
		
			final NamedLayeredGraph nlg = new NamedLayeredGraph(g, FeedbackFactory.createFeedbackFinder());
			
			for (int i = 0; i < nlg.layerCount(); i++) {
				NamedLayer layer = nlg.getLayer(i);
				for (int j = 0; j < layer.size(); j++) {
					InferredNode vg = (InferredNode)layer.getNode(j).getPayload();
					ViewGroup child = vg.getViewNode().getGroup();
					if (child != null){
	
						// The subgroup's leaves take the index range from..to, with to exclusive.
						// For example, three leaves collected when five are already listed give a
						// segment over rows and columns 5 to 8. An empty group gives an empty
						// range.
						int from = edges.size();
						collectEdges(edges, child, false);
						int to = edges.size();
						
						MatrixSegment summary = new MatrixSegment(from,to,from,to);
						summary.setLabel(child.toString());
						summary.setBackground(FeedbackColors.getColor(child,true));
						
						// Nested calls pass false, so only groups directly under the root get a
						// segment.
						if (topLevel){
							summaries.add(summary);
						}
	
					}else{
						PartitionNode e = vg.getViewNode().getEntity().getNode();
						e.setIndex(source, edges.size());
						edges.add(e);
							
					}
				}
			}							
	}

	// MatrixModel
	
	@Override
	public int getRowCount() {
		return rows.length;
	}

	@Override
	public int getColumnCount() {
		return rows.length;
	}

	@Override
	public Object getColumnHeader(int position) {
		return rows[position].edge;
	}

	@Override
	public Object getRowHeader(int position) {
		return rows[position].edge;
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public Object getValue(int row, int col) {
		return rows[row].cells[col];
	}

	@Override
	public String getText(int row, int col) {
		// Empty cells hold null and show no text.
		Edge e = rows[row].cells[col];
		return e == null ? null:String.valueOf(e.getLabel());
	}
	
	@Override
	public int getSegmentCount(){
		return summaries.size();
	}
	
	@Override
	public MatrixSegment getSegment(int i){
		return (MatrixSegment)summaries.get(i);
	}

	
	// sort edges by fixed ID 
	@Override
	public int compare(Object a, Object b) {
		// Indices are non-negative list positions, so the subtraction cannot overflow.
		return ((EdgeRow)a).edge.getIndex(source) - ((EdgeRow)b).edge.getIndex(source);
	}
}

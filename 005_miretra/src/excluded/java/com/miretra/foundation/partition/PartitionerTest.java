package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.RandomGraphBuilder;
import com.miretra.foundation.views.TreeDumper;

/**
 * This class runs the clusters and tangles partitioners for testing
 */
public class PartitionerTest {

	/**
	 * Constructor for PartitionTest.
	 */
	PartitionerTest(Graph2 graph2) {
		
		// create the partition graph
		PartitionGraph partitionGraphDM = new PartitionGraph(graph2);
		
		// Both views come from the same PartitionGraph: clusters first, then tangles.
		applyPartition(
			partitionGraphDM.getView(ClustersPartitioner.getInstance()));
		
		applyPartition(
			partitionGraphDM.getView(TanglesPartitioner.getInstance()));

	}
	
			
	/**
	 * Only prints the tree; nothing is checked.
	 */
	private void applyPartition(HierarchyView partitionDV) {

		// dump the view's graph as a tree
		TreeDumper td = new TreeDumper(partitionDV.graphView);
		
	    td.dump();
		
	}

	public static void main(String[] args) {
		
		// random graph
		RandomGraphBuilder rg = new RandomGraphBuilder();
		// The fixed seed 99L makes every run build the same random graph.
		Graph2 graph2 = rg.generate(10, 15, 99L);
		
		// create it
		new PartitionerTest(graph2);
		
	}

	
}

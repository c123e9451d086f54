package com.miretra.foundation.partition;

import com.miretra.foundation.filter.TreePrinter;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.RandomGraphGenerator;

/**
 * Partitions a graph by clusters and by tangles and prints the results to standard output.
 */

public class PartitionDemo {

    /**
     * Both views come from the same PartitionGraph and are printed one after the other.
     */
    PartitionDemo(Graph graph) {

        PartitionGraph pg1 = new PartitionGraph(graph);

        applyPartitioner(pg1.getPartition(ClustersPartitioner.getInstance()));

        applyPartitioner(pg1.getPartition(TanglesPartitioner.getInstance()));
    }

    private void applyPartitioner(AsIsPartitioner t1) {
        new TreePrinter(t1.root).print();
    }

    // ******************************************************************************
    // Calling an object as a program
    // ******************************************************************************

    public static void main(String args[]) {

        RandomGraphGenerator geng = new RandomGraphGenerator();
        // The fixed seed 99 makes the generated graph, and so the output, repeatable.
        new PartitionDemo(geng.generateSeeded(10, 15, 99L));
    }
}

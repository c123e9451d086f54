package com.miretra.foundation.graph.layout2;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Assigns each node in a layer to a column. For each layer:<br>
 * 1. Calculate the number of free columns in the layer and put this in
 * 'spareSpace'. If there are no free columns then no action<br>
 * 2. Weigh each node by the number of its edges in the given direction<br>
 * 3. Take the nodes heaviest first and calculate each one's ideal column<br>
 * 4. Move the node one column at a time towards its ideal column on the
 * right, as long as the nodes to its right can make room<br>
 */
public class ColumnAssigner implements Comparator {

    /**
     * Runs three passes over the layers: down, up, and down again.
     */
    public void assignColumns2(LayoutGraph layout) {

        // Taken once, so every layer in all three passes is measured against the same right edge.
        final int maxLayerWidth = layout.maxLayerWidth();

        // Pass 1. All down the layout (therefore up in layers)
        for(int l = 0; l<layout.layerCount()-1; l++) {
            // Down passes stop before the last layer and the up pass stops before layer 0.
            assignColumnsInLayer(layout, l, (byte) 0, maxLayerWidth);
        }

        // Pass 2. All up the layout (therefore down in layers)
        for(int l = layout.layerCount()-1; l>0; l--) {
            assignColumnsInLayer(layout, l, (byte) 1, maxLayerWidth);
        }

        // Pass 3. All down the layout again
        for(int l = 0; l<layout.layerCount()-1; l++) {
            assignColumnsInLayer(layout, l, (byte) 0, maxLayerWidth);
        }
    }

    private void assignColumnsInLayer(LayoutGraph layout, int layer, byte direction, final int maxLayerWidth) {
        layout.logMessage("AssignColumns for layer "+layer+" in direction "+LayoutGraph.DIRECTIONS[direction]);
        LayoutNode[] layerNodes = layout.getLayer(layer);

        // Work out how many spare columns we have
        final int spareSpace = maxLayerWidth - layerNodes.length;
        // A layer as wide as the widest one has no free column, so its nodes keep their columns.
        if(spareSpace<=0) return;

        // Precalculate the weights of the nodes in the layer. The nodes
        // are already sorted in layer so don't move anything
        for(int i = 0; i<layerNodes.length; i++) {
            // Marked nodes get the top weight, so they are placed first and a lighter node can
            // never push them aside.
            layerNodes[i].weight = layerNodes[i].hasMarker() ? Integer.MAX_VALUE : layerNodes[i].getEdges(direction).size();
            if(i>0) {
                // Columns and positions must both rise strictly from left to right, because
                // shiftNodeRight takes position+1 as the right-hand neighbour.
                if(layerNodes[i].getColumn()<=layerNodes[i-1].getColumn() || layerNodes[i].getPosition()<=layerNodes[i-1].getPosition()) {
                    throw new IllegalStateException("State error in layout algorithm - nodes not correctly sorted when assignColumns() is invoked");
                }
            }
        }

        // Sort a copy of the nodes by weight, heaviest first
        final Comparator distanceComparator = this;
        // Only the copy is sorted, so layerNodes keeps its left-to-right order for neighbour
        // lookups.
        LayoutNode[] inProximity = new LayoutNode[layerNodes.length];
        System.arraycopy(layerNodes, 0, inProximity, 0, layerNodes.length);
        // Arrays.sort on objects is stable, so nodes of equal weight keep their left-to-right
        // order.
        Arrays.sort(inProximity, distanceComparator);

        nodeLoop: for(int i = 0; i<inProximity.length; i++) {

            LayoutNode n = inProximity[i];
            // For example, neighbours at columns 2 and 5 give 3.5, which rounds to column 4.
            int idealColumn = (int) Math.round(n.barycenter(direction, true));

            System.out.println("    Would like to move "+n+" to "+idealColumn);

            // If ideal column is to our left then no point trying because
            // we have moved all nodes as far right as they can go
            // In this case just ignore the node
            int diff = idealColumn - n.getColumn();
            if(diff>0) {
                // To the right ... move no further than the spare space
                // in the layer allows
                int distanceToMove = Math.min(diff, spareSpace);

                // Now try moving the node across one column at a time, and
                // stop at the first node that blocks us
                for(int m = 1; m<=distanceToMove; m++) {
                    System.out.println("    Would like to move "+n+" one to the right");

                    // Shift across to right...LayoutNode[] is already sorted and has the
                    // weight values precalculated
                    if(!shiftNodeRight(layerNodes, n, maxLayerWidth)) {
                        // Nothing more we can do
                        continue nodeLoop;
                    }
                }
            } else if(diff<0) {
                // To the left ... we don't do anything here because the
                // nodes are only ever moved to the right
                System.err.println("Errr - someone wants to move left???");
            }
        }

    }

    /**
     * Shifts this node across - if there is a node to the right then it
     * moves that one before it moves its node. If it finds it can't move
     * by looking at weights then it just exits
     * <p>
     * When shifted may have to shift more nodes
     * 
     * @return Whether it moved successfully
     */
    private boolean shiftNodeRight(LayoutNode[] nodes, LayoutNode n, final int right) {
        boolean doMove;

        // A node moves only while its column is below 'right'-1, so no column ends up at or past 'right'.
        if(n.getColumn() <right-1) {
            final LayoutNode rt = n.getPosition()<nodes.length-1 ? nodes[n.getPosition()+1] : null;
            if(rt==n) {
                // A node can never be its own right-hand neighbour
                boolean state = n.getPosition()<nodes.length-1;
                int len = nodes.length;
                throw new RuntimeException("Whoops");
            }
            // Equal weights push, so only a strictly heavier neighbour blocks the move.
            if(rt==null) {
                // Nothing to the right
                doMove = true;
            } else if(rt.getColumn()>n.getColumn()+1) {
                // The next column is free
                doMove = true;
            } else if(n.weight<rt.weight) {
                // If we are lighter don't push the heavier node aside
                doMove = false;
            } else {
                // Well we are bigger so try and get that node to shift first
                // before we have a go
                doMove = shiftNodeRight(nodes, rt, right);
            }
        } else {
            doMove = false;
        }

        // If we managed to shift then move this node one column to the right
        if(doMove) {
            // Once set, getColumn no longer follows the node's position in its layer.
            n.assignedColumn = n.getColumn()+1;
        }

        return doMove;
    }

    /**
     * Compare two layout nodes by weight. The heavier one goes first
     */
    public int compare(Object arg0, Object arg1) {
        LayoutNode n0 = (LayoutNode) arg0;
        LayoutNode n1 = (LayoutNode) arg1;

        // Equal weights give 0, so the stable sort leaves those nodes in layer order.
        if(n0.weight==n1.weight) {
            return 0;
        } else if(n0.weight<n1.weight) {
            return 1;
        } else {
            return -1;
        }
    }
}

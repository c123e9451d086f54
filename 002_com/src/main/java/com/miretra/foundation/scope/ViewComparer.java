package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.FqnReference;
import com.miretra.foundation.graph.Edge;
import com.miretra.logging.HeadwayLogger;

import java.util.Iterator;

/**
 * Compares two views. For each node, compares if it exists in both views with
 * the same type and number of to and from edges.
 * Logs the comparison result.
 */

public class ViewComparer {

    private final HierarchyModel baseline;
    private final HierarchyModel current;

    // number of differences found
    private int differenceCount = 0;

    /**
     * Creates new ViewComparer that will compare two given views
     * 
     * @param baseline
     *                 reference view.
     * @param current
     *                 view to be compared with baseline.
     */
    public ViewComparer(HierarchyModel baseline, HierarchyModel current) {
        this.baseline = baseline;
        this.current = current;
    }

    /**
     * Compares views and logs the comparison result.
     * 
     * @param treeLevel
     *                 level of the node tree to be checked.
     */
    public void compare(int treeLevel) {

        // The static flag is reset in finally so an exception does not leave owner comparison
        // disabled.
        try {
        
            // do not compare node.owner field (when not on disk)
            ScopeKey.compareOwner = false;                    
            
            // Resets the count so the instance can be reused; compare is not reentrant.
            differenceCount = 0;
    
            // Each direction checks edges only from its own side, so running both is needed for
            // symmetry.
            int nodeCount1 = checkNodes(baseline, current, "Node1", treeLevel);
            
            // check nodes in other direction for symmetry (cos edge comparison is asymmetrical)
            int nodeCount2 = checkNodes(current, baseline, "Node2", treeLevel);
    
            // Zero differences with unequal node counts is reported as a count mismatch, not as
            // success.
            if (differenceCount == 0)
                if (nodeCount1 == nodeCount2)
                    HeadwayLogger.info("[End] No (zero) differences found (" + nodeCount1 + "/" + nodeCount2 + " nodes)");
                else
                    HeadwayLogger.info("[End] Node count mismatch between views (" + nodeCount1 + "/" + nodeCount2 + " nodes)");
            else
                HeadwayLogger.info("[End] " + differenceCount + " differences found (" + nodeCount1 + "/" + nodeCount2
                        + " nodes)");
            
        } finally {
            
            // restore
            ScopeKey.compareOwner = true;            
            
        }
        
    }

    /**
     * 
     * Checks and finds the mismatched/missing nodes between views.
     * 
     * @param primaryView
     *                    =view from which the nodes will be iterated.
     * @param secondaryView
     *                    =counterpart view.
     * @param prefix
     *                    =prefix to be used in differences found (either Node1 or
     *                    Node2).
     * @param treeLevel
     *                    =level of the node tree to be checked.
     * @return number of nodes in primary view.
     */
    private int checkNodes(HierarchyModel primaryView, HierarchyModel secondaryView, String prefix, int treeLevel) {
        int nodeCount = 0;        
        
        // iterate through nodes of primary view
        for (Iterator iterator = primaryView.getNodeList().iterator(); iterator.hasNext();) {
            HiNode node1 = (HiNode) iterator.next();

            // skip zombie nodes
            if (!node1.isFullyAttached()) continue;

            nodeCount++;
            
            // try to find corresponding node in counterpart view, filter nodes at specified tree level 
            //      with non-strict type comparison    
            FqnReference nodeRef = new FqnReference(node1);
            // treeLevel restricts the lookup, and non-strict typing lets a type mismatch still be
            // found and reported.
            HiNode node2 = secondaryView.findNode(nodeRef.nodeNames, nodeRef.nodeTypes, nodeRef.nodeStates, treeLevel, false);
            
            if (node2 == null) {
                
                // counterpart node not found 
                HeadwayLogger.info(prefix + " not found: " + node1 + " (" + node1.getTypeName() + ")");
                differenceCount++;
                
            } else if (!node1.getTypeName().equals(node2.getTypeName())) {
                
                // node found in both views, but type is different
                HeadwayLogger.info(prefix + " found but has type mismatch: " + node1 + " (" + node1.getTypeName() + ")");
                differenceCount++;
                
            } else if (node1 instanceof ModelNode) {
                
                if (node2 instanceof ModelNode) {                    
                    ModelNode entity1 = (ModelNode) node1;
                    ModelNode entity2 = (ModelNode) node2;
                    
                    // compare assymetrical edges
                    if (countEdges(entity1, 1) != countEdges(entity2, 1)) {
                        HeadwayLogger.info("To edges in " + prefix + " mismatches edges: " + node1 + " (" + node1.getTypeName() + ")");
                        differenceCount++;
                    }
                    if (countEdges(entity1, 0) != countEdges(entity2, 0)) {
                        HeadwayLogger.info("From edges in " + prefix + " mismatches edges: " + node1 + " (" + node1.getTypeName() + ")");
                        differenceCount++;
                    }
                } else {
                    
                    // entity found, but not as an entity
                    HeadwayLogger.info(prefix + " entity found, but not as an entity: " + node1 + " (" + node1.getTypeName() + ")");
                    differenceCount++;
                    
                }
            }
        }            
        
        return nodeCount;
    }

    /**
     * Counts number of (asymmetric, i.e. 'to' or 'from' sides) edges of
     * participant node in specified direction.
     * 
     * @param node
     *             = edge owner.
     * @param side
     *             = edge direction.
     * @return number of edges.
     */
    private int countEdges(ModelNode node, int side) {    
        int count = 0;
        
        // count the edges that the view does not map to an edge of its own (the edges it hides)
        for (Iterator it = node.getGraphNode().getEdges(side).iterator(); it.hasNext();) {
            Edge e = (Edge) it.next();

            if (node.getView().getTransient(e) != null) {
                count++;
            }
        }
        
        return count;
    }

}

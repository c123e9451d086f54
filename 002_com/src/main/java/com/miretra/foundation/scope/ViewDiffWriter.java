package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.graph.Edge;
import com.miretra.util.xml.XMLPrinter;

import java.util.Iterator;

/**
 * This class writes out differences in two versions of a given view.
 * Added/removed nodes are written in the following format: <br>
 * <code>
 * &lt;node key="mykey" type="mytype"/&gt; <br>
 * </code> where mykey is the node name (e.g.: IGCP) and mytype is the type
 * (e.g.: java-class). Changed nodes (nodes that exist in both versions but
 * their type is different) are written in the format: <br>
 * <code>
 * &lt;node key="mykey" type="old type" target-type="new type"/&gt; </code>
 */

public class ViewDiffWriter {

    private final HierarchyModel baseline;
    private final HierarchyModel current;

    /**
     * Creates new diff writer that will compare two given views
     * 
     * @param baseline   reference view. 
     * @param current     view to be compared with baseline.
     */
    public ViewDiffWriter(HierarchyModel baseline, HierarchyModel current) {
        this.baseline = baseline;
        this.current = current;
    }

    /**
     * Writes differences between views to xml printer. 
     */
    public void write(XMLPrinter xmlPrinter) {

        // compareOwner is a static flag, so concurrent comparisons interfere; finally restores it
        // even when writing fails.
        try {
        
            // do not compare node.owner field (when not on disk)
            ScopeKey.compareOwner = false;                    
    
            // find deleted nodes
            xmlPrinter.openTag("deleted");
            // Nodes in the baseline missing from current are written as deleted, and type changes
            // are reported from the baseline side.
            writeNodes(baseline, current, xmlPrinter);
            xmlPrinter.closeTag("deleted");
    
            // find added nodes
            xmlPrinter.openTag("added");
            // Swapping the views reports additions, and type changes a second time from the
            // current side.
            writeNodes(current, baseline, xmlPrinter);
            xmlPrinter.closeTag("added");
    
            // find changed edges
            xmlPrinter.openTag("changed");
            // Counts are reported only for entities present in both views; "current" holds the
            // first view's count.
            writeEdgeCounts(current, baseline, xmlPrinter);
            xmlPrinter.closeTag("changed");
            
        } finally {
            
            // restore
            ScopeKey.compareOwner = true;            
            
        }
    }

    /**
     * Finds and writes the deleted/added nodes.
     * 
     * @param primaryView       view from which the nodes will be iterated.
     * @param secondaryView     counterpart view. 
     * @param xmlPrinter        printer for writing.
     */
    private void writeNodes(HierarchyModel primaryView, HierarchyModel secondaryView, XMLPrinter xmlPrinter) {
        // iterate through nodes of primary view
        for (Iterator iterator = primaryView.getNodeList().iterator(); iterator.hasNext();) {
            HiNode node = (HiNode) iterator.next();        
            
            // skip zombie nodes
            if (!node.isFullyAttached()) continue;
            
            // try to find corresponding node in counterpart view 
            //     (using non-strict type comparison)
            HiNode counterpartNode = secondaryView.getNodeFor(node.getKey(), false);
            
            // a node under another parent (moved) is not there either
            if (counterpartNode == null || !String.valueOf(node.getParent2()).equals(String.valueOf(counterpartNode.getParent2()))) {
                
                // counterpart node not found, write as deleted/added node
                xmlPrinter.openTag("node");
                xmlPrinter.writeAttribute("key", node);
                xmlPrinter.writeAttribute("type", node.getTypeName());
                xmlPrinter.closeTag("node");
                
            } else if (!node.getTypeName().equals(counterpartNode.getTypeName())) {
                
                // node found in both views, but type is different, write as changed node
                xmlPrinter.openTag("node");
                xmlPrinter.writeAttribute("key", node);
                xmlPrinter.writeAttribute("type", node.getTypeName());
                xmlPrinter.writeAttribute("target-type", counterpartNode.getTypeName());
                xmlPrinter.closeTag("node");
                
            } 
        }
    }

    /**
     * Finds and writes the nodes whose edge count have changed (and exist in
     * both views).
     * 
     * @param primaryView       view from which the nodes will be iterated.
     * @param secondaryView     counterpart view. 
     * @param xmlPrinter        printer for writing.
     */
    private void writeEdgeCounts(HierarchyModel primaryView, HierarchyModel secondaryView, XMLPrinter xmlPrinter) {
        // iterate through nodes of primary view
        for (Iterator iterator = primaryView.getNodeList().iterator(); iterator.hasNext();) {
            HiNode node = (HiNode) iterator.next();

            // skip zombie nodes
            if (!node.isFullyAttached()) continue;
            
            // try to find corresponding node in counterpart view 
            //     (using non-strict type comparison)
            HiNode counterpartNode = secondaryView.getNodeFor(node.getKey(), false);
            
            // Nodes with no counterpart, or where either side is not an entity, are skipped
            // silently.
            if (node instanceof ModelNode &&
                counterpartNode instanceof ModelNode) {
                ModelNode entity1 = (ModelNode) node;
                ModelNode entity2 = (ModelNode) counterpartNode;
                int toCount1 = countEdges(entity1, 1);
                int toCount2 = countEdges(entity2, 1);
                int fromCount1 = countEdges(entity1, 0);
                int fromCount2 = countEdges(entity2, 0);
                if (toCount1 != toCount2) {
                    xmlPrinter.openTag("edge-count-to");
                    xmlPrinter.writeAttribute("key", node);
                    xmlPrinter.writeAttribute("type", node.getTypeName());
                    xmlPrinter.writeAttribute("current", toCount1);
                    xmlPrinter.writeAttribute("baseline", toCount2);
                    xmlPrinter.closeTag("edge-count-to");
                }
                if (fromCount1 != fromCount2) {
                    xmlPrinter.openTag("edge-count-from");
                    xmlPrinter.writeAttribute("key", node);
                    xmlPrinter.writeAttribute("type", node.getTypeName());
                    xmlPrinter.writeAttribute("current", fromCount1);
                    xmlPrinter.writeAttribute("baseline", fromCount2);
                    xmlPrinter.closeTag("edge-count-from");
                }
            }
        }
    }

    
    /**
     * Counts number of (asymmetric, i.e. 'to' or 'from' sides) edges of
     * participant node in specified direction.
     * 
     * @param node          edge owner.
     * @param end           edge direction.
     * @return  number of edges.
     */
    private int countEdges(ModelNode node, int end) {    
        int count = 0;
        
        // count the edges that the view does not map to an edge of its own (the edges it hides)
        for (Iterator it = node.getGraphNode().getEdges(end).iterator(); it.hasNext();) {
            Edge e = (Edge) it.next();

            if (node.getView().getTransient(e) != null)  {
                count++;
            }
        }            
        
        return count;
    }

}

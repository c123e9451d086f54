/*
 * Holds the selection and highlight state of a graph, shared by the feedback views of one
 * controller. Each selection call writes two flag bits on every node and edge through applyToEdge.
 * The first bit marks selected elements, and the second bit marks elements outside the closure of
 * the selection. The call then refreshes the views and has the controller notify listeners, source
 * first. Mouse-over previews change only the second bit and leave the stored selection alone.
 */
package com.miretra.widgets.feedback;

import com.miretra.foundation.graph.layout.NodeLayout;
import com.miretra.widgets.graphview.DisplayGraph;
import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.Partitionable;
import com.miretra.foundation.partition.PartitionNode;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.partition.TidyEdge;
import com.miretra.foundation.partition.TidySet;
import com.miretra.foundation.partition.ViewElement;
import com.miretra.foundation.partition.ViewGraph;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphIterator;
import com.miretra.foundation.graph.Node;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class FeedbackState extends ViewGraph implements DisplayGraph {

    public final FeedbackController controller;

    private String label;

    private Partitioner labelStrategy;
    
    /**
     * The last committed selection; previews never replace it.
     */
    private TidySet selectedEdges = new TidySet();

    private NodeLayout layout;

    FeedbackState(Graph graph,
        FeedbackController controller, Partitioner labelStrategy) {
        super(graph);
        this.controller = controller;
        this.labelStrategy = labelStrategy;
    }


    public String getLabel() {
        return label;
    }


    public void setLabel(String label) {
        this.label = label;
    }


    /**
     *  The layout a graph view gave this graph, or null
     */
    @Override
    public NodeLayout getLayout() {
        return layout;
    }


    @Override
    public void setLayout(NodeLayout layout) {
        this.layout = layout;
    }

    public HGView computeView(boolean collapsed) {
    	return super.viewFor(collapsed ? labelStrategy : null);
    }


    public void setLabelStrategy(Partitioner p) {
        this.labelStrategy = p;
        // The controller re-runs refreshState on every listener. Each FeedbackView then
        // re-attaches and picks up the new strategy if its labels are enabled.
        controller.refresh();
    }
    


    public Partitioner getLabelStrategy() {
    	return labelStrategy;
    }
    


    /**
     *  Highlight a single element while nothing is selected, if the
     *  mouse-over highlighting option is on
     *
     *@param  source  the view that triggered the change
     *@param  edge    the element, or null
     */
    public synchronized void selectEdge(FeedbackView source,
        ViewElement edge) {

        // Previews run only while nothing is selected and option 3, mouse-over highlighting, is
        // on. A null edge gives an empty preview, which clears the second bit everywhere.
        if (selectedEdges.size() == 0 &&
            controller.getOption(3)) {
            TidySet itms = new TidySet();
            if (edge != null) {
                itms.addItem(edge);

            }
            applySelection(source, itms, true, true);
        }
    }


    /**
     *  Select the graph element found for the given object
     *
     *@param  source    the view that triggered the change
     *@param  property  the object to look up in the graph
     */
    public synchronized void selectByObject(FeedbackView source,
        Object property) {

        Partitionable edge = (Partitionable) getGraph().findNode(property, false);
        if (edge != null) {
            // This replaces the selection outright, with no equality check and no closure. Every
            // node and edge gets its second bit cleared, and only this element gets its first bit
            // set.
            selectedEdges = new TidySet();
            selectedEdges.add(edge);
            GraphIterator nodes = getGraph().nodeIterator();
            while (nodes.hasNext()) {
                applyToEdge((PartitionNode) nodes.next(), selectedEdges, false, false);
            }
            EdgeIterator edgeIter = getGraph().edgeIterator();
            while (edgeIter.hasNext()) {
                applyToEdge((TidyEdge) edgeIter.next(), selectedEdges, false, false);
            }
            applyToEdge(edge, selectedEdges, false, false);
            
 	        // fire change event
 	    	super.refreshViews();
 	        controller.notifyListeners(new FeedbackEvent(source, this, false));
        }
    }


    /**
     *  Set the current selection
     *
     *@param  source  the view that triggered the change
     *@param  edges   the new selection
     */
    public synchronized void setSelection(FeedbackView source,
        TidySet edges) {

        // An equal selection does nothing, so repeating a selection fires no event.
        if (!selectedEdges.equals(edges)) {
            // Option 2, highlighting on selection, decides whether the closure is marked.
            applySelection(source, edges, false, 
                controller.getOption(2));
        }

    }


    private void applySelection(FeedbackView source,
        TidySet edges, boolean ignoreIfSelected, boolean showClosure) {

        // For example, selecting node A with edges A to B and C to A collects A, both edges, B and
        // C. With closure on, every other element keeps its second bit set.
        Set endpts = new HashSet();
        GraphIterator nodeIter = getGraph().nodeIterator();
        while (nodeIter.hasNext()) {
            PartitionNode node = (PartitionNode) nodeIter.next();
            if (applyToEdge(node, edges, showClosure, ignoreIfSelected)) {
                if (showClosure){
                	collectEdgeClosure(endpts, node);
                }
            }
        }          
       EdgeIterator edgeIter = getGraph().edgeIterator();
       while (edgeIter.hasNext()) {
            TidyEdge edge = (TidyEdge)edgeIter.next();
            if (applyToEdge(edge, edges, showClosure, ignoreIfSelected)) {
                if (showClosure) {
                	collectEdge(endpts, edge);
                }
            }
        }
       // The bit is cleared only after both loops, because applyToEdge would set it again on any
       // element visited later.
       if (endpts.size() > 0){
       	for (Iterator i = endpts.iterator(); i.hasNext();) {
				Partitionable n = (Partitionable)i.next();
				n.getInfo().setSecondBit(false);
			}
       }

        // A preview keeps the stored selection, so a later setSelection still compares against the
        // real one.
        if (!ignoreIfSelected) {
            selectedEdges = edges;
        }

        // fire change event
        super.refreshViews();
        // The flag tells listeners whether this was a preview.
        controller.notifyListeners(new FeedbackEvent(source, this, ignoreIfSelected));

    }
    
    // inject selection & flag state into each partitionable in the graph
    private boolean applyToEdge(Partitionable ent, TidySet selection, boolean showClosure,boolean ignoreWillChange){
        // With closure on and a non-empty selection, every element starts with its second bit set,
        // and applySelection then clears it inside the closure.
        ent.getInfo().setSecondBit(showClosure && selection.size() > 0);
        
        // the flag is left alone when the selection is only a preview
        boolean selected = selection.contains(ent);
        if (!ignoreWillChange){
	        ent.getInfo().setFirstBit(selected);
        }
        return selected;
    }
    
    private void collectEdgeClosure(Set endpts,Node edge){
    	endpts.add(edge);
    	// Directions 0 and 1 cover both edge directions of the node.
    	for (byte dir=0; dir<2; dir++) {
            EdgeIterator e = edge.iterateEdges(dir);
            while (e.hasNext()) {
                collectEdge(endpts,e.next());
            }
    	}    		
    }
    private void collectEdge(Set endpts,Edge e){
    	endpts.add(e);
    	endpts.add(e.from);
    	endpts.add(e.to);
    }

    public TidySet getSelectedEdges() {
        // Each call returns a new TidySet built from the field.
        return new TidySet(selectedEdges);
    }
}

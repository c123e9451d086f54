package com.miretra.foundation.partition;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphCopier;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.graph.analysis.ReverseEdgeFinder;
import com.miretra.foundation.views.ViewSettings;
import com.miretra.foundation.xb.EmptyBaseException;
import com.miretra.foundation.xb.GraphSource;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.util.job.Job;
import com.miretra.util.keys.Keyed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** 
 * A graph from which HierarchyViews are built, one per Partitioner.
 */
public class PartitionGraph extends Graph implements GraphSource {

    private final ViewRequest graphView;

    private final Map viewsByPartitioner = new HashMap();

    private ViewSettings listener;

    /**
     * Copies the base model into a new graph of GraphEntity nodes and
     * InferredEdge edges.
     */
    public PartitionGraph(Graph baseModel) {

        // The copy gets GraphEntity nodes and InferredEdge edges, which the casts below rely on.
        Graph partitionModel = new PartitionNodeFactory();
        GraphCopier.copy(baseModel, partitionModel);

        // Reversed edges are only flagged, so node and edge counts still match the base model.
        GraphEdge[] reveds = ReverseEdgeFinder.getInstance().find( 
                partitionModel);

        // Flag these edges instead of removing them
        for (int i = 0; i < reveds.length; i++) {
            ( (InferredEdge)reveds[i] ).setFlagged( true );
        }

        try {
            this.graphView = new ViewRequest(partitionModel, this);
        } catch (EmptyBaseException ex) {
            // A checked empty-base failure is rethrown unchecked, so construction fails for an
            // empty model.
            throw new RuntimeException(ex);
        }
    }

    /** 
     * Return the base graph for this view. 
     */
    public final Graph getNewGraph() {
        return graphView.newGraph;
    }

    public final ViewRequest getGraphView() {
        return graphView;
    }

    /**
     * Return the HierarchyView for a Partitioner, creating it on first
     * request.
     * 
     * @param partitioner
     *            the partitioner grouping the view
     * 
     * @see com.miretra.foundation.partition.HierarchyView
     */
    public final HierarchyView getView(Partitioner partitioner) {

        HierarchyView view = (HierarchyView) viewsByPartitioner
                .get(partitioner);

        // Views are cached per partitioner, so each partitioner's view is built and partitioned
        // once.
        if (view == null)
            try {
                view = new HierarchyView(this, partitioner);
                viewsByPartitioner.put(partitioner, view);
            } catch (Exception ex) {
                // Any failure while building the view is rethrown unchecked and nothing is cached.
                throw new RuntimeException(ex);
            }

        return view;
    }

    /**
     * Returns an <tt>Iterator</tt> able to iterate through all
     * <tt>HierarchyView</tt>s of <tt>this</tt> <tt>PartitionGraph</tt>.
     * 
     * @return an <code>Iterator</code> to all <tt>HierarchyView</tt>s of
     *         <tt>this</tt> <tt>PartitionGraph</tt>.
     */
    public final Iterator getViews() {
        return viewsByPartitioner.values().iterator();
    }

    public final void setListener(ViewSettings listener) {
        this.listener = listener;
    }

    public final ViewSettings getListener() {
        return listener;
    }

    public final void refreshAll() {
        for (final Iterator i = getViews(); i.hasNext();) {
            ( (HierarchyView) i.next() ).partitionRoot();
        }
    }

    public void rebuildEdges(Graph source) throws Exception {
        // Copy the flags of the source edges onto the matching edges
        NodeIterator nodes = source.nodeIterator();
        while ( nodes.hasNext() ) {
            GraphNode node = nodes.next();
            // Looks up, or with true creates, the matching node in the new graph.
            GraphEntity to = (GraphEntity)graphView.newGraph
                .getNode( node, true );

            // Direction 0 walks incoming edges; each is connected again from its tail to this
            // node, carrying its mark as the flag.
            EdgeIterator edges = node.edgeIterator( 0 );
            while ( edges.hasNext() ) {
                GraphEdge modelArc = edges.next();
                GraphEntity from = (GraphEntity)graphView.newGraph
                    .getNode( modelArc.tail, true );
                ( (InferredEdge)to.connect( from ) ).setFlagged( modelArc.isMarked() );
            }
        }

        // Now rebuild the inferred stuff
        for ( final Iterator i = getViews(); i.hasNext(); ) {
            ( (HierarchyView) i.next() ).rootGroup.refreshRecursively();
        }
    }

    public final boolean isLongRunning() {
        return false;
    }

    public final boolean isDirty() {
        return false;
    }

    public final ViewRequest unsupportedCreate(Job job) throws Exception {
        throw new UnsupportedOperationException();
    }

    private static class PartitionNodeFactory extends Graph {
        @Override
        protected GraphNode newNode(Keyed keyHolder) {
            return new GraphEntity(this, keyHolder);
        }

        @Override
        protected GraphEdge newEdge(GraphNode tail, GraphNode head) {
            return new InferredEdge(tail, head);
        }
    }
}

/*
 * Graph view that owns the canvas, an overview panel of it and the viewport holding the canvas,
 * and turns partitioner changes into canvas content. When the graph is replaced, the view is
 * cleared and layoutGraph compares the node count against one of two limits. If the graph is over
 * the limit, the viewport shows a message; otherwise a LayoutTask is started on the layout runner.
 * threadCompleted hands the finished task to the Swing event thread, where applyLayout rebuilds
 * the canvas and refreshes the overview. refreshView recolours group nodes and repaints, but does
 * nothing while a layout is running.
 */
package com.miretra.widgets.graphview;

import com.miretra.foundation.partition.AsIsPartitioner;
import com.miretra.foundation.partition.GraphSize;
import com.miretra.util.thread.ManagedThread;
import com.miretra.util.thread.ThreadListener;
import com.miretra.util.thread.ThreadRunner;
import com.miretra.widgets.graph.AbstractGraphView;
import com.miretra.widgets.graph.ModelEvent;
import com.miretra.widgets.graph.Project;
import com.miretra.widgets.graph.SelectionEvent;
import com.miretra.widgets.viewport.GraphViewport;

import edu.umd.cs.piccolo.PNode;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class GraphView extends AbstractGraphView implements ThreadListener {

    private final GraphCanvas canvas;
    private final GraphViewport viewport;
    private final ThreadRunner layoutRunner;
    private final OverviewPanel overview;

    /**
     * setNodeFactory ignores null, so this field always holds a factory.
     */
    private GraphNodeFactory nodeFactory = new NodeFactory();

    /**
     * Both limits are compared against GraphSize's node count. maxNodes applies when the
     * partitioner has no delegate, and maxNodesSelected applies when it has one.
     */
    private int maxNodes = 50000;
    private int maxNodesSelected = 50000;

    /**
     * Passed to every LayoutTask; the no-argument constructor uses 1.
     */
    private final int maxDepth;

    public GraphView() {
        this(null, 1);
    }

    public GraphView(Project aProject, int aMaxDepth) {
        super(aProject);

        canvas = new GraphCanvas(this);

        overview = new OverviewPanel(canvas);
        overview.setCanvas(canvas);

        maxDepth = aMaxDepth;
        layoutRunner = new ThreadRunner();

        nodeFactory = new NodeFactory();

        viewport = new GraphViewport(this);

        viewport.add(canvas);

        setActive(true);
    }

    public GraphCanvas getCanvas() {
        return canvas;
    }

    public GraphViewport getViewport() {
        return viewport;
    }

    @Override
    public Component getComponent() {
        return viewport;
    }

    public JComponent getOverview() {
        return overview;
    }

    /**
     * true sets the limit for partitioners that have a delegate, and false sets the limit for
     * those without one.
     */
    public void setNodeLimit(boolean limitSelected, int max) {
        if (limitSelected) {
            maxNodesSelected = max;
        } else {
            maxNodes = max;
        }
    }

    public int getNodeLimit(boolean limitSelected) {
        return limitSelected ? maxNodesSelected : maxNodes;
    }

    public GraphNodeFactory getNodeFactory() {
        return nodeFactory;
    }

    public void setNodeFactory(GraphNodeFactory aNodeFactory) {
        if (aNodeFactory != null) {
            nodeFactory = aNodeFactory;
        }
    }

    @Override
    protected void clearView(AsIsPartitioner aPartitioner) {
        try {
            // Piccolo errors raised while clearing are printed and swallowed, so onGraphReplaced
            // still goes on to layout.
            overview.reset();
            canvas.resetView();
        } catch (Exception ex) {
            System.err.println("Non-critical Piccolo error (probably threading-related): " + ex);
        }
    }

    @Override
    protected void onGraphReplaced(AsIsPartitioner partition) {

        clearView(null);

        layoutGraph(partition);

    }

    void layoutGraph(AsIsPartitioner aPartitioner) {

        // Cancels any layout that is still running before a new one starts. threadCompleted and
        // applyLayout both drop tasks that have been cancelled.
        layoutRunner.cancelCurrent();

        GraphSize size = new GraphSize(aPartitioner);

        // A count equal to the limit is accepted: with the default limit, 50000 nodes pass and
        // 50001 do not.
        if (!isWithinLimit(aPartitioner, size)) {
            viewport.showMessage(getTooLargeMessage(aPartitioner, size));

        } else {
            viewport.showProgress();

            // The task is built from getModel(), and the partitioner it holds is what applyLayout
            // later draws.
            LayoutTask layoutTask = new LayoutTask(viewport, this, getModel(), maxDepth);

            layoutRunner.run(layoutTask);
        }

    }

    private boolean isWithinLimit(AsIsPartitioner aPartitioner, GraphSize aSize) {

        int count = aSize.getNodeCount();

        if (aPartitioner.getDelegate() == null) {
            if (count > maxNodes) {
                return false;
            }

        } else {
            if (count > maxNodesSelected) {
                return false;
            }
        }

        return true;

    }

    protected String getTooLargeMessage(AsIsPartitioner aPartitioner, GraphSize aSize) {

        String message = "Graph too big";

        return message;
    }

    public void threadStarted(ManagedThread t) {
    }

    public void threadMessage(ManagedThread t, String message) {
    }

    public void threadCancelled(ManagedThread t) {
        System.err.println("Thread cancelled " + t.getName());
    }

    public void threadFailed(ManagedThread t, Throwable cause) {
        System.err.println("An error was encountered laying out the graph. Probably not critical. " + cause);
        cause.printStackTrace();
    }

    public void threadCompleted(final ManagedThread t) {

        // Cancelled tasks are dropped here, and applyLayout checks again in case cancellation
        // happens while the call waits in the event queue.
        if (t.isCancelled()) {
            return;
        }

        // Canvas changes are made on the Swing event thread. The task is wrapped in a
        // ManagedThread that is posted as the Runnable.
        SwingUtilities.invokeLater(
                new ManagedThread() {
                    @Override
                    public void execute() {
                        applyLayout((LayoutTask) t);
                    }
                });
    }

    /**
     * synchronized keeps one application at a time. The method also returns without drawing while
     * the viewport reports that it is busy.
     */
    private synchronized void applyLayout(LayoutTask layoutTask) {
        if (layoutTask.isCancelled()) return;
        if (viewport.isBusy()) return;

        AsIsPartitioner partitioner = layoutTask.getPartitioner();

        canvas.updateFromGraph(partitioner);

        refreshView();

        overview.setCanvas(canvas);
        overview.refresh();
    }

    @Override
    protected void onModelUpdated(ModelEvent event) {
        refreshView();
    }

    public void onSelectionChanged(SelectionEvent selectionEvent) {
        // Recentres on the root group with a 400 ms animation, unless this view is the event's
        // source.
        PNode rootNode = refreshView();

        if (rootNode != null && selectionEvent.getSource() != this) {
            canvas.getCamera().animateViewToCenterBounds(rootNode.getFullBounds(), false, 400);
        }
    }

    public PNode refreshView() {
        PNode rootNode = null;

        // While a layout is running, nothing is recoloured or repainted and null is returned.
        if (!layoutRunner.isRunning()) {
            rootNode = collectRootNode(getCanvas().getLayer());

            getCanvas().repaint();
            getCanvas().getCamera().repaint();
        }

        return rootNode;
    }

    /**
     * Scans only the layer's direct children. Every GroupNode gets its fill updated, and the first
     * one whose model's first flag is 1 becomes the root; later matches are still recoloured.
     */
    private PNode collectRootNode(PNode aLayer) {
        PNode rootNode = null;

        for (Iterator it = aLayer.getChildrenIterator(); it.hasNext(); ) {
            PNode child = (PNode) it.next();

            if (child instanceof GroupNode) {
                GroupNode groupNode = (GroupNode) child;

                groupNode.updateFill(getProject());

                if (rootNode == null && groupNode.getModelNode().getFlags().getFirst() == 1) {
                    rootNode = child;
                }
            }
        }

        return rootNode;
    }
}

package com.miretra.widgets.birdseye;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphTrunk;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.Task;
import com.miretra.util.job.TaskListener;
import com.miretra.util.tasks.TaskRunner;
import com.miretra.widgets.graph.AbstractGraphViewer;
import com.miretra.widgets.graph.NodeChangeEvent;
import com.miretra.widgets.graph.SelectionEvent;
import com.miretra.widgets.graph.SelectionService;
import com.miretra.widgets.progress.DelegatingBusyLabel;

import edu.umd.cs.piccolo.PNode;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Lays out a graph on a Piccolo canvas on a worker thread and keeps a bird's-eye overview in step
 * with it; listens to its own layout tasks.
 */
public class GraphView extends AbstractGraphViewer implements TaskListener {

   /**
    * Creates the nodes shown in the graph.
    */
   private NodeFactory nodeFactory;

   private final GraphCanvas canvas;
   private final BirdsEyeView birdsEye;
   private final DelegatingBusyLabel scrollPane;
   private final TaskRunner worker;
   /**
    * Node count limits, checked against the graph trunk size before any layout starts; root graphs
    * and nested graphs each have their own limit.
    */
   private int rootSizeLimit = 50000;
   private int sizeLimit = 50000;

   private final int depth;
   private final boolean animated;

   /**
    * Convenient constructor which shows a depth of 1 level and is never animated
    */
   public GraphView() {
      this(null, 1, false);
   }

   /**
    * @param model the selection service
    * @param depth how much detail to show for the child nodes
    * @param animate whether to animate the layout
    */
   public GraphView(SelectionService model, int depth, boolean animate) {
      super(model);
      this.canvas = new GraphCanvas(this);
      this.birdsEye = new BirdsEyeView(canvas);
      // The canvas is still empty here, so the attach yields an empty size and returns early; the
      // real thumbnail is made in applyLayout.
      birdsEye.attachCanvas(canvas);
      this.depth = depth;
      this.animated = animate;
      worker = new TaskRunner();
      nodeFactory = new DetailNodeFactory();
      scrollPane = new DelegatingBusyLabel(this);
      scrollPane.add(canvas);
      // Called last, because activation can lead to a setGraph call that needs the worker, factory
      // and scroll pane in place.
      setActive(true);
   }

   public GraphCanvas getCanvas() {
      return canvas;
   }

   public DelegatingBusyLabel getScrollPane() {
      return scrollPane;
   }

   @Override
   public Component getComponent() {
      return scrollPane;
   }

   /**
    * @return the bird's-eye overview of the graph.
    */
   public JComponent getBirdsEyeView() {
      return birdsEye;
   }

   /**
    * Sets a limit on the size of graphs that get laid out. The default limit is 50,000.
    *
    * @param nested whether to set the limit for nested graphs, or for the root graph.
    * @param max new limit
    */
   public void setSizeLimit(boolean nested, int max) {
      if (nested)
         sizeLimit = max;
      else
         rootSizeLimit = max;

   }

   public int getSizeLimit(boolean nested) {
      return nested ? sizeLimit : rootSizeLimit;
   }

   public NodeFactory getNodeFactory() {
      return nodeFactory;
   }

   public void setNodeFactory(NodeFactory nodeFactory) {
      // A null factory is ignored, so the factory is never null.
      if (nodeFactory != null)
         this.nodeFactory = nodeFactory;
   }

   /**
    * Clears the thumbnail and fits the canvas to its content.
    */
   @Override
      protected void refreshView(Graph gr) {
      try {
         birdsEye.clearThumbnail();
         canvas.fitToContent();
      } catch (Exception e) {
         // Errors here are logged and swallowed, so a failed refresh never stops a following
         // layout.
         HeadwayLogger.info("Non-critical Piccolo error (probably threading-related): " + e);
      }
   }

   /**
    * Resets the view and then lays out <tt>newGraph</tt>.
    */
   @Override
      protected void setGraph(Graph newGraph) {

      //Reset the canvas and the birds-eye view
      refreshView((Graph) null);
      // Runs after the reset, so the old thumbnail is gone before the new layout starts.
      layoutGraph(newGraph);
   }

   /**
    * Cancels any running layout and starts an asynchronous layout of the graph,
    * unless the graph exceeds the size limits.
    */
   void layoutGraph(Graph v) {
      // Any earlier layout is cancelled first, even when the new graph turns out too big, so a
      // stale layout can never overwrite the message.
      worker.cancel();
      GraphTrunk trunk = new GraphTrunk(v);
      //If the graph exceeds size limits bail out right away
      if (!fitsWithinLimits(v, trunk)) {
         scrollPane.showMessage(describeTooBig(v, trunk));
         return;
      }
      //(1) Clear the previous view
      scrollPane.showBusy();
      //(2) Create the layout thread
      final LayoutThread thread = new LayoutThread(scrollPane, this, this.getGraph(), this.depth, this.animated);
      //(3) Go for it
      worker.start(thread);
   }

   private boolean fitsWithinLimits(Graph g, GraphTrunk trunk) {
      final int size = trunk.getSize();
      // Parentless graphs use rootSizeLimit and nested graphs use sizeLimit; a size equal to the
      // limit still fits.
      if (g.getParent() == null && size > rootSizeLimit)
         return false;
      if (g.getParent() != null && size > sizeLimit)
         return false;
      return true;

   }

   /**
    * Returns the message shown when the graph is not laid out because it's too big.
    */
   protected String describeTooBig(Graph g, GraphTrunk trunk) {
      return "Graph too big";
   }

   @Override
   public void onLayoutStarted(Task thread) {
   }

   @Override
   public void onLayoutProgress(Task thread, String message) {
   }

   @Override
   public void onLayoutCancelled(Task thread) {
      HeadwayLogger.info("Thread cancelled " + thread.getName());
   }

   @Override
   public void onLayoutFailed(Task thread, Throwable problem) {
      HeadwayLogger.info("An error was encountered laying out the graph. Probably not critical. " + problem);
      HeadwayLogger.logStackTrace(problem);
   }

   @Override
   public void onLayoutFinished(Task thread) {
      //The layout finished in a worker thread; apply the result on the
      //Swing event dispatch thread unless the thread was cancelled.
      if (thread.isCancelled())
         return;
      // Completion may come from the worker thread, so Piccolo and Swing work is posted to the
      // event dispatch thread.
      SwingUtilities.invokeLater(new LayoutCompletion(this, thread));
   }

   /** Shows the laid out graph on the canvas and refreshes the birds-eye view. */
   synchronized void applyLayout(LayoutThread thread) {
      // Checked again on the event dispatch thread, because a newer layout may have cancelled this
      // one after it was queued.
      if (thread.isCancelled())
         return;
      // A "too big" message shown after this task started wins over the old layout result.
      if (scrollPane.isShowingMessage())
         return;

      Graph view = thread.getGraph();
      canvas.showGraph(view);

      findSelectedNode();

      // The thumbnail can only be rendered once the canvas holds the laid-out graph.
      birdsEye.attachCanvas(canvas);
      birdsEye.updateVisibility();
   }

   @Override
      protected void onNodeChanged(NodeChangeEvent nodeChanged) {
      findSelectedNode();
   }

   /**
    * Re-centers the view on the selected node
    */
   @Override
   public void onSelection(SelectionEvent selection) {
      PNode selected = findSelectedNode();
      // The view is not re-centered for selections this view made itself, so a click does not jump
      // the camera.
      if (selected != null && selection.getSource() != this) {
         HeadwayLogger.debug(
               "PGViewer1:canvas.getCamera().animateViewToCenterBounds(firstselectedobject.getFullBounds()"
               );

         // The 400 ms animation centers the camera on the selected node's full bounds.
         canvas.getCamera().animateViewToCenterBounds(selected.getFullBounds(), false, 400);
      }
   }

   public PNode findSelectedNode() {
      PNode selectedRelation = null;
      // While a layout is running, the canvas nodes are not touched and null is returned.
      if (!worker.isBusy()) {
         selectedRelation = findSelectedChild(getCanvas().getLayer());
         getCanvas().repaint();
         getCanvas().getCamera().repaint();
      }
      return selectedRelation;
   }

   /**
    * Refreshes the layout nodes below <tt>layer</tt> and returns the first selected one.
    */
   private PNode findSelectedChild(PNode layer) {
      PNode selectedRelationNode = null;
      // Every layout node is refreshed, not just the selected one; only the first one at selection
      // level 1 is returned.
      for (Iterator children = layer.getChildrenIterator(); children.hasNext();) {
         PNode child = (PNode) children.next();
         if (!(child instanceof LayoutNode))
            continue;
         LayoutNode relationNode = (LayoutNode) child;
         relationNode.refresh(getSelectionService());
         if (selectedRelationNode == null
               && relationNode.getEdge().getState().getSelectionLevel() == 1)
               selectedRelationNode = child;
      }
      return selectedRelationNode;
   }

}

package com.miretra.widgets.graphview.piccolo;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.ViewEdge;
import com.miretra.foundation.partition.ViewGroup;
import com.miretra.foundation.partition.ViewStats;
import com.miretra.widgets.application.AppContext;
import com.miretra.widgets.birdseye.BirdsEyeView;
import com.miretra.widgets.explorer.canvas.GraphEdge;
import com.miretra.widgets.explorer.canvas.GraphLayer;
import com.miretra.widgets.explorer.canvas.GraphPresenter;
import com.miretra.widgets.feedback.FeedbackChange;
import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.feedback.FeedbackEvent;
import com.miretra.widgets.graphview.DisplayGraph;
import com.miretra.widgets.piccolo.CanvasManager;
import com.miretra.widgets.piccolo.EdgeUiNode;
import com.miretra.widgets.piccolo.GraphCanvas;
import com.miretra.widgets.piccolo.PartitionNode;
import com.miretra.widgets.piccolo.UiNodes;
import com.miretra.widgets.progress.BusyLabelPanel;
import com.miretra.widgets.carousel.MessageOverlay;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the feedback controller's current graph as a diagram on a piccolo canvas: the presenter
 * makes a drawing for each node and edge, a {@link LevelLayout} places them, and the canvas shows
 * them. A graph with more edges than the limit is not drawn; the view shows
 * {@link #getMessage(HGView, ViewStats)} instead.
 */
public class PiccoloGraphView extends CanvasManager implements GraphLayer {

  private final GraphCanvas canvas;

  private final MessageOverlay display;

  private final BirdsEyeView overview;

  private final BusyLabelPanel progress;

  /**
   * The diagram mode the owner asked for.
   */
  private final int mode;

  /**
   * Whether the drawing follows selection changes made in other views.
   */
  private final boolean listenSelection;

  private final Settings settings = new Settings();

  private GraphPresenter presenter;

  /**
   * The most edges a diagram may have, with and without a partitioning.
   */
  private int maxEdgesPartitioned = 500;
  /**
   * The limits apply to ViewStats.getEdgeCount() and can be changed with setEdgeCount.
   */
  private int maxEdgesUnpartitioned = 300;

  /**
   * The drawings of the edges now shown, so that a feedback change can restyle them.
   */
  private final List edges = new ArrayList();

  public PiccoloGraphView(FeedbackController controller, int mode, boolean listenSelection) {

    super(controller);

    this.mode = mode;
    this.listenSelection = listenSelection;

    // The canvas is shown inside the message overlay. getComponent returns the overlay, so a
    // message can take the diagram's place.
    canvas = new GraphCanvas(this);

    display = new MessageOverlay(false);
    display.add(canvas);

    progress = new BusyLabelPanel();

    overview = new BirdsEyeView(canvas);

  }

  /**
   * What the application decides about how the diagram is shown.
   */
  public class Settings {

    /**
     * An evaluation copy marks the diagram as drawn under a trial licence.
     */
    public void apply(AppContext application) {
      canvas.setTrialMode(application.isEvaluation());
    }

  }

  // ------------------------------------------------ parts

  @Override
  public GraphCanvas getCanvas() {
    return canvas;
  }

  @Override
  public Component getComponent() {
    return display;
  }

  public Component getOverview() {
    return overview;
  }

  public BusyLabelPanel getProgressPanel() {
    return progress;
  }

  public Settings getSettings() {
    return settings;
  }

  public int getMode() {
    return mode;
  }

  public void setPresenter(GraphPresenter presenter) {
    this.presenter = presenter;
  }

  /**
   * @param partitioned true for the limit that applies while a partitioning is shown
   */
  public int getEdgeCount(boolean partitioned) {
    return partitioned ? maxEdgesPartitioned : maxEdgesUnpartitioned;
  }

  public void setEdgeCount(boolean partitioned, int count) {
    if (partitioned) {
      maxEdgesPartitioned = count;
    } else {
      maxEdgesUnpartitioned = count;
    }
  }

  // ------------------------------------------------ drawing

  /**
   * Draws the current graph again.
   */
  public void refresh() {
    show(getCurrentNode());
  }

  @Override
  protected void attach(HGView view) {
    show(view);
  }

  @Override
  protected void detach(HGView view) {
    clear();
  }

  private void clear() {
    edges.clear();
    canvas.resetView();
    overview.clearThumbnail();
  }

  private void show(HGView view) {

    // The old drawings and edge list are dropped even when a message is shown next.
    clear();

    if (view == null) {
      display.hideMessage();
      return;
    }

    ViewStats stats = new ViewStats(view);
    Graph graph = view.getRootGroup().getGraph();
    // Only a DisplayGraph is given the layout. It gets null for an empty graph.
    DisplayGraph shown = view.getGraph() instanceof DisplayGraph ? (DisplayGraph) view.getGraph() : null;

    // An empty graph gets no layout, so the message for it can tell it from a graph too big.
    LevelLayout layout = graph.isEmpty() ? null : new LevelLayout();
    if (shown != null) {
      shown.setLayout(layout);
    }

    // A view with a partitioner is held to the partitioned limit.
    int limit = getEdgeCount(view.getPartitioner() != null);

    // A missing presenter also leads to the message, because no drawings can be made without it.
    if (layout == null || presenter == null || stats.getEdgeCount() > limit) {
      display.showMessage(getMessage(view, stats));
      return;
    }

    display.hideMessage();

    // a drawing for each node and edge, known to the canvas through UiNodes
    layoutGraph(graph, layout);

    // The canvas is given the view only after every drawing has been laid out.
    canvas.showDiagram(view);
  }

  /**
   * Makes a drawing for each node and edge of the graph and lays them out. The members of a
   * partition node (one whose view node is a group) are drawn and laid out first, in a layout of
   * their own; the presenter's box for the partition is sized around them, and the canvas moves
   * them into it.
   *
   * @return the bounds of the drawings, as laid out
   */
  private PBounds layoutGraph(Graph graph, LevelLayout layout) {

    // Node drawings, plus edge drawings that are PNodes, so their joint bounds can be returned.
    List drawings = new ArrayList();

    NodeIterator nodes = graph.nodeIterator();
    while (nodes.hasNext()) {
      InferredNode node = (InferredNode) nodes.next();
      ViewGroup group = node.getViewNode().getGroup();
      PNode drawing;
      if (group != null) {
        // Each group gets its own layout and recursion, so groups nested inside groups are laid
        // out from the innermost outward. Inner edges also join the edges list and are restyled
        // with the rest.
        PBounds inside = layoutGraph(group.getGraph(), new LevelLayout());
        PartitionNode box = presenter.createPartition(this, node);
        // The box takes its size before it joins the outer layout, because LevelLayout sizes a
        // node from its drawing's width and height.
        box.updateBounds(inside);
        box.setBounds(inside);
        drawing = box;
      } else {
        drawing = presenter.createNode(this, node);
      }
      // The node is registered with UiNodes before layout and before the canvas sees the diagram.
      UiNodes.setNodeFor(node, drawing);
      layout.addNode(node, drawing);
      drawings.add(drawing);
    }

    EdgeCursor cursor = graph.edgeIterator();
    while (cursor.hasNext()) {
      ViewEdge edge = (ViewEdge) cursor.next();
      GraphEdge drawing = presenter.createEdge(this, edge);
      if (drawing instanceof EdgeUiNode) {
        // Each new edge gets the controller's current state at once, without waiting for the next
        // feedback change.
        UiNodes.setNodeFor(edge, (EdgeUiNode) drawing);
        ((EdgeUiNode) drawing).applyState(getController());
      }
      if (drawing instanceof PNode) {
        drawings.add(drawing);
      }
      // Every edge drawing is kept, but restyle only touches EdgeUiNodes.
      edges.add(drawing);
      layout.addEdge(edge, drawing);
    }

    // Runs after every node and edge is added. Edges whose ends were never added stay unrouted.
    layout.apply(graph);

    // Starts empty, so the result covers only the drawings made here, children included.
    PBounds bounds = new PBounds();
    for (int i = 0; i < drawings.size(); i++) {
      bounds.add(((PNode) drawings.get(i)).getFullBoundsReference());
    }
    return bounds;
  }

  /**
   * The text shown in place of a graph that is not drawn.
   */
  protected String getMessage(HGView graph, ViewStats statistics) {
    return "Graph too big to display as a diagram (" + statistics.getEdgeCount() + " edges).";
  }

  // ------------------------------------------------ feedback

  /**
   * Restyles the edges after a selection made in this view or, when this view listens to
   * selections, in another view.
   */
  @Override
  public void onFeedbackEvent(FeedbackEvent e) {
    // Events raised by this view always restyle. Events from other views restyle only when
    // listenSelection is set.
    if (e.getSource() == this || listenSelection) {
      restyle();
    }
  }

  @Override
  protected void onFeedbackChanged(FeedbackChange chg) {
    // Feedback changes restyle whatever their source.
    restyle();
  }

  private void restyle() {
    for (int i = 0; i < edges.size(); i++) {
      if (edges.get(i) instanceof EdgeUiNode) {
        ((EdgeUiNode) edges.get(i)).applyState(getController());
      }
    }
    // One repaint after every edge is restyled.
    canvas.repaint();
  }

}

package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.partition.PartitionInfo;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.xb.EmptyBaseException;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.Decoration;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.ElementRenderer;
import com.miretra.seaview.browser.common.EmptyGraphProvider;
import com.miretra.seaview.browser.common.collab.CollabChart;
import com.miretra.seaview.browser.common.collab.CollabController;
import com.miretra.seaview.browser.common.exclude.ExcludeAction;
import com.miretra.seaview.browser.windowlets.WindowletFrame;
import com.miretra.seaview.browser.windowlets.composition.CreateDiagramAction;
import com.miretra.widgets.controller.CanvasMode;
import com.miretra.widgets.controller.ControllerBase;
import com.miretra.widgets.controller.DisplayState;
import com.miretra.widgets.controller.DisplayStateEvent;
import com.miretra.widgets.controller.DisplayStateListener;
import com.miretra.widgets.controller.HighlightedGraph;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.actions.BoundActionHandler;
import com.miretra.widgets.actions.HandlerAction;
import com.miretra.widgets.actions.ToggleActionHandler;
import com.miretra.widgets.actions.ToggleGroupListener;
import com.miretra.widgets.actions.SelectionListener;
import com.miretra.widgets.actions.ValueButtonGroup;
import com.miretra.widgets.panels.CardPanel;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupMenuProvider;
import com.miretra.util.options.NestedOptions;
import com.miretra.util.options.OptionsStore;
import com.miretra.util.threads.CancellableThread;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import org.jdom.Element;

/**
 * A frame embedding viewlets showing graphs in various ways; also
 * handles creating new pattern views
 */
public abstract class GraphWindowlet
        extends WindowletFrame
        implements GraphViewHost, SelectionListener, ToggleGroupListener,
                   OptionsStore, PopupMenuProvider, DoubleClickHandler {

  // holds the component of the current view
  protected final CardPanel contentPane;

  // diagram view
  protected final GraphViewWindowlet diagramWindowlet;

  // matrix view
  protected final MatrixWindowlet matrixWindowlet;

  // error message viewlet
  protected final MessageView messageWindowlet;

  // all windows lets as an array, we send messages from containing window to them
  protected final GraphWindowletBase[] windowlets;

  /**
   * One renderer is shared by the diagram, the matrix and the pattern action, so hover and
   * selection state stays the same across views.
   */
  protected final ElementRenderer selectionModel;

  ///////////
  // current diagram
  ///////////
  // holds the current graph selection, and renders it
  protected final DisplayState graphCanvas;

  // holds the currently selected partitioner
  protected final ToggleActionHandler partitioner;


  // select new diagrams (patterns) from existing graph
  protected final BoundActionHandler patternWindowlet;


  /**
   * Toolbar components built in the constructor. They are enabled only while a diagram view is
   * shown.
   */
  private final Component[] viewItems;

  private final JMenu optionsMenu;

  // the current graph model
  protected PartitionInfo currentGraph;



  // radio group selecting between the diagram and matrix views
  private final ValueButtonGroup viewGroup;

  // What kind of window in the tree are we?
  protected abstract boolean isNormalMode();

  // Is a collaboration chart required?
  protected abstract boolean hasSideBar();

  // Which graph to display, when we navigate to a new location.
  protected abstract PartitionInfo getGraphFor(NavigationEvent e);

  protected boolean hasPartitioner() {
    return true;
  }

  protected boolean hasPatterns() {
    return true;
  }

  protected void addMenuItems(List<JComponent> buttons) {
    // do nothing
  }

  protected void setupToolbar(ProjectBrowser context, ToggleActionHandler partitioner) {
    // do nothing, override
  }

  protected void partitionerChanged(Partitioner partitioner) {
    // do nothing, override
  }

  protected void onGraphChanged() {
    // do nothing, override
  }

  /**
   * Called when the partitioner toggle changes. The new partitioner is applied to the current
   * view, if there is one.
   */
  public void selectionChanged(ToggleActionHandler bag) {

    // update the graph with the new layout/partitioner
    HighlightedGraph current = graphCanvas.getCurrentView();

    if (current != null) {
      current.applyPartitioner(getPartitionedGraph());
    }
  }

  /**
   * @return the Partitioner associated with the current layout
   */
  public Partitioner getPartitionedGraph() {
    return (Partitioner) partitioner.getSelectedValue();
  }

  /**
   * Subclass may wish to have a different transitive graph limit
   */
  protected int getInitialEdgeLimit() {
    // This value is passed to DiagramWindowlet as its initial transitive limit.
    return 1;
  }


  protected boolean isNodeCollapsible() {
    return true;
  }

  /**
   * My matrix and diagram windows have radio button selectors:
   * switch to showing whichever is selected.
   */
  public final void itemSelected(Object selection) {
    // The selection is the window that createViewButton registered with the button, so the cast
    // matches the registered values.
    setCurrentView((GraphWindowletBase) selection);
  }

  /**
   * Show the input <code>window</code>
   */
  private void setCurrentView(GraphWindowletBase window) {

    // Selecting the view that is already shown does nothing, which avoids rebuilding the options
    // menu and content.
    if (currentView != window) {
      currentView = window;

      // diagramView keeps the last diagram view, even while the matrix or message view is shown.
      // CopyAction and populatePopup use it.
      if (currentView instanceof AbstractDiagramWindowlet)
        diagramView = (AbstractDiagramWindowlet) currentView;

      updateTitle2();

      // toolbar buttons and view menu item enabled only
      // in image view
      boolean imageView = window instanceof AbstractDiagramWindowlet;

      for (int i = 0; i < viewItems.length; i++)
        viewItems[i].setEnabled(imageView);

      // activate new screen
      window.onHide();
      // The card panel shows only the new view's component.
      contentPane.setContent(currentView.getComponent());

      // update the options menu
      optionsMenu.removeAll();
      // The options menu is rebuilt for each view, so it lists only options that belong to the
      // view now shown.
      currentView.populateMenu(optionsMenu);

      close();
    }
  }

  public final Component getContent() {
    return contentPane;
  }

  /**
   * @return the frame title when there is no graph model available
   */
  public String getDefaultTitle() {
    return "Dependency graph";
  }



  // the currently shown view: diagram, matrix or message
  private GraphWindowletBase currentView;



  // the most recently shown diagram view
  private AbstractDiagramWindowlet diagramView;

  public final Item getCurrentSelection() {
    return currentView.getSelectedElement();
  }

  /**
   * This default is replaced in restore. Unless custom graph sizing is on, the limit comes from
   * heap size.
   */
  private int maxModelNodes = 2400;

  @Override
  public final HighlightSelection getHiSelection() {
    return (currentView.getSelection());
  }

  @Override
  protected final void onModelChanged(ItemTree model) {

    // notify the views of the changed model
    for (int i = 0; i < windowlets.length; i++)
      windowlets[i].modelChanged(model);
  }

  @Override
  protected final void onModelLoaded(ItemTree model) {

    // clear display
    currentGraph = null;
    // The graph is cleared before the windowlets are told the model closed, so none of them keeps
    // rendering the old graph.
    graphCanvas.setGraph((Graph2) null);

    // tell all the windowlets that the model is closed
    for (int i = 0; i < windowlets.length; i++)
      windowlets[i].onModelClosed(model);

    // display an empty message, and wait for model selection
    messageWindowlet.messageLabel.setText(null);

    // Shows the message view with an empty label until a new location is navigated to.
    setCurrentView(messageWindowlet);
    // There is no graph, so subclasses are told that no partitioner applies.
    partitionerChanged((Partitioner) null);
    updateTitle2();

    // if it's normal mode, reset
    if (isNormalMode())
      selectionModel.setRelativeTo(null);
  }

  @Override
  protected final void onChanged(ItemTree model) {
    // Any model change is handled as a fresh load, which clears the graph and shows the message
    // view.
    onModelLoaded(model);
  }

  /**
   * Refresh the contents of the windowlets that show the model
   */
  @Override
  protected final void repaintContent(ItemTree model,
                                      Decoration decoration) {

    super.repaintContent(model, decoration);

    // nothing to update without a graph
    if (currentGraph == null)
      return;

    // A highlight change only recalculates the states of the existing graph. Anything else
    // rebuilds the graph from scratch.
    if (decoration.isHighlightChange()) {

      // States are recalculated only when the decoration asks for it and a view is loaded.
      if (decoration.isRecalculated() && graphCanvas.getCurrentView() != null) {
        // Reset runs before getGraph, so the graph returned reflects the new highlight.
        currentGraph.reset();

        Graph2 graph = currentGraph.getGraph();

        // A failure here is logged and swallowed, so the windowlets below still get
        // decorationChanged.
        try {
          graphCanvas.getCurrentView().recalculateStates(graph);

        } catch (Exception e) {
          HeadwayLogger.info(
              "[GraphWindowlet] Minor error recalculating graph states. Stack trace follows");

          HeadwayLogger.logStackTrace(e);
        }
      }
    } else {
      // Any decoration that is not a highlight change is treated as a model change. Only an
      // unexpected flag is logged.
      if (!decoration.isModelChange())
        HeadwayLogger.info("[GraphWindowlet] Unexpected decoration flag ");

      // now we can build the graph model
      currentGraph.reset();
      // The graph is rebuilt on a worker thread, which posts its result back to the Swing thread.
      new GraphLoader(currentGraph).start();
    }

    // update our views with any changes in highlighted graph or
    // model
    for (int i = 0; i < windowlets.length; i++)
      windowlets[i].decorationChanged(model, decoration);
  }

  /**
   * This is where we respond to navigation events by switching
   * the associated graph model.
   */
  public void navigated(NavigationEvent e) {

    // ignore messages from our matrix + diagram views
    if (e.getSource() instanceof GraphWindowletBase)
      return;

    PartitionInfo gInfo = getGraphFor(e);

    // Navigating to the graph already shown does nothing. A null graph clears the state and shows
    // the empty message.
    if (gInfo == null || gInfo.equals(currentGraph)) {
      if (gInfo == null) {
        currentGraph = null;
        setTitle2(getDefaultTitle());
        messageWindowlet.messageLabel
                .setText(getEmptyMessage());

        // activate new screen
        setCurrentView(messageWindowlet);
      }
      return;
    }

    /**
     * Can now assume that we have a new model type for this graph.
     */
    this.currentGraph = gInfo;

    // The empty provider is a singleton compared by identity. It gets a blank message and the
    // default title.
    if (currentGraph == EmptyGraphProvider.getInstance()) {
      setTitle2(getDefaultTitle());
      messageWindowlet.messageLabel.setText("");

      // activate new screen
      setCurrentView(messageWindowlet);

    } else {
      updateTitle2();

      // in normal mode, render relative to the graph's node
      if (isNormalMode())
        selectionModel.setRelativeTo(gInfo.getNode());

      // Loading runs on a worker thread. The title and renderer are updated first, on the calling
      // thread.
      new GraphLoader(gInfo).start();
    }
  }

  /**
   * message to show if graph model is null
   */
  protected String getEmptyMessage() {
    return "";
  }

  /**
   * Should we select the input node
   */
  protected boolean shouldSelectNode() {
    return false;
  }

  /**
   * @return message to display when there is nothing in base model
   *         to display
   */
  protected String getEmptyModelMessage() {
    return "<html>Sorry, graph model is empty." +
            " You are probably in normal mode and you need to switch to detail mode to see class internals.";
  }

  private void updateTitle2() {
    setTitle2(getTitle());
  }

  /**
   * Returns the title of this window.
   */
  @Override
  public String getTitle() {
    // For example, "Dependency graph: " followed by currentGraph's toString(). The empty provider
    // keeps the bare default title.
    StringBuffer title = new StringBuffer(getDefaultTitle());

    if (currentGraph != null &&
            currentGraph != EmptyGraphProvider.getInstance())
      title.append(": ").append(currentGraph);

    return title.toString();
  }

  /**
   * @return the model for showing dependencies for the current selection
   */
  public PartitionInfo getGraphModel() {
    return currentGraph;
  }

  /**
   * Adds the export action when the diagram view is shown
   */
  public void populatePopup(JPopupMenu menu, PopupContext ctx) {

    // the export action is on the diagram windows only
    if (currentView == diagramView)
      menu.add(diagramView.viewActions.getAction());
  }

  // save and restore the selected partitioner and graph thresholds
  public void save(NestedOptions options) {

    // for this windows only
    NestedOptions section = options.getOrCreateSection(getFrameId());

    // write partitioners only if available for that windowlet.
    if (hasPartitioner()) {
      // Stored as an index, so restore depends on the partitioner buttons being added in the same
      // order.
      section.setInt("partitioner", partitioner.getSelectedIndex());
    }

    section.setBoolean("matrix", diagramView == matrixWindowlet);
    for (int i = 0; i < windowlets.length; i++) {
      windowlets[i].saveState(section);
    }
    // our custom part
    NestedOptions customSection = options.getOrCreateSection("graph-thresholds");
    customSection.setInt("max-model-nodes", maxModelNodes);
    customSection.setInt("max-diagram-edges-partitioned",
            diagramWindowlet.getLayoutMode(true));
    customSection.setInt("max-diagram-edges-unpartitioned",
            diagramWindowlet.getLayoutMode(false));
  }

  public void restore(NestedOptions options) {

    // for this windows only
    NestedOptions section = options.getOrCreateSection(getFrameId());

    // read partitioners only if available for that windowlet.
    if (hasPartitioner()) {
      // A missing entry selects the first partitioner.
      partitioner.setSelectedIndex(section.getInt("partitioner", 0));
    }

    // check if matrix is selected
    if (section.getBoolean("matrix", false)) {
      viewGroup.setSelectedValue(matrixWindowlet);
      if (host.getEditor() == null) {
        setEditor(null);
      }
    }

    for (int i = 0; i < windowlets.length; i++) {
      windowlets[i].restoreState(section);
    }
    // our custom part
    NestedOptions customSection = options.getOrCreateSection("graph-thresholds");
    // A missing entry keeps the current value. Unless custom sizing is on, the value is replaced
    // below.
    maxModelNodes = customSection.getInt("max-model-nodes", maxModelNodes);

    // Defaults of 500 partitioned and 300 unpartitioned edges apply when no entry exists.
    diagramWindowlet.applyLayout(true,
            customSection.getInt("max-diagram-edges-partitioned",
                                 500));
    diagramWindowlet.applyLayout(false, customSection.
            getInt("max-diagram-edges-unpartitioned",
                   300));

    // check if we need to set custom graph sizes
    if (!customSection.getBoolean("use-custom-graph-sizing", false)) {
      // Without custom sizing, all three limits come from the maximum heap, overriding what was
      // just read.
      HeadwayLogger.info(
              "Max memory " + Runtime.getRuntime().maxMemory() / 1024 / 1024 + "MB");
      // The heap size is converted from bytes to MB. For example, 1024 MB gives 1024 here and then
      // 2048 nodes.
      maxModelNodes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024);
      maxModelNodes = 2 * (maxModelNodes);
      HeadwayLogger.info("Max graph size is set to = " + maxModelNodes);
      // For example, 1024 MB gives 512 partitioned edges.
      int partitionedEdges = (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024 / 2);
      // For example, 1024 / 3.33 gives 307.5, which the int cast truncates to 307 unpartitioned
      // edges.
      int unpartitionedEdges = (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024 / 3.33);
      diagramWindowlet.applyLayout(true, partitionedEdges);
      diagramWindowlet.applyLayout(false, unpartitionedEdges);
      HeadwayLogger.info("max-diagram-edges-partitioned = " + partitionedEdges);
      HeadwayLogger.info("max-diagram-edges-unpartitioned = " + unpartitionedEdges);

    }

  }

  //////////////////////////////
  // custom workers
  //////////////////////////////

  /**
   * Copy the image of the current diagram to the clipboard
   */
  private class CopyAction extends BaseAction {
    @Override
    public void perform(Action ac) {
      diagramView.viewActions.exportImage();
    }
  }

  /**
   * Worker thread that loads a Dependency graph into our canvas. If the graph
   * is too big, we show an appropriate message instead.
   */
  private class GraphLoader extends CancellableThread {

    final PartitionInfo info;

    GraphLoader(PartitionInfo i) {
      this.info = i;
    }

    @Override
    protected void execute() {

      // A source that is not single has no graph to load, so its name is shown as a message.
      if (info.isSingle()) {

        // The reported size is checked before getGraph, so an oversized graph is never built.
        int nodeCount = info.getSize();
        Graph2 graph = null;

        // After building, the limit is checked again against the real node count, which may differ
        // from the reported size.
        if (nodeCount <= maxModelNodes) {
          graph = info.getGraph();
          nodeCount = graph.getNodes().size();
        }

        // The graph is null only when the first check failed, so displayGraph never gets a null
        // graph.
        if (nodeCount <= maxModelNodes)
          displayGraph(graph, info.toString(), info.getNode());
        else
          showMessage(buildTooLargeMessage(info, nodeCount));

      } else {
        showMessage(info.getName());
      }
    }

    private void displayGraph(final Graph2 graph,
                              final String title,
                              final Item node) {

      // Swing components are changed only on the event thread, so the result is posted there.
      SwingUtilities.invokeLater(new CancellableThread() {
        @Override
        protected void execute() {

          try {
            if (info != currentGraph) return;
            // The diagram view is shown first, so loadGraph renders into the visible view.
            setCurrentView(diagramView);
            partitionerChanged(info.getPartitioner());
            graphCanvas.loadGraph(graph, title, getPartitionedGraph());

            if (shouldSelectNode())
              graphCanvas.getCurrentView().selectByKey(
                      (ControllerBase) null, (Object) node.getKey());
          } catch (Exception e) {
            // An empty base model shows its own message. Every failure is logged as a warning.
            if (e.getCause() instanceof EmptyBaseException)
              showMessage(getEmptyModelMessage());

            HeadwayLogger.info("[WARNING] " + e.getMessage());
          }
        }
      });
    }

    private String buildTooLargeMessage(PartitionInfo nodeGraph,
                                        int nodeCount) {
      String openFileMsg = "<li> Open " + browser.getApp().getOptions().getFile() + ".";
      String customGraphSizingMsg = "<li> Add <i>use-custom-graph-sizing=true</i> if not already present. Please make sure this entry is not repeated and placed under <b>[graph-thresholds]</b>.";
      String raiseMaxModelNodesMsg = "<li> Increase the value of <i>max-model-nodes=xxxx</i>. The value <i>xxxx</i> should be more than <b>"
              + maxModelNodes + ".";
      String restartMsg = "<li> Save the file and restart the application.";
      String noteMsg = "<b>Note : </b> You can revert back to default setting by simply changing <b><i>use-custom-graph-sizing=false</i></b> in "
              + browser.getApp().getOptions().getFile();
      String reasonMsg = new StringBuilder().append("Graph is too big to be displayed with your current settings.\n\n")
              .append(browser.getApp().getAppInfo().getProductName())
              .append(" customizes it's settings based on your available memory.")
              .append(" However, you can override our customized settings")
              .append(" to accommodate larger graphs/codebases by following the instructions below:")
              .append("<ol>").append(openFileMsg).append(customGraphSizingMsg).append(raiseMaxModelNodesMsg)
              .append(restartMsg).toString();

      // if it was custom graph sizing mode , then we need to instruct to increase maxModelNodes
      if (browser.getApp().getOptions().getOrCreateSection("graph-thresholds").getBoolean("use-custom-graph-sizing", false)) {
        // With custom sizing already on, the step that enables it is dropped, the list is closed
        // and the revert note is added.
        reasonMsg = new StringBuilder().append(browser.getApp().getAppInfo().getProductName())
                .append(" is using customized graph settings. The codebase under analysis requires higher")
                .append(" number of maximum nodes,")
                .append(" you can change this setting by following instructions below:").append("<ol>")
                .append(openFileMsg).append(raiseMaxModelNodesMsg).append(restartMsg).append("</ol>")
                .append(noteMsg).toString();
      }
      // The html prefix makes the label render the list markup.
      return "<html>" + reasonMsg;
    }

    private void showMessage(final String message) {

      SwingUtilities.invokeLater(new CancellableThread() {
        @Override
        protected void execute() {

          // A result for a graph that is no longer current is dropped.
          if (info != currentGraph)
            return;

          // The label is set before the switch, so the message view never shows stale text.
          messageWindowlet.messageLabel.setText(message);
          setCurrentView(messageWindowlet);

          // clear diagram model
          graphCanvas.setGraph((Graph2) null);
        }
      });
    }

  }

  /**
   * Only graphChanged is forwarded, to the onGraphChanged hook. The other events are ignored.
   */
  private class GraphChangeListener implements DisplayStateListener {

    public void graphChanged(HighlightedGraph controller) {
      onGraphChanged();
    }

    public void modeChanged(CanvasMode canvasMode) {
    }

    public void graphCleared(HighlightedGraph controller) {
    }

    public void graphUpdated(HighlightedGraph controller) {
    }

    public void handleEvent(DisplayStateEvent evt) {
    }
  }

  private class ExportAction extends BaseAction {
    @Override
    public void perform(Action ac) {
      ((AbstractDiagramWindowlet) viewGroup.getSelectedValue()).viewActions.perform(ac);
    }
  }

  private AbstractButton createViewButton(
          ValueButtonGroup group,
          GraphWindowletBase window,
          String name,
          String icon,
          String description) {

    HandlerAction action = browser.getApp().getActions().createActionWithTooltip(
            name,
            icon,
            description);

    AbstractButton button = browser.getApp().getButtonFactory().createToggleButton(action);

    // The group maps the button to its window, and that window is what itemSelected receives.
    group.addButton(button, window);

    toolBar.add(button);

    return button;
  }

  private AbstractButton createExportButton() {

    HandlerAction action = browser.getApp().getActions().createAction(
            "Export...",
            "export.gif");

    action.setHandler(new ExportAction());

    return browser.getApp().getButtonFactory().createButton(action);
  }

  public GraphWindowlet(
          RegionalController context,
          Element opts,
          String noun) {
    // The abstract hooks called below run during construction, before any subclass fields are
    // assigned, so overrides must not rely on them.
    super(context, opts, true);

    // One DisplayState per context is shared by the diagram, the matrix and the pattern action.
    graphCanvas = DisplayState.forKey(context);

    // menu of view-specific options
    optionsMenu = createMenu("Options");

    // this is the model that tracks classes that are being selected/hovered
    selectionModel = new ElementRenderer(browser,
            !isNormalMode(),
            false);

    // Stays null when there is no side bar. The diagram then gets no chart.
    CollabChart collabChart = null;

    if (hasSideBar()) {
      collabChart = new CollabChart();
      // A narrow strip, 12 pixels wide.
      collabChart.setPreferredSize(new Dimension(12, 200));
      collabChart.setBackground(Color.WHITE);

      new CollabController(context, collabChart);
    }
    // diagram windowlet
    diagramWindowlet = new DiagramWindowlet(
            this,
            context,
            graphCanvas,
            noun,
            collabChart,
            getInitialEdgeLimit(),
            selectionModel,
            providers,
            isNodeCollapsible());

    diagramWindowlet.clearListener(this);

    matrixWindowlet = new MatrixWindowlet(this, context,
            graphCanvas, selectionModel, providers);

    // message windowlet
    messageWindowlet = new MessageView(this, context);

    // The array order is the order in which views receive model and decoration notifications.
    windowlets = new GraphWindowletBase[]{diagramWindowlet,
            matrixWindowlet,
            messageWindowlet};

    // enclosed containing pane
    contentPane = new CardPanel();
    // Toggle changes call back into selectionChanged.
    partitioner = new ToggleActionHandler(this);

    if (hasPartitioner()) {
      partitioner.addButton(
              browser.getApp().getActions().
                      createAction("Auto-partition",
                      "magic.gif"), graphCanvas.getAutoPartitioner());
    }

    // The subclass hook runs once the partitioner exists, but before the view buttons are added.
    setupToolbar(browser, partitioner);

    // specific view types
    viewGroup = new ValueButtonGroup(this);

    List<JComponent> viewMenuItems = new ArrayList<JComponent>();

    addMenuItems(viewMenuItems);

    // radio button group for diagram vs matrix view types
    viewMenuItems.add(new JLabel("Show as "));
    viewMenuItems.add(createViewButton(viewGroup,
            diagramWindowlet,
            "Show diagram",
            "graph.gif",
            "Show graph as diagram"));

    viewMenuItems.add(createViewButton(viewGroup,
            matrixWindowlet,
            "Show matrix",
            "matrix.gif",
            "Show graph as matrix"));

    // radio button group for partitioners
    if (hasPartitioner()) {
      viewMenuItems.add(new JSeparator());

      for (int i = 0; i < partitioner.getButtonCount(); i++) {
        viewMenuItems.add(partitioner.getButton(i));
      }
    }

    // The pattern action is created only when the project provides patterns. Otherwise the field
    // is null.
    if (hasPatterns() && browser.getContext().getProject().getPatternProvider() != null) {

      viewMenuItems.add(new JSeparator());

      patternWindowlet = new CreateDiagramAction(context, graphCanvas, selectionModel);

      viewMenuItems.add(browser.getApp().getButtonFactory().createButton(patternWindowlet.getAction()));

    } else {
      patternWindowlet = null;
    }

    viewMenuItems.add(new JSeparator());

    // copy to clipboard
    HandlerAction copy = browser.getApp().getActions().createAction("Copy to clipboard",
            "copy.gif");
    copy.setHandler(new CopyAction());

    viewMenuItems.add(browser.getApp().getButtonFactory().createButton(copy));

    // export menu component
    viewMenuItems.add(new JSeparator());
    viewMenuItems.add(createExportButton());

    viewMenuItems.add(new JSeparator());
    // provides the options menu to add to the toolbar
    viewMenuItems.add(optionsMenu);

    // The same array is enabled and disabled in setCurrentView.
    viewItems = new Component[viewMenuItems.size()];
    viewMenuItems.toArray(viewItems);

    // The loop stops one short, so the trailing optionsMenu is not added to the toolbar here,
    // though it stays in viewItems.
    for (int i = 0; i < viewItems.length - 1; i++) {
      if (viewItems[i] instanceof JSeparator) {
        // Separators become toolbar separators rather than being added as components.
        toolBar.addSeparator();
      } else {
        toolBar.add(viewItems[i]);
      }
    }

    // select diagram view, no editor
    viewGroup.setSelectedValue(diagramWindowlet);
    // The diagram view is selected before any graph is loaded, so the first load renders into it.
    setEditor(null);

    /**
     * Set up handlers.
     */
    onGraphChanged();
    // The hook is called once directly, because this listener is registered only afterwards.
    this.graphCanvas.addListener(new GraphChangeListener());
    providers.addProvider(new ExcludeAction(context, this));
  }

}

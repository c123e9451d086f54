/*
 * Windowlet that shows a dependency graph for the navigated source in one of three views (diagram,
 * matrix or an info message), swapped in one panel. navigated asks the subclass to resolve a
 * PartitionSlot, records it as currentSource and starts a GraphLoader. The loader builds the graph
 * within the node limit, then uses the Swing event thread to show either the graph in the
 * GraphManager and the last diagram view, or a message in the info view. Both outcomes are dropped
 * if currentSource has changed in the meantime. prepareView clears all of this, repaintContent
 * recalculates edge states or reloads, and save/restore persist the view choice, partitioner and
 * size thresholds.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.model.GraphModelEmptyException;
import com.miretra.foundation.partition.PartitionSlot;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.browser.BrowserModel;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RefreshEvent;
import com.miretra.seaview.browser.Selection;
import com.miretra.seaview.browser.common.PartitionPanel;
import com.miretra.seaview.browser.common.SourceConstants;
import com.miretra.seaview.browser.common.diagram.DiagramPanel;
import com.miretra.seaview.browser.common.diagram.DiagramPanelHelper;
import com.miretra.seaview.browser.windowlets.AbstractWindowlet;
import com.miretra.seaview.browser.windowlets.composition.PatternPanel;
import com.miretra.util.prefs.Options;
import com.miretra.util.prefs.Persistable;
import com.miretra.util.thread.Task;
import com.miretra.widgets.action.ActionHandler;
import com.miretra.widgets.action.ActionHolder;
import com.miretra.widgets.action.ItemSelector;
import com.miretra.widgets.action.SelectorListener;
import com.miretra.widgets.action.SwitchListener;
import com.miretra.widgets.action.ToggleAction;
import com.miretra.widgets.action.ViewSwitcher;
import com.miretra.widgets.frame.DockableFrame;
import com.miretra.widgets.graph.ActiveGraph;
import com.miretra.widgets.graph.GraphEvent;
import com.miretra.widgets.graph.GraphManager;
import com.miretra.widgets.graph.GraphManagerListener;
import com.miretra.widgets.graph.GraphSelectionModel;
import com.miretra.widgets.graph.GraphStateEvent;
import com.miretra.widgets.panel.SwitchablePanel;
import com.miretra.widgets.popup.ClickState;
import com.miretra.widgets.popup.PopupProvider;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import org.jdom.Element;

/**
 * Base for windowlets that interface to dependency graph views
 */

public abstract class GraphWindowlet extends AbstractWindowlet
  implements GraphOwner, SelectorListener, SwitchListener, Persistable, PopupProvider, DoubleClickHandler {

  /**
   * Holds the component of currentView; setCurrentView swaps its content.
   */
  protected final SwitchablePanel graphPanel;
  protected final DiagramView diagramView;
  protected final MatrixView matrixView;
  protected final InfoView infoView;
    
  /**
   * Every graph notification and persistence call goes to all three views in this order: diagram,
   * matrix, info.
   */
  protected final GraphView[] views;
  protected final PartitionPanel partitionPanel;
  protected final GraphManager graphManager;
  /**
   * Tool bar items in order, with optionsMenu as the last element; setCurrentView enables all of
   * them only while a ViewBase view is current.
   */
  private final Component[] menuComponents;
  private final JMenu optionsMenu;

  protected final ItemSelector partitionSelector;
  protected final ActionHolder patternView;
  private final ViewSwitcher viewSwitcher;
  private GraphView currentView;
  /**
   * Last view shown that is a ViewBase; loaded graphs, copy and the popup export menu all target
   * it, so it survives a switch to the info view.
   */
  private ViewBase currentDiagram;
  /**
   * Source whose graph is shown or loading, or null after prepareView; loader tasks compare
   * against it by identity to discard stale results.
   */
  PartitionSlot currentSource;
  /**
   * Node limit above which a source's graph is not shown; persisted under the shared
   * "graph-thresholds" options.
   */
  private int maxModelNodes = 2400;
  
  public GraphWindowlet(BrowserContext context, Element root, String windowTitle) {

    super(context, root, true);
    
    // One GraphManager is fetched for the context and shared with the views and the pattern panel.
    graphManager = GraphManager.getInstance(context); 
    
    optionsMenu = addMenu("Options");
    
    // When hasPartitionModel is true, navigated and prepareView move this panel to the source's
    // entity or to null.
    partitionPanel = new PartitionPanel(browserContext, !hasPartitionModel(), false);
   
    DiagramPanel diagramPanel = null;
    // Without a holder panel, DiagramViewImpl receives null.
    if (hasDiagramPanel()) {
      diagramPanel = new DiagramPanel();
      diagramPanel.setPreferredSize(new Dimension(12, 200));
      diagramPanel.setBackground(Color.WHITE);
      new DiagramPanelHelper(context, diagramPanel);
    }
    
    diagramView = new DiagramViewImpl(this, context, graphManager, windowTitle, diagramPanel, getInitialMode(), partitionPanel, providers);
    // Double clicks in the diagram come back to handleDoubleClick, which this abstract class
    // leaves to subclasses.
    diagramView.setDoubleClickHandler(this);
    
    matrixView = new MatrixView(this, context, graphManager, partitionPanel, providers);
    
    infoView = new InfoView(this, context);

    views = new GraphView[] {diagramView, matrixView, infoView};

    graphPanel = new SwitchablePanel();
    
    // Selection changes in this selector reach selectionChanged; when partitioning is supported
    // the auto-partitioner is item 0.
    partitionSelector = new ItemSelector(this);
    if (supportsPartitioning())
      partitionSelector.addItem(browserContext.getResources().getActionFactory().createAction("Auto-partition", "magic.gif"), graphManager.getAutoPartitioner());
    
    // let subclasses add their partition controls
    addPartitionControls(browserContext, partitionSelector);
    
    // initialise the view switcher...
    viewSwitcher = new ViewSwitcher(this);

       
    // Collects the tool bar items in order: subclass items, view label and buttons, partition
    // buttons, pattern button, copy button, then the options menu.
    List vc = new ArrayList();
    addMenuItems(vc);
    vc.add(new JLabel("Show as "));
    vc.add(createViewButton(viewSwitcher, diagramView, "Show diagram", "graph.gif", "Show graph as diagram"));
    vc.add(createViewButton(viewSwitcher, matrixView, "Show matrix", "matrix.gif", "Show graph as matrix"));

    // add the partition selector buttons
    if (supportsPartitioning()) {
      vc.add(new JSeparator());
      // One button per selector item, including any that addPartitionControls added.
      for (int p=0; p<partitionSelector.getItemCount(); p++) vc.add(partitionSelector.getItemButton(p));
    }

    // pattern model panel    
    if (supportsPatterns() && browserContext.getSession().getProjectSettings().getPatternProvider() != null) {
      vc.add(new JSeparator());
      patternView = new PatternPanel(context, graphManager, partitionPanel);
      vc.add(browserContext.getResources().getButtonFactory().createButton(patternView.getAction()));
    } else 
      patternView = null;

    // copy...
    vc.add(new JSeparator());
    ToggleAction copyAction = browserContext.getResources().getActionFactory().createAction("Copy to clipboard", "copy.gif");
    // The copy button copies the image of currentDiagram.
    copyAction.setHandler(new CopyAction());    
    vc.add(browserContext.getResources().getButtonFactory().createButton(copyAction));
     
    vc.add(new JSeparator());
    vc.add(optionsMenu);

    menuComponents = new Component[vc.size()];
    vc.toArray(menuComponents);
    
    // the options menu itself is not put on the tool bar
    for (int p=0; p<menuComponents.length-1; p++) {
      if (menuComponents[p] instanceof JSeparator) toolBar.addSeparator();
      else toolBar.add(menuComponents[p]);
    }
    
    // The diagram view is selected first, then the initial selection and graph are refreshed.
    viewSwitcher.select(diagramView);
    refreshSelection(null);
    
    refreshGraph();
    
    // Only graphCreated acts in this listener; it calls refreshGraph.
    graphManager.addGraphListener(new GraphListener());

  }

  /**
   * Registers the toggle button with the switcher so that a click selects the given view, then
   * adds it to the tool bar and returns it so it is also kept in menuComponents.
   */
  private AbstractButton createViewButton(ViewSwitcher vs, GraphView view, String title, String ic, String tt) {
    
    ToggleAction action = browserContext.getResources().getActionFactory().createTooltipAction(title, ic, tt);    
    AbstractButton bw = browserContext.getResources().getButtonFactory().createToggleButton(action);
    vs.addButton(bw, view);
    toolBar.add(bw);
    return bw;
    
  }
  
  /**
   * @return whether the partition panel follows the displayed graph source
   */
  
  protected abstract boolean hasPartitionModel();
  
  /**
   * If a subclass returns <CODE>true</CODE> then a holder panel
   * for the diagram is created.
   */
  
  protected abstract boolean hasDiagramPanel();

  /**
   * May return null (navigated then shows the default info text) or SourceConstants.none() (an
   * empty message).
   */
  protected abstract PartitionSlot resolveSource(NavigationEvent e);

  protected boolean supportsPartitioning() { return true; }
  
  protected boolean supportsPatterns() { return true; }
  
  protected void addMenuItems(List itemContainer) {}
  
  protected void addPartitionControls(BrowserModel model, ItemSelector selector) {}
  
  /**
   * Receives null when the graph is cleared and the source's partitioner when a loaded graph is
   * shown.
   */
  protected void onGraphChanged(Partitioner newSelected) {}

  protected void refreshGraph() {}
  
  /**
   * Applies the chosen partitioner to the active graph; does nothing while no graph is active.
   */
  public void selectionChanged(ItemSelector selector) {
    ActiveGraph activeGraph = graphManager.getActiveGraph();
    if (activeGraph!=null) activeGraph.setPartitioner(getSelectedGraph());
  }

  /**
   * Assumes every selector item is a Partitioner, as the auto-partitioner is.
   */
  public Partitioner getSelectedGraph() {
    return (Partitioner)partitionSelector.getSelectedItem();
  }

  /**
   * Mode passed to DiagramViewImpl when it is constructed.
   */
  protected int getInitialMode() {
    return 1;
  }
 
  // MENU
    
 public final void itemSelected(Object item) {
   // ViewSwitcher callback; only GraphViews are registered with the switcher, so the cast holds.
   setCurrentView((GraphView)item);
  }
 
 private void setCurrentView(GraphView view) {
   
   // Selecting the current view again does nothing, so the options menu is not rebuilt.
   if (currentView!=view) {
     
     currentView = view;
     
     if (view instanceof ViewBase) currentDiagram = (ViewBase)view;
     
     updateTitle();
     
     // The info view disables every tool bar item and the options menu; the matrix and any other
     // ViewBase re-enable them.
     boolean isDiagram = (view instanceof ViewBase);    
     for (int m=0; m<menuComponents.length; m++) {
       menuComponents[m].setEnabled(isDiagram);
     }
       
     // The view is activated before its component is shown, and the options menu is refilled from
     // the new view.
     view.onActivated();
     graphPanel.setContent(view.getComponent());
     optionsMenu.removeAll();
     currentView.addMenuItems(optionsMenu);
     
     // Registered again after every view change.
     registerWindowlet();
     
   }
   
  }

 
  public final Component getContent() { return graphPanel; }
  
  public String getDefaultTitle() { return "Dependency graph"; }
  
  /**
   * @return the currently selected element
   */
  
  public final HierarchyNode getSelectedElement() {
    return currentView.getSelectedElement();
  }
  
  @Override
  public final Selection getHiSelection() {
    return currentView.getSelection();
  }

  @Override
  protected final void updateView2(Graph graph) {
    
    // Forwards graph updates to every view, including ones not on screen.
    for (int v=0; v<views.length; v++) views[v].onGraphUpdated(graph);

  }
  
  @Override
  protected final void prepareView(Graph graph) {

    // Clearing the source first makes any loader still in flight discard its result.
    currentSource = null;
    
    // The cast picks the GraphManager overload that takes a raw foundation graph.
    graphManager.setGraph((com.miretra.foundation.graph.Graph)null);

    for (int v=0; v<views.length; v++) views[v].onGraphCleared(graph);
    
    // show the empty info view
    infoView.messageLabel.setText(null);
    // Shows the info view with no text.
    setCurrentView(infoView);
    
    onGraphChanged(null);
    
    updateTitle();
    
    if (hasPartitionModel()) partitionPanel.setNode(null);
    
  }

  @Override
  protected final void repaintContent(Graph graph, RefreshEvent event) {
    
    // Views are notified only while a source is loaded or remembered; after prepareView nothing
    // below runs.
    super.repaintContent(graph, event);

    // if a graph has been loaded or remembered
    if (currentSource!=null) {
      
      // Decoration changes only recalculate edge states, and only when the event affects them and
      // a graph is active; errors are logged and not propagated.
      if (event.isDecorationChange()) {
        
        if (event.affectsEdgeStates() && graphManager.getActiveGraph()!=null) {
          
          // regenerate the graph
          currentSource.reset();
          // Resetting first makes getGraph rebuild the raw graph instead of returning the cached
          // one.
          com.miretra.foundation.graph.Graph rawGraph = currentSource.getGraph();
          
          // recalculate the edge states
          
          try {
            graphManager.getActiveGraph().recalculateStates(rawGraph);
          }
          catch (Exception e1) {
            System.err.println("[GraphWindowlet] Minor error recalculating graph states. Stack trace follows");
            e1.printStackTrace();
          }

        }
        
      }
      else {
        
        // Anything that is neither a decoration nor a model change is logged, but it still
        // reloads.
        if (!event.isModelChange()) System.err.println("[GraphWindowlet] Unexpected decoration flag ");
        
        // The cache is dropped before a new loader starts, so the loader builds a fresh graph.
        currentSource.reset();      
        (new GraphLoader(currentSource)).start();
        
      }
      
      // Views are notified after either branch has started its work.
      for (int v=0; v<views.length; v++) views[v].onRepaint(graph, event);

    }
    
  }
  
  /**
   * Reacts to navigation by switching to the source that the subclass resolves from the event.
   */
  public final void navigated(NavigationEvent e) {

    // quietly ignore events that originate in the graph
    if (e.getSource() instanceof GraphView) return;
        
    PartitionSlot source = resolveSource(e);
        
    // Uses equals, so navigating to an equal source does nothing; HierarchyGraphSource, for
    // example, is equal when element and depth match.
    if (source!=null && !source.equals(currentSource)) {
      
      currentSource = source;
      
      // handle the "none" source

      if (source==SourceConstants.none()) {
        
        // The "none" source shows the default title and an empty message without loading.
        setWindowTitle(getDefaultTitle());
        
        infoView.messageLabel.setText("");
        setCurrentView(infoView);
        
      }    
      else {
        
        updateTitle();
        // Loading runs in a GraphLoader task, and the title is updated before it starts.
        if (hasPartitionModel()) partitionPanel.setNode(source.getEntity());
        (new GraphLoader(source)).start();
        
      }
      
    }
    else if (source==null) {
      
      // No source: the default title plus the subclass's getDefaultInfo text in the info view.
      setWindowTitle(getDefaultTitle());
      infoView.messageLabel.setText(getDefaultInfo());
      setCurrentView(infoView);
      
    }
    
  }


  protected String getDefaultInfo() {
    return "";
  }

  /**
   * When true, a freshly shown graph selects the source entity in the active graph.
   */
  protected boolean showsSelectionDetail() {
    return false;
  }

  
  /**
   * Produces for example "Dependency graph: X" with X from the source's toString; a null or "none"
   * source gives the plain default title.
   */
  private void updateTitle() {
    StringBuffer title = new StringBuffer(getDefaultTitle());
    if (currentSource!=null && currentSource!=SourceConstants.none())
      title.append(": ").append(currentSource);
    setWindowTitle(title.toString());
  }

  
  /**
   * Activates the window only when it is a DockableFrame; the matrix view calls this on mouse
   * press.
   */
  public void focusDiagram() {
    if (windowFrame!=null && windowFrame instanceof DockableFrame) {
      ((DockableFrame)windowFrame).setActive(true);
    }
  }

  
  // Access to generated graphs...
  
  public PartitionSlot getCurrentSource() { return currentSource; }
  
  
  // Popup menu support

  public void populatePopup(JPopupMenu menu, ClickState clickState) {
    // Adds the export menu only while the last diagram view is the one on screen.
    if (currentView==currentDiagram) menu.add(currentDiagram.imageSupport.getExportMenu());
  }


  // PERSISTENCE
  
  public void save(Options options) {
    
    // View settings go under the frame's own child, while thresholds go under the shared
    // "graph-thresholds" child.
    Options key = options.getChild(getFrameId());
    
    if (supportsPartitioning()) key.putInt("partitioner", partitionSelector.getSelectedIndex());
    // Records whether the last diagram view was the matrix, so restore can switch back to it.
    key.putBoolean("matrix", currentDiagram==matrixView);
        
    for (int v=0; v<views.length; v++) views[v].saveState(key);
    
    key = options.getChild("graph-thresholds");
    // Diagram edge limits are stored separately for partitioned and unpartitioned graphs.
    key.putInt("max-model-nodes", maxModelNodes);
    key.putInt("max-diagram-edges-partitioned", diagramView.getMaxEdges(true));
    key.putInt("max-diagram-edges-unpartitioned", diagramView.getMaxEdges(false));
    
  }
  
  public void restore(Options options) {
    
    Options key = options.getChild(getFrameId());
    
    // Defaults to index 0, which is the auto-partitioner whenever this branch runs.
    if (supportsPartitioning()) partitionSelector.setSelectedIndex(key.getInt("partitioner", 0));
    
    if (key.getBoolean("matrix", false)) {
      viewSwitcher.select(matrixView);
      // The selection is refreshed only while the host has no active windowlet.
      if (host.getActiveWindowlet()==null) refreshSelection(null);
    }
            
    for (int v=0; v<views.length; v++) views[v].restoreState(key);
    
    key = options.getChild("graph-thresholds");
    // Missing keys fall back to the current node limit (2400 by default) and to edge limits of 500
    // when partitioned and 300 when not.
    maxModelNodes = key.getInt("max-model-nodes", maxModelNodes);
    diagramView.setMaxEdges(true, key.getInt("max-diagram-edges-partitioned", 500));
    diagramView.setMaxEdges(false, key.getInt("max-diagram-edges-unpartitioned", 300));
    
  }
  
  // Local...
  
  private class CopyAction extends ActionHandler {
    
    @Override
    public void perform(Action action) {
      // Copies whichever diagram view was last shown, which may be the matrix.
      currentDiagram.imageSupport.copyToClipboard();
    }
    
  }
    
  private class GraphListener implements GraphManagerListener {
    public void graphCreated(ActiveGraph newGraph) { refreshGraph(); }
    public void graphChanged(GraphEvent evt) {}
    public void graphSelected(ActiveGraph currentGraph) {}
    public void graphDisposed(ActiveGraph currentGraph) {}
    public void stateChanged(GraphStateEvent evt) {}
  }

  /**
   * Builds the graph for one source, then hands the result to the Swing event thread via
   * invokeLater; each handoff checks that the source is still current.
   */
  private class GraphLoader extends Task {

    final PartitionSlot source;

    GraphLoader(PartitionSlot source) { this.source = source; }

    @Override
    protected void execute() {
    
      // Sources that are not fixed show their getName text instead; HierarchyGraphSource, for
      // example, returns its prompt when the criteria reject the element.
      if (source.isFixed()) {
  
        // The index serves as the first size estimate; HierarchyGraphSource returns -1, so its
        // graph is always built and the real node count decides.
        int size = source.getIndex();
                
        final com.miretra.foundation.graph.Graph g;
        
        // build the associated graph model (if it's not too big)
        
        if (size<=maxModelNodes) {
          // With a limit of 2400, an index of 3000 skips the build and shows the message, while an
          // index of 100 whose built graph has 2500 nodes is also rejected below.
          g = source.getGraph();
          // use the node count of the built graph
          size = g.getNodes().size(); 
        }
        else g = null;
        
        if (size<=maxModelNodes) 
          showGraph(g, source.toString(), source.getEntity());
        else 
          showMessage(buildTooLargeMessage(source, size));
        
      }
      else {
        showMessage(source.getName());
      }
      
    }

    /**
     * Runs on the event thread: switches to the last diagram view, notifies the subclass with the
     * source's partitioner, then shows the graph with the selected partitioner.
     */
    private void showGraph(final com.miretra.foundation.graph.Graph g, final String name, final HierarchyNode selected) {
         
      SwingUtilities.invokeLater(
          new Task() {
            @Override
            protected void execute() {
              try {
                if (source!=currentSource) return;
                setCurrentView(currentDiagram);
                onGraphChanged(source.getPartitioner());
                graphManager.showGraph(g, name, getSelectedGraph());
                // Selects the source entity by key, passing no selection model.
                if (showsSelectionDetail()) graphManager.getActiveGraph().select((GraphSelectionModel)null, selected.getKey());
              }
              catch (Exception e) {
                // An empty model gets an explanatory info message; every exception is logged.
                if (e.getCause() instanceof GraphModelEmptyException) {
                  showMessage("<html>Sorry, graph model is empty. You are probably in normal mode and you need to switch to detail mode to see class internals.");
                }
                System.err.println("[WARNING] " + e.getMessage());
                e.printStackTrace();
              }
            }
          }
      );
  
    }

    /**
     * Returns text starting with "<html>" so the info label renders it as HTML.
     */
    private String buildTooLargeMessage(PartitionSlot source, int size) {
      return 
        "<html>"
        + "Sorry, this graph is too big to display.";
    }
  
    /**
     * On the event thread, shows the text in the info view and clears the graph manager's graph,
     * unless the source is stale.
     */
    private void showMessage(final String s) {
      
      SwingUtilities.invokeLater(
          new Task() {
            @Override
            protected void execute() {
              
              if (source!=currentSource) return;
              infoView.messageLabel.setText(s);
              setCurrentView(infoView);
  
              graphManager.setGraph((com.miretra.foundation.graph.Graph)null);
        
            }
          }
      );
  
    }

      
  }
  
}

/*
 * Hosts the diagram, matrix and message panes of a dependency graph view and switches between
 * them. The constructor builds the three panes around one shared feedback model, assembles the
 * side toolbar and starts with no subject. Navigation requests become a Partition subject through
 * findSubject. A new subject starts a background GraphJobLauncher, while a missing or
 * null-provider subject shows the message pane. Hierarchy-model changes clear the subject, and
 * repaint notices recommit it and forward to every pane. Options save and restore the chosen view,
 * each pane's settings and size thresholds; unless custom sizing is set, the thresholds are
 * estimated from heap size.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.partition.Partition;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.NavigationFlags;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewRecordList;
import com.miretra.seaview.browser.common.NodeTextRenderer;
import com.miretra.seaview.browser.common.NullGraphProvider;
import com.miretra.seaview.browser.common.ShowSourceMenuContributor;
import com.miretra.seaview.browser.common.collab.CollabController;
import com.miretra.seaview.browser.common.collab.CollabView;
import com.miretra.seaview.browser.common.xsexclude.ExcludeFromProjectMenuAction;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.seaview.browser.windowlets.composition.ExplorerLinkControl;
import com.miretra.util.properties.Optionable;
import com.miretra.util.properties.Options;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.actions.ToggleActionHandler;
import com.miretra.widgets.actions.ToggleGroupListener;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.actions.SelectionGroup;
import com.miretra.widgets.actions.SelectionListener;
import com.miretra.widgets.carousel.SingleComponentPanel;
import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.feedback.FeedbackState;
import com.miretra.widgets.graphview.piccolo.PiccoloGraphView;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.jdom2.Element;

public abstract class GraphWindowlet
    extends Windowlet
    implements GraphWindowletHost, LayerSelectionListener, Optionable, ToggleGroupListener,
    SelectionListener, PopupContributor {

  /**
   * Shows one pane component at a time; setActivePane swaps its content.
   */
  protected final SingleComponentPanel mainComponent;

  protected final AbstractGraphPanel diagramPane;
  protected final MatrixWindowlet matrixPane;
  protected final MessageWindowlet messagePane;

  //////////////////////////////////////
  // menu and toolbar items
  protected final GraphViewController[] panes;

  protected final NodeTextRenderer graphSettings;
  protected final FeedbackController selectionModel;
  
  /**
   * Holds the partitioner buttons; getSelectedGraph reads its selected value as a Partitioner, and
   * save stores its selected index.
   */
  protected final ToggleActionHandler partitionControl;

  /**
   * Null unless the explorer link is enabled and the browser has a comparison model.
   */
  protected final ButtonAction extraControl;

  
  /**
   * Every toolbar entry in insertion order; setActivePane enables them all only while a diagram or
   * matrix pane is active, and disables them otherwise.
   */
  private final Component[] toolbarComponents;

  private final JMenu optionsMenu;

  
  /**
   * fields which manage logical relationship between current selection, the
   * subject and diagram being displayed
   */
  final SelectionGroup actionGroup;
  /**
   * Compared by identity, so setActivePane does nothing when asked for the pane that is already
   * active.
   */
  private GraphViewController activePane;
  /**
   * Last active pane that is an AbstractGraphPane; it stays set while the message pane is shown,
   * so copy and save still refer to the last diagram or matrix pane.
   */
  AbstractGraphPane currentDiagram;
  /**
   * Null when nothing is shown; may also be the NullGraphProvider instance, which getTitle leaves
   * out of the title.
   */
  protected Partition subject;

  /**
   * Starting threshold, replaced on restore by the saved value or by a heap-based estimate.
   */
  int maxModelNodes = 2400;

  public GraphWindowlet(RegionalController _c, Element g, final String _settingsKey) {

    super(_c, g, true);

    // One feedback model per regional controller, shared by the diagram and matrix panes and by
    // the listeners added at the end of this constructor.
    this.selectionModel = FeedbackController.getInstance(_c);

    optionsMenu = createMenu("Options");

    ////////////////////////////////
    // global settings panel

    this.graphSettings = new NodeTextRenderer(browser, !isSelectionAware(), false);

    /////////////////////////////////////////
    // diagram panes
    ////////////////////////////////////////

    // the common composite panel
    CollabView _commonProjectPanel = null;

    // The side panel is built only when the subclass asks for one; otherwise the diagram pane
    // receives null for it.
    if (this.showsSidePanel()) {

      _commonProjectPanel = new CollabView();

      _commonProjectPanel.setPreferredSize(new Dimension(12, 200));
      _commonProjectPanel.setBackground(Color.WHITE);

      new CollabController(_c,
          _commonProjectPanel);

    }

    diagramPane = new InteractiveGraphPanel(this, _c, this.selectionModel, _settingsKey,
        _commonProjectPanel,
        this.getDefaultMode(), this.graphSettings, this.providers,
        this.usesCustomGraphSizing());

    diagramPane.setListener(this);

    matrixPane = new MatrixWindowlet(this, _c,
                                     this.selectionModel,
                                     this.graphSettings, this.providers);

    messagePane = new MessageWindowlet(this, _c);

    // This order sets the order in which panes receive onGraphChanged, onViewUpdated, onNavigate,
    // saveOptions and restoreOptions.
    panes = new GraphViewController[] {
        diagramPane, matrixPane, messagePane
    };
    mainComponent = new SingleComponentPanel();

    ////////////////////////////////////////
    // toolbar
    // need to keep references for later on
    ////////////////////////////////////////

    partitionControl = new ToggleActionHandler(
        this
        );

    // The auto-partition button is registered with the selection model's label strategy as its
    // value.
    if (this.isPartitionable()) 
      partitionControl.addButton(browser.getApplication().getActionFactory().createAction("Auto-partition", "magic.gif"), selectionModel.getLabelStrategy());
    
    

    // Subclasses may add their own buttons to the partition handler here, before its buttons are
    // copied into the toolbar list below.
    this.addCustomToolbar(browser, partitionControl);

    actionGroup = new SelectionGroup(this);

    List fixedItems = new ArrayList();

    this.addCustomItems(fixedItems);

    // toggle buttons for each panel
    fixedItems.add(new JLabel("Show as "));

    // createPaneToggle also puts the button on the side bar and binds it to its pane in the
    // selection group.
    fixedItems.add(createPaneToggle(actionGroup,
                                 diagramPane, "Show diagram",
                                 "graph.gif", "Show graph as diagram"));

    fixedItems.add(createPaneToggle(actionGroup,
                                 matrixPane, "Show matrix",
                                 "matrix.gif", "Show graph as matrix"));

    // partition control
    if (this.isPartitionable()) {

      fixedItems.add(new JSeparator());

      // Copies every partition button present, including any a subclass added through
      // addCustomToolbar.
      for (int _i = 0; _i < partitionControl.getButtonCount(); _i++) {
        fixedItems.add(partitionControl.getButton(_i));
      }

    }

    // explorer control
    if (hasExplorerLink() && browser.getComparisonModel()!=null) {

      fixedItems.add(new javax.swing.JSeparator());

      extraControl = new ExplorerLinkControl(
                                                     _c, selectionModel,
                                                     graphSettings);

      fixedItems.add(browser.getApplication().getMenuFactory().createToolButton(extraControl.getAction()));

    } else {
      extraControl = null;
    }

    // copy
    fixedItems.add(new JSeparator());

    CommandAction copyAction = browser.getApplication().getActionFactory().createAction("Copy to clipboard", "copy.gif");
    copyAction.setHandler(new CopyAction(this));
    fixedItems.add(browser.getApplication().getMenuFactory().createToolButton(copyAction));



    // export button
    fixedItems.add(new JSeparator());
    fixedItems.add(createExportButton());

    // options
    fixedItems.add(new JSeparator());
    fixedItems.add(optionsMenu);

    toolbarComponents = new Component[fixedItems.size()];
    fixedItems.toArray(toolbarComponents);

    // Separators become side-bar separators; every other entry is added to the side bar as a
    // component.
    for (int _i = 0; _i < toolbarComponents.length - 1; _i++) {
      if (toolbarComponents[_i] instanceof JSeparator) {
        sideBar.addSeparator();
      } else {
        sideBar.add(toolbarComponents[_i]);
      }
    }

    // The diagram pane becomes the group's chosen pane first; viewTreeCleared then puts the
    // message pane in front with no subject.
    actionGroup.select(diagramPane);
    // Must run after toolbarComponents is filled, because setActivePane walks that array to enable
    // or disable each entry.
    viewTreeCleared( (HierarchyModel) null);
    refreshState();

    //////////////////////////////
    // selection model listener - a derived class may want to know
    // when the state of the graph selection changes
    //////////////////////////////

    selectionModel.addListener(new SelectionRefreshListener(this));

    ///////////////////
    // table listeners
    ///////////////////
    this.providers.addContributor(new ExcludeFromProjectMenuAction(_c, this));

    this.providers.addContributor(new ShowSourceMenuContributor(_c, this));

  }

  
  
  
  
  
  
  /**
   * Creates an icon button for a pane, binds it to that pane in the selection group and adds it to
   * the side bar; the caller also keeps it among the toolbar components so it is enabled and
   * disabled with them.
   */
  private AbstractButton createPaneToggle(SelectionGroup actionGroup,
                                       GraphViewController pan,
                                       String text,
                                       String iconPath,
                                       String longText) {

    CommandAction commandAction = browser.getApplication().getActionFactory().createAction(text,
        iconPath, longText);

    AbstractButton button = browser.getApplication().getMenuFactory().createIconButton(commandAction);
    actionGroup.add(button, pan);
    sideBar.add(button);

    return button;

  }

  
  
  
  /**
   * Its handler, ExportAction, forwards to whichever pane the selection group has chosen.
   */
  private AbstractButton createExportButton() {
    
    CommandAction cm = browser.getApplication().getActionFactory().createAction("Export...", 
        "export.gif");
  
    cm.setHandler(new ExportAction(this));
    
    return browser.getApplication().getMenuFactory().createToolButton(cm);
    
  }

    

  /**
   * Whether the settings panel follows the scope of the selected subject.
   */

  protected abstract boolean isSelectionAware();

  /**
   * This is used to determine whether or not the composite config listener
   * should be used for this graph.
   */
  protected abstract boolean showsSidePanel();

  /**
   * Maps a navigation request to the subject to show. Null clears the view, and
   * NullGraphProvider's instance shows the message pane with only the caption as title.
   */
  protected abstract Partition findSubject(GraphRequest sel);

  /**
   * @return whether the graph should use a partitioner.
   */
  protected boolean isPartitionable() {
    return true;
  }

  /**
   * @return whether the explorer link should be available.
   */
  protected boolean hasExplorerLink() {
    return true;
  }

  protected void addCustomItems(List fixedItems) {
  }

  protected void addCustomToolbar(BrowserController bc, ToggleActionHandler s) {
  }

  /**
   * Hook called with null whenever the view tree is cleared.
   */
  protected void onSubjectChanged(Partitioner g) {
  }

  /**
   * Hook run at the end of construction, after each pane change through reset, and on each
   * refreshState from the feedback model via SelectionRefreshListener.
   */
  protected void refreshState() {
  }

  /**
   * called when selection changes so that picture can incorporate new
   * selection.
   */
  @Override
  public void onSelectionChanged(ToggleActionHandler ps) {
    // notify selection model of change in graph selection

    FeedbackState v = selectionModel.getCurrentSelection();

    // With no current selection, the new partitioner choice is not applied.
    if (v != null) {
      v.setLabelStrategy(getSelectedGraph());
    }
  }

  public Partitioner getSelectedGraph() {
    return (Partitioner)partitionControl.getSelectedValue();
  }

  
  
  
  
  /**
   * This can be overriden in a new graphlet to specify what diagram mode to
   * use.
   */
  protected int getDefaultMode() {
    return 1;
  }

  protected boolean usesCustomGraphSizing() {
    return true;
  }

  @Override
  public final void itemSelected(Object g) {

    // Values in the selection group are GraphViewController panes, since createPaneToggle is the
    // only place that binds them.
    setActivePane( (GraphViewController) g);

  }

  void setActivePane(GraphViewController newView) {

    if (activePane != newView) {

      activePane = newView;

      // The message pane never replaces currentDiagram.
      if (activePane instanceof AbstractGraphPane) {
        currentDiagram = (AbstractGraphPane) newView;
      }

      refreshTitle();

      // With the message pane active, every toolbar entry is disabled.
      boolean _diagram = activePane instanceof AbstractGraphPane;

      for (int _j = 0; _j < toolbarComponents.length; _j++) {

        // enable this item ?
        toolbarComponents[_j].setEnabled(_diagram);

      }

      // The pane is updated before its component is shown, and the options menu is then rebuilt
      // from the new pane's own items.
      activePane.update();
      mainComponent.setContent(activePane.getComponent());

      optionsMenu.removeAll();
      activePane.populateMenu(optionsMenu);

      // reset ends in refreshState, so subclasses see the change of pane.
      reset();

    }

  }

  @Override
  public final Component getComponent() {
    return mainComponent;
  }

  public String getCaption() {
    return "Dependency graph";
  }

  @Override
  public final ViewRecordList getViewModel() {
    // Null while the message pane is active, since its getRecords returns null.
    return activePane.getRecords();
  }

  @Override
  protected final void onSelect(HierarchyModel v) {


    for (int _i = 0; _i < panes.length; _i++) {
      panes[_i].onGraphChanged(v);
    }

  }

  protected void viewTreeCleared(HierarchyModel v) {

    // The subject and the feedback model's graph are cleared before the panes are told of the new
    // view tree.
    subject = null;

    selectionModel.setGraph( (Graph) null);

    for (int _i = 0; _i < panes.length; _i++) {
      panes[_i].onViewUpdated(v);
    }

    messagePane.messageLabel.setText(null);
    // A null text blanks the label before the message pane becomes active.
    setActivePane(messagePane);

    this.onSubjectChanged( (Partitioner) null);

    refreshTitle();

    // Only selection-aware settings follow the subject's scope, so only they have a focus node to
    // clear.
    if (isSelectionAware()) {
      graphSettings.setFocusNode(null);
    }

  }

  @Override
  protected final void onChange(HierarchyModel v) {

    viewTreeCleared(v);

  }

  @Override
  protected final void repaintItem(HierarchyModel v, NavigationFlags e) {

    super.repaintItem(v, e);

    // null if the subject is no longer around ...
    if (subject != null) {

      // A primary notice recommits the subject and refreshes the current selection's views in
      // place. A failure there is logged rather than thrown, so the panes are still notified
      // below.
      if (e.isPrimary()) {

        if (e.isPrimary() && selectionModel.getCurrentSelection() != null) {
          
          subject.commit();
          
          Graph _g = subject.getGraph();
          try{
            selectionModel.getCurrentSelection().refreshViews();
          }catch(Exception ex){
            HeadwayLogger.info("[GraphWindowlet] Minor error recalculating graph states. Stack trace follows");
            HeadwayLogger.logStackTrace(ex);
          }
        }

      } else {

        if (!e.isSecondary()) {
          // A notice that is neither primary nor secondary is logged but then handled like a
          // secondary one: the subject is recommitted and the graph rebuilt on a background job.
          HeadwayLogger.info("[GraphWindowlet] Unexpected decoration flag ");
        }
        // recalc and rebuild the graph in the background
        subject.commit();

        (new GraphJobLauncher(this, subject)).start();

      }

      // Panes hear of repaints only while a subject exists.
      for (int _i = 0; _i < panes.length; _i++) {
        panes[_i].onNavigate(v, e);
      }

    }

  }

  @Override
  public void onNavigate(GraphRequest itemSelection) {

    ((PiccoloGraphView) diagramPane.getGraph()).getSettings().apply(browser.getApplication());

    // Requests whose source is one of this windowlet's own panes are skipped, so a pane's own
    // broadcast is not handled again as navigation.
    if (itemSelection.getSource() instanceof GraphViewController) {
      return;
    }

    // ignore explorer updates
    if (itemSelection.getSource() instanceof com.miretra.seaview.browser.windowlets.composition.GraphExplorerWindowlet) {
      return;
    }

    // find the subject
    Partition _subject = findSubject(itemSelection);

    // An equal subject does nothing, so repeating a request for the subject already shown does not
    // restart the graph job.
    if (_subject != null && !_subject.equals(subject)) {

      subject = _subject;

      // Identity test: only the shared null-provider instance takes this branch.
      if (subject == NullGraphProvider.getInstance()) {
        updateTitle(getCaption());
        messagePane.messageLabel.setText("");
        setActivePane(messagePane);

      } else {

        refreshTitle();

        // tell the settings panel about the subject's scope
        if (isSelectionAware()) {
          graphSettings.setFocusNode(_subject.getSource());
        }

        // recalculate data ..
        (new GraphJobLauncher(this, _subject)).start();
      }

    } else if (_subject == null) {

      // The title shows only the caption, and the message pane shows getEmptyMessage, which is
      // empty unless a subclass overrides it.
      subject = null;

      updateTitle(getCaption());

      messagePane.messageLabel.setText(getEmptyMessage());
      setActivePane(messagePane);

    }

  }

  /**
   * Message to display in the graph panel when blank.
   */
  protected String getEmptyMessage() {
    return "";
  }

  protected boolean isFilterable() {
    return true;
  }

  protected String getSettingsKey() {
    return browser.getCurrentModel().getFullName();
  }

  /**
   * <p>
   * Keep the title bar sync'd with changes to the model/subject.
   * </p>
   */
  private void refreshTitle() {

    updateTitle(getTitle());

  }

  /**
   * the title.
   */
  @Override
  public String getTitle() {

    // Example: a subject whose toString is app.core gives "Dependency graph: app.core"; with no
    // subject or the null provider only the caption remains.
    StringBuffer _sb = new StringBuffer(this.getCaption());

    if (subject != null && subject != NullGraphProvider.getInstance()) {
      _sb.append(": ").append(subject);
    }

    return _sb.toString();

  }

  public GraphViewController getDiagramView() {
    return diagramPane;
  }

  public GraphViewController getMatrixView() {
    return matrixPane;
  }

  /**
   * @return The current subject.
   */
  @Override
  public Partition getSubject() {
    return subject;
  }

  /**
   * Called by a pane on every mouse press over its canvas: activates this windowlet.
   */
  @Override
  public void refresh() {
    activate();
  }

  /**
   * Called by a pane whose selection names a layer; handled as a layer selection.
   */
  @Override
  public void select(HiNode node) {
    onLayerSelected(node);
  }

  /**
   * Called by a pane when its selection changed, so the toolbar state follows it.
   */
  @Override
  public void reset() {
    refreshState();
  }

  // -------------------- menus ---------------------------

  @Override
  public void addItems(JPopupMenu menu, PopupContext mme) {
    // The pane's action is offered in the popup only while a diagram or matrix pane is active, not
    // while the message pane is shown.
    if (activePane == currentDiagram) {
      menu.add(currentDiagram.paneActions.getAction());
    }
  }

  @Override
  public void save(Options options){
    // Per-windowlet settings live under the frame id, while the size thresholds go to a single
    // graph-thresholds group.
    Options windowletOptions = options.getOptions(this.getFrameId());
    if (this.isPartitionable()) {
        windowletOptions.setInt("partitioner", partitionControl.getSelectedIndex());
    }
    
    // Records whether the last diagram-type pane was the matrix pane; restore reads it to choose
    // the starting view.
    windowletOptions.setBoolean("matrix", currentDiagram == matrixPane);
      
    for (int _i = 0; _i < panes.length; _i++) {
        panes[_i].saveOptions(windowletOptions);
      }
      
    
    Options thresholdOptions = options.getOptions("graph-thresholds");
    thresholdOptions.setInt("max-model-nodes", this.maxModelNodes);
    thresholdOptions.setInt("max-diagram-edges-partitioned", diagramPane.getEdgeCount(true));
    thresholdOptions.setInt("max-diagram-edges-unpartitioned", diagramPane.getEdgeCount(false));
  }
  
  @Override
  public void restore(Options options){
    Options windowletOptions = options.getOptions(this.getFrameId());
    
 
    if (this.isPartitionable()) {

      // Defaults to the first partitioner when nothing was saved.
      partitionControl.setSelectedIndex(windowletOptions.getInt("partitioner", 0));

    }
    
    if (windowletOptions.getBoolean("matrix", false)) {

      // The matrix pane is selected before the panes restore their own options.
      actionGroup.select(matrixPane);

      // if there is no view tree we have to force it
      if (getCurrentView() == null) {
        viewTreeCleared( (HierarchyModel) null);
      }

    }
    
    
    for (int _i = 0; _i < panes.length; _i++) {
    panes[_i].restoreOptions(windowletOptions);
    }
    
    
    Options thresholdOptions = options.getOptions("graph-thresholds");
    // Saved thresholds are read first, with 500 and 300 as the edge defaults. They are replaced
    // below unless custom sizing is on.
    maxModelNodes = thresholdOptions.getInt("max-model-nodes", maxModelNodes);
    diagramPane.setEdgeCount(true, thresholdOptions.getInt("max-diagram-edges-partitioned", 500));
    diagramPane.setEdgeCount(false, thresholdOptions.getInt("max-diagram-edges-unpartitioned", 300));

    boolean useCustomGraphSizes = thresholdOptions.getBoolean("use-custom-graph-sizing", false);
    // Writing the flag back leaves it in the options object, false when it was absent.
    thresholdOptions.setBoolean("use-custom-graph-sizing", useCustomGraphSizes);
    //If there are no custom graph sizes then estimate good values
    if (!useCustomGraphSizes) {
      HeadwayLogger.info("Max memory " + Runtime.getRuntime().maxMemory()/1024/1024 + "MB");      
      // Worked example: with a 1024 MB heap, maxModelNodes becomes 2048, partitioned edges 1024/2
      // = 512, and unpartitioned edges 1024/3.33 truncated to 307.
      maxModelNodes = (int) (Runtime.getRuntime().maxMemory()/1024/1024);
      maxModelNodes *= 2;
      HeadwayLogger.info("Max graph size is set to = " + maxModelNodes);
      int MAX_DIAGRAM_EDGES_PARTITINED = (int) (Runtime.getRuntime().maxMemory()/1024/1024/2);
      int MAX_DIAGRAM_EDGES_UNPARTITINED = (int) (Runtime.getRuntime().maxMemory()/1024/1024/3.33);
         
      diagramPane.setEdgeCount(true, MAX_DIAGRAM_EDGES_PARTITINED);
      diagramPane.setEdgeCount(false, MAX_DIAGRAM_EDGES_UNPARTITINED);
      
      HeadwayLogger.info("max-diagram-edges-partitioned = " + MAX_DIAGRAM_EDGES_PARTITINED);
      HeadwayLogger.info("max-diagram-edges-unpartitioned = " + MAX_DIAGRAM_EDGES_UNPARTITINED);
    }
    
  }
  
}

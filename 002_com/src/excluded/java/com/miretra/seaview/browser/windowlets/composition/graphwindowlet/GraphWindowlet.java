/*
 * Abstract graph window that keeps one subject graph and shows it through three modes, a diagram,
 * a matrix and a message label, swapping the chosen mode's component into a single content panel.
 * A toggle-button group picks the mode, and the partition choices, copy, export and options menu
 * on the toolbar act on it. Graph requests from elsewhere become a subject through the subclass's
 * buildSubject and are built on a background thread. Model open, change and close events go to
 * every mode. All modes share one diagram selection, and the view choice, partition index and
 * graph size limits are saved and restored.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.HiModel;
import com.miretra.foundation.model.GraphSubject;
import com.miretra.foundation.model.SubjectNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.Contents;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewUpdate;
import com.miretra.seaview.browser.common.NodeRenderer;
import com.miretra.seaview.browser.common.NullGraphProvider;
import com.miretra.seaview.browser.common.ShowSourceMenu;
import com.miretra.seaview.browser.common.collab.CollabController;
import com.miretra.seaview.browser.common.collab.CollabView;
import com.miretra.seaview.browser.common.menus.NodeMenuContributor;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.seaview.browser.windowlets.composition.CompositionControls;
import com.miretra.seaview.browser.windowlets.composition.GraphExplorerWindowlet;
import com.miretra.util.properties.Options;
import com.miretra.util.properties.OptionsListener;
import com.miretra.widgets.action.ActionButtonGroup;
import com.miretra.widgets.actions.ActionChooser;
import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.actions.ButtonGroupListener;
import com.miretra.widgets.actions.ChoiceListener;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.diagram.Diagram;
import com.miretra.widgets.diagram.DiagramSelection;
import com.miretra.widgets.birdseye.GraphView;
import com.miretra.widgets.panels.DiagramCellPanel;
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

import org.jdom.Element;

/**
 * Generic windowlet for showing graphs. Has optional support for partitioning.
 * 
 */
public abstract class GraphWindowlet extends Windowlet implements 

  GraphHost,
  
  SelectionHandler,
  
  OptionsListener,
  
  ChoiceListener,
  
  ButtonGroupListener,
  
  PopupContributor {

  
  /**
   * Holds whichever mode component is current; getComponent always returns this panel, so
   * switching modes changes only its content.
   */
  protected final DiagramCellPanel contentPanel;

  /**
   * The diagram mode; it also holds the diagram edge-count limits that beforeSave writes and
   * loadFrom sets.
   */
  protected final DiagramViewBase diagramWindowlet;  
  
  protected final MatrixModeWindowlet matrixWindowlet;

  protected final MessageModeWindowlet messageWindowlet;

  /**
   * All three modes in a fixed order: diagram, matrix, message. Model events and property load and
   * save reach them in that order.
   */
  protected final GraphViewBase_Abstract[] modes;

  /**
   * Shared node renderer; the matrix mode uses it to size its header cells, and when isCustomSized
   * is true its scope follows the current subject.
   */
  protected final NodeRenderer cellSizer;

  /**
   * One selection per regional controller, shared by every mode, the partition choice and the
   * state listener.
   */
  protected final DiagramSelection selection;


  /**
   * Its selected value is the subject node applied to the current diagram; it gets the
   * auto-partition choice only when supportsPartitioning is true.
   */
  protected final ActionChooser partitioner;

  /**
   * Null unless extra controls are enabled and the project has a baseline.
   */
  protected final BoundActionHandler extraControls;

  /**
   * Toolbar components in display order; built once at the end of the constructor, then enabled or
   * disabled together by setCurrentMode.
   */
  private final Component[] toolbarItems;
  /**
   * Emptied and refilled by the current mode each time the mode changes.
   */
  private final JMenu optionsMenu;

  /**
   * Maps each view toggle button to its mode; package-visible so the export action can read the
   * chosen mode.
   */
  final ActionButtonGroup viewGroup;

  /**
   * Null until the constructor selects the diagram mode.
   */
  private GraphViewBase_Abstract currentMode;
  
  // the last diagram mode that was shown
  DiagramModeWindowlet lastDiagram;

  /**
   * Null when no graph is requested; it may also hold the NullGraphProvider instance, which is
   * treated as nothing to show.
   */
  protected GraphSubject currentSubject;


  /**
   * Default node limit; loadFrom replaces it, either from the saved options or from the available
   * memory.
   */
  int maxModelNodes = 2400;
  

  public GraphWindowlet(RegionalController controller, 
                        Element settings, 
                        String key) {

    super(controller, settings, true);

    selection = DiagramSelection.forController(controller);
    optionsMenu = createMenu("Options");

    // The second argument is the negation of isCustomSized, which runs here during construction,
    // before any subclass fields are initialised, so subclasses must answer it without relying on
    // their own fields.
    cellSizer = new NodeRenderer(browserController, !isCustomSized(), false);

    CollabView collabView = null;
    // Only custom-panel windowlets get a collaboration view; otherwise null is passed to the
    // diagram view. The CollabController is created for its side effects and is not kept.
    if (usesCustomPanel()) {
      collabView = new CollabView();
      collabView.setPreferredSize(new Dimension(12, 200));
      collabView.setBackground(Color.WHITE);
      new CollabController(
          controller, collabView); 
    }
    diagramWindowlet = new DiagramView(
                           this, 
                           controller, 
                           selection, 
                           key, 
                           collabView, 
                           getLayoutMode(), 
                           cellSizer, 
                           popupHandler, 
                           isAutoRefresh());


    // Model selections in the diagram are reported back to this windowlet, whose subclass supplies
    // onModelSelected.
    diagramWindowlet.setSelectionHandler(this);

    matrixWindowlet = new MatrixModeWindowlet(
                           this, 
                           controller, 
                           selection, 
                           cellSizer, 
                           popupHandler);
    
    messageWindowlet = new MessageModeWindowlet(this, controller);

    modes = 
      new GraphViewBase_Abstract[] { 
        diagramWindowlet, 
        matrixWindowlet, 
        messageWindowlet };


    contentPanel = new DiagramCellPanel();

    // The chooser reports each change to choiceChanged.
    partitioner = new ActionChooser(this);

    if (supportsPartitioning()) {

      // The auto-partition choice carries the selection's partition target as its value, and
      // getSelectedNode later casts that value to SubjectNode.
      partitioner.addChoice(
          browserController.getWorkbench().getActionFactory().create(
              "Auto-partition", 
              "magic.gif"), 
          selection.getPartitionTarget());

    }

    // Runs after the built-in choice is added, so a subclass can add more choices. It also runs
    // before the toolbar list is built, so the loop below picks those choices up.
    configureToolbar(browserController, partitioner);

    // Selecting a button calls selectionChanged with the mode registered for that button.
    viewGroup = new ActionButtonGroup(this);

    // Collects toolbar entries in display order; each JSeparator entry becomes a toolbar separator
    // instead of being added as a component.
    List items = new ArrayList();
    // Subclass entries come first, ahead of the "Show as" label and the view buttons.
    populateToolbar(items);
    items.add(new JLabel("Show as "));

    items.add(addViewButton(viewGroup, diagramWindowlet, "Show diagram", 
        "graph.gif", "Show graph as diagram"));

    items.add(addViewButton(viewGroup, matrixWindowlet, "Show matrix", 
        "matrix.gif", "Show graph as matrix"));
    
    // if supported, show the partitioner and its controls
    if (supportsPartitioning()) {

      items.add(new JSeparator());
      
      for (int i = 0; i < partitioner.getChoiceCount(); i++) {
        items.add(partitioner.getChoiceComponent(i));
      }
      
    }
    
    
    // Both conditions must hold; otherwise extraControls stays null.
    if (hasExtraControls() && browserController.getSession().getProject().getBaseline() != null) {
      
      items.add(new JSeparator());

      extraControls =  
        new CompositionControls(controller, selection, cellSizer);
  
      items.add(
          browserController.getWorkbench().getButtonFactory().createButton(
              extraControls.getAction()));
      
    } else {

      extraControls = null;
      
    }
    

    
    items.add(new JSeparator());

    // The copy button exports the last shown diagram mode's image through CopyToClipboardAction.
    HandledAction copyAction = 
      this.browserController.getWorkbench().getActionFactory().create("Copy to clipboard", "copy.gif");
    
    copyAction.setHandler(new CopyToClipboardAction(this));
    
    items.add(
        this.browserController.getWorkbench().getButtonFactory().createButton(copyAction));

    items.add(new JSeparator());

    items.add(createExportButton());

    items.add(new JSeparator());

    items.add(optionsMenu);


    
    toolbarItems = new Component[items.size()];
    items.toArray(toolbarItems); 

    for (int i = 0; i < toolbarItems.length - 1; i++) {
      
      if (toolbarItems[i] instanceof JSeparator) {
        toolbar.addSeparator();
      } else {
        toolbar.add(toolbarItems[i]);
      }
      
    }

    // this will change the current mode and refresh the graph
    viewGroup.select(diagramWindowlet);

    // Applies a null model so the windowlet starts without one; viewGroup.select above has already
    // set currentMode and lastDiagram.
    applyModel((HiModel)null);

    // Runs once here; later calls come from GraphStateListener on each diagram update.
    this.updateControls();
        
    selection.addListener(new GraphStateListener(this));

    // Adds node menu entries for this windowlet to the shared popup handler, alongside the
    // show-source contributor added below.
    popupHandler.addContributor(
        new NodeMenuContributor(
            controller, this));
    
    // allow to show source in code viewer
    popupHandler.addContributor(new ShowSourceMenu(controller, this));
    
  }

  /**
   * Creates a toggle button for a mode, registers it in the group with the mode as its value and
   * adds it to the toolbar. The button is also returned for the toolbar item list.
   */
  private AbstractButton addViewButton(
      ActionButtonGroup group, 
      GraphViewBase_Abstract mode, 
      String name, 
      String iconName, 
      String hint) {

    HandledAction action = 
      this.browserController.getWorkbench().getActionFactory().create(name, iconName, hint);

    AbstractButton b = this.browserController.getWorkbench().getButtonFactory().createToggleButton(action);
    
    group.addButton(b, mode);

    toolbar.add(b); 

    return b;
    
  }

  /**
   * Creates the export button; its handler saves the image of the mode chosen in viewGroup.
   */
  private AbstractButton createExportButton() {

    HandledAction action = 
      this.browserController.getWorkbench().getActionFactory().create("Export...", "export.gif");

    action.setHandler(new ExportAction(this));
    
    return this.browserController.getWorkbench().getButtonFactory().createButton(action);

  }

  /**
   * Allows the subclass to configure the partitioner as desired. 
   */
  protected void configureToolbar(BrowserController controller, ActionChooser partitioner) {
    // do nothing
  }

  /**
   * Hook for subclasses to add toolbar components; anything added here appears before the view
   * buttons.
   */
  protected void populateToolbar(List items) {
    // do nothing
  }

  /**
   * Read in the constructor, beforeSave and loadFrom; the partition index is saved and restored
   * only when it returns true.
   */
  protected boolean supportsPartitioning() {
    return true;
  }

  /**
   * Together with a project baseline, this enables the composition controls button.
   */
  protected boolean hasExtraControls() {
    return true;
  }

  /**
   * Does nothing by default, allows subclasses to customise the partitioner.
   * 
   * @param root
   *            the subject node
   */
  protected void onSubjectChanged(SubjectNode root) {
    // do nothing
  }

  /**
   * Called after construction and whenever the diagram selection reports a change.
   * Does nothing by default.
   */
  protected void updateControls() {
    // do nothing
  }

  /**
   * Pushes the newly chosen partition node onto the current diagram as its subject node.
   */
  @Override
  public void choiceChanged(ActionChooser chooser) {

    Diagram diagram = selection.getDiagram();
    
    // not yet fully initialised ...
    if (diagram != null) {
      diagram.setSubjectNode(getSelectedNode());
    }

  }

  /**
   * Casts the chooser's selected value, so every choice must carry a SubjectNode or null.
   */
  public SubjectNode getSelectedNode() {
    return (SubjectNode)partitioner.getSelectedValue();
  }

  /**
   * Layout mode passed to the diagram view at construction.
   */
  protected int getLayoutMode() {
    return 1;
  }

  /**
   * Auto-refresh flag passed to the diagram view at construction.
   */
  protected boolean isAutoRefresh() {
    return true;
  }

  
  /**
   * info is the mode object registered with the button in addViewButton.
   */
  @Override
  public final void selectionChanged(Object info) {
    
    setCurrentMode((GraphViewBase_Abstract)info);

  }
  
  
  /**
   * Called by e.g. {@link #selectionChanged(Object)}, or directly after a new graph has
   * been loaded and the appropriate mode is known.  Ensures the diagram panel
   * contains the current mode's component.
   * 
   * @param newMode
   */
  private void setCurrentMode(GraphViewBase_Abstract newMode) {
  
    // Reselecting the mode already shown does no work, so the options menu and the content are not
    // rebuilt.
    if (currentMode == newMode) {
      return; // mode already shown
    }

    currentMode = newMode;

    // lastDiagram stays on the previous diagram mode while the message mode is shown, so export,
    // copy and the saved "matrix" flag keep referring to it.
    if (currentMode instanceof DiagramModeWindowlet) {
      this.lastDiagram = (DiagramModeWindowlet)currentMode;
    }
    

    updateTitle();

    // Toolbar items are enabled only for diagram modes; switching to the message mode disables all
    // of them.
    boolean b = currentMode instanceof DiagramModeWindowlet;
    
    for (int i = 0; i < toolbarItems.length; i++) {
      toolbarItems[i].setEnabled(b);
    }

    // The mode is updated before its component is placed in the content panel.
    currentMode.update();
    contentPanel.setContent(currentMode.getComponent());

    // Menu items come from the new mode only: the matrix mode adds its auto-fit check box, and the
    // message mode adds nothing.
    optionsMenu.removeAll();
    currentMode.addMenuItems(optionsMenu);

    refresh();
    
  }

  @Override
  public final Component getComponent() {
    return contentPanel;
  }

  @Override
  public String getBaseTitle() {
    return "Dependency graph";
  }


  /**
   * Delegates to the current mode; the message mode returns null.
   */
  @Override
  public final Contents getContents() {
    return currentMode.getContents();
  }

  /**
   * Also decides whether cellSizer's scope tracks the current subject.
   */
  protected abstract boolean isCustomSized();

  /**
   * When true, a collaboration view is created and given to the diagram view.
   */
  protected abstract boolean usesCustomPanel();
  
  
  /**
   * Turns a graph request into a subject. Returning null shows the empty message, and returning
   * NullGraphProvider's instance shows a blank message.
   */
  protected abstract GraphSubject buildSubject(GraphRequest gre);



  /**
   * Pushes the current model onto all modes.
   */
  @Override
  protected final void onModelSet(HiModel m) {
    
    // Each mode receives the model in the fixed order of modes.
    for (int i = 0; i < modes.length; i++) {
      modes[i].modelOpened(m);
    }

    ((GraphView)diagramWindowlet.getDiagram())
      .getCanvas()
      .applySettings(browserController.getWorkbench().getDiagramSettings());

  }

  /**
   * Clears the current subject and shows the empty message view.
   */
  @Override
  protected void onModelCleared(HiModel m) {
    
    // Clearing the subject first makes getTitle fall back to the base title when updateTitle runs
    // below.
    currentSubject = null;

    selection.setGraph((Graph)null);

    for (int i = 0; i < modes.length; i++) {
      modes[i].modelClosed(m);
    }

    // use messages view window for empty view
    messageWindowlet.messageLabel.setText(null);
    // The label is emptied before the switch, so a cleared model shows a blank message view.
    setCurrentMode(messageWindowlet);

    
    onSubjectChanged(null);

    updateTitle();
    
    // Only custom-sized windowlets scope the cell sizer, so only they reset it.
    if (isCustomSized()) {
      cellSizer.setScope(null);
    }

  }

  /**
   * Called on windowlet close.
   */
  @Override
  protected final void onClose(HiModel m) {
    // Closing is handled as a model clear.
    onModelCleared(m);
  }


  @Override
  protected final void onModelChanged(HiModel m, ViewUpdate update) {

    super.onModelChanged(m, update);
    
    // With no subject there is nothing to rebuild, and the modes are not notified either.
    if (currentSubject == null) {
      return;
    }

    // A lightweight update touches only graph states. When it is a state update and a diagram
    // exists, the subject graph is recomputed and set on the diagram synchronously, and any
    // failure is logged instead of thrown.
    if (update.isLightweight()) {

      if (update.isStateUpdate()) {

        if (selection.getDiagram() != null) {          
          currentSubject.invalidate();
          Graph cg = currentSubject.getGraph();
          try {
            selection.getDiagram().setGraph(cg);
          } catch (Exception e) {
            HeadwayLogger.info("[GraphWindowlet] Minor error recalculating graph states. Stack trace follows");
            HeadwayLogger.logStackTrace(e);
          }
        }
        
      }


    } else {

      // A non-lightweight update is expected to carry the decoration flag; one without it is only
      // logged and is still processed.
      if (!update.isDecoration()) {
        HeadwayLogger.info("[GraphWindowlet] Unexpected decoration flag ");
      }
    
      // Any other update invalidates the subject and rebuilds its graph on a background thread.
      currentSubject.invalidate();

      new GraphBuildThread(
          this, 
          currentSubject).start();

    }

    // Modes are notified after the rebuild thread has been started, without waiting for it to
    // finish.
    for (int i = 0; i < modes.length; i++) {
      modes[i].modelChanged(m, update);
    }

  }

  /**
   * Reacts to graph requests by building a new subject via {@link #buildSubject(GraphRequest)}.
   */
  @Override
  public void handleGraphRequest(GraphRequest gre) {

    // if graph request came from here then ignore it
    if (gre.getSource() instanceof GraphViewBase_Abstract) {
      return;
    }
    
    // Requests from the graph explorer are ignored as well. Requests from any mode, including the
    // ones DiagramModeWindowlet fires, already returned above.
    if (gre.getSource() instanceof GraphExplorerWindowlet) {
    
      return;      
    }
    
    GraphSubject subject = buildSubject(gre);
    
    // Null clears the subject and shows getEmptyMessage in the message mode. A subject equal to
    // the current one is ignored, so repeated requests do not trigger rebuilds.
    if (subject == null || subject.equals(currentSubject)) {

      if (subject == null) {
        
        currentSubject = null;
        setTitle(getBaseTitle());

        messageWindowlet.messageLabel.setText(getEmptyMessage());
        setCurrentMode(messageWindowlet);        
        
      } 
      
      return;

    }
 
    currentSubject = subject;
    
    // Identity check against the shared NullGraphProvider instance; that instance stays as the
    // current subject, but only a blank message is shown.
    if (currentSubject == NullGraphProvider.getInstance()) {

      
      setTitle(getBaseTitle());
      messageWindowlet.messageLabel.setText("");
      setCurrentMode(messageWindowlet);

      return;
      
    }

    updateTitle();

    // Custom-sized windowlets scope the cell sizer to the new subject.
    if (isCustomSized()) {
      cellSizer.setScope(subject.getScope());
    }
    
    // build the subject graph in the background
    new GraphBuildThread(this, subject).start();
    
  }
  
  /**
   * Text shown when buildSubject returns null.
   */
  protected String getEmptyMessage() {
    return "";
  }
  

  protected boolean isEnabledByDefault() {
    return true;
  }

  
  /**
   * Project name of the current session.
   */
  protected String getDefaultTitle() {
    return regionalController.getBrowserController().getSession().getProject().getName();
  }
  
  
  private void updateTitle() {
    this.setTitle(getTitle());    
  }

  /**
   * Appends the subject's string form unless there is no subject or it is the null provider. For a
   * subject that prints as "core", the default title is "Dependency graph: core".
   */
  @Override
  public String getTitle() {

    StringBuffer title = new StringBuffer(getBaseTitle());

    if (currentSubject != null && currentSubject != NullGraphProvider.getInstance()) {
      title.append(": ").append(currentSubject);

    }

    return title.toString();
  }

  public GraphViewBase_Abstract getDiagramMode() {
    return diagramWindowlet;
  }
  
  public GraphViewBase_Abstract getMatrixMode() {
    return matrixWindowlet;
  }

  /**
   * The current subject; the diagram modes read its scope when they fire graph requests.
   */
  @Override
  public GraphSubject getGraphSource() {
    return currentSubject;
  }

  
  /**
   * The diagram image popup action is offered only while a diagram mode is showing, because only
   * then does lastDiagram equal currentMode.
   */
  @Override
  public void addItems(JPopupMenu menu, PopupContext context) {

    if (currentMode == lastDiagram) {
      menu.add(lastDiagram.actions.getPopupAction());
    }
    
  }
  

  @Override
  public void beforeSave(Options options) {

    // Per-windowlet settings go in a section named by the settings key; the thresholds go in the
    // shared "graph-thresholds" section.
    Options o = options.section(getSettingsKey());

    if (supportsPartitioning()) {

      o.putInt("partitioner", partitioner.getSelectedIndex());

    }
    
    // True when the last diagram mode shown was the matrix, so showing the message mode never
    // changes what is saved.
    o.putBoolean("matrix", lastDiagram == matrixWindowlet);

    for (int i = 0; i < modes.length; i++) {
      modes[i].saveProperties(o);
    }

    Options thresholds = options.section("graph-thresholds");
    /** Number of nodes for the given model */
    thresholds.putInt("max-model-nodes", maxModelNodes);
    /** Number of edges for the given diagram: partitioned diagram */
    thresholds.putInt("max-diagram-edges-partitioned", 
        diagramWindowlet.getLevel(true));
    /** Number of edges for the given diagram: unpartitioned diagram*/
    thresholds.putInt("max-diagram-edges-unpartitioned",
        diagramWindowlet.getLevel(false));
  }

  @Override
  public void loadFrom(Options options) {

    Options o = options.section(getSettingsKey());

    if (supportsPartitioning()) {
      partitioner.setSelectedIndex(o.getInt("partitioner", 0));
    }

    // Restores the matrix view; with no model loaded, the null model is applied again after the
    // switch.
    if (o.getBoolean("matrix", false)) {
      this.viewGroup.select(matrixWindowlet);
      if (regionalController.getModel() == null) {
        this.applyModel((HiModel)null);
      }
    }


    // Each mode reads its own keys, such as the matrix mode's auto-fit flag.
    for (int i = 0; i < modes.length; i++) {
      modes[i].loadProperties(o);
    }
    
    Options thresholds = options.section("graph-thresholds");
    
    /** Number of nodes for the given model */
    maxModelNodes = thresholds.getInt("max-model-nodes", maxModelNodes);
    /** Number of edges for the given diagram: partitioned diagram */
    diagramWindowlet.setLevel(true,
        thresholds.getInt("max-diagram-edges-partitioned", 500));
    /** Number of edges for the given diagram: unpartitioned diagram*/
    diagramWindowlet.setLevel(false,
        thresholds.getInt("max-diagram-edges-unpartitioned", 300));

    // optionally derive the graph size limits from the available memory
    boolean useCustomGraphSizing = thresholds.getBoolean("use-custom-graph-sizing", false);
    // Writes the flag back into the thresholds section, so it is present there even when it was
    // missing.
    thresholds.putBoolean("use-custom-graph-sizing", useCustomGraphSizing);

    // Unless custom sizing is on, limits derived from memory replace the values just loaded. With
    // a 1024 MB heap limit this gives 2048 model nodes, 512 partitioned edges and (int)(1024 /
    // 3.33) = 307 unpartitioned edges.
    if (!useCustomGraphSizing) {
      HeadwayLogger.info("Max memory " + Runtime.getRuntime().maxMemory() / 1024 / 1024 + "MB");
      // maxMemory is in bytes; dividing by 1024 twice gives whole megabytes.
      maxModelNodes = (int)(Runtime.getRuntime().maxMemory() / 1024/ 1024 );
      maxModelNodes = 2*maxModelNodes;
      HeadwayLogger.info("Max graph size is set to = "+ maxModelNodes);
      int maxDiagramPartitioned = (int)(Runtime.getRuntime().maxMemory() / 1024/ 1024 / 2) ;
      int maxDiagramUnpartitioned = (int)(Runtime.getRuntime().maxMemory() / 1024/ 1024 / 3.33) ;

      diagramWindowlet.setLevel(true, maxDiagramPartitioned);
      diagramWindowlet.setLevel(false, maxDiagramUnpartitioned);
      HeadwayLogger.info("max-diagram-edges-partitioned = " + maxDiagramPartitioned);
      HeadwayLogger.info("max-diagram-edges-unpartitioned = " + maxDiagramUnpartitioned);
    }
  }

}

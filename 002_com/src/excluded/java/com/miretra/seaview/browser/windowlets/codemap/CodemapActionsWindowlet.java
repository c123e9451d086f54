/*
 * Shows, in three tabs of one tabbed pane, the action list, refactorings and class-to-container
 * map that the session's model info holds for the open model, plus a toolbar export action. The
 * windowlet lifecycle drives it: attachModel subscribes to layering changes, loads all three
 * tables and enables export, and detachModel undoes each of these steps. Layer changes and project
 * refreshes reload the tables from the session's current model. Every project event also
 * recomputes the title from the session state.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.layering.LayeringListener;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.model.HiModel;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.model.entries.NodeReference;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ContentList;
import com.miretra.seaview.browser.Contents;
import com.miretra.seaview.browser.ContextProvider;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewUpdate;
import com.miretra.seaview.browser.common.ExportImageAction;
import com.miretra.seaview.browser.windowlets.Settings;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.widgets.grid.GridTable;
import com.miretra.widgets.grid.GridTableModel;
import com.miretra.widgets.frames.PerspectiveFrame;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;

import org.jdom.Element;

/**
 * <code>CodemapActionsWindowlet</code> is a window extension for the
 * dependency browser providing three views of actions performed on a model
 * during creation (if known): the actual <i>action list</i> view, listing
 * actions performed in the order they were performed; a view listing <i>
 * implementation-level refactorings</i>- that is, actions occurring after
 * the fact that moved existing model elements about; and a mapping of
 * classes to their logical-level containers as determined by each
 * model-manipulating action.
 *
 */
public class CodemapActionsWindowlet extends Windowlet implements
    LayeringListener, ContextProvider {

  private JTabbedPane tabbedPane = new JTabbedPane();
  private GridTable actionTable = new GridTable();
  private GridTableModel actionModel = new GridTableModel();
  private GridTable mapTable = new GridTable();
  private GridTableModel mapModel = new GridTableModel();
  private GridTable refactoringTable = new GridTable();
  private GridTableModel refactoringModel = new GridTableModel();
  /**
   * Reset to null by clearSelection and detachModel. When it is non-null, onLayerChanged detaches
   * it before reloading, so the tables are emptied first.
   */
  private CodemapSelection lastAction;

  /**
   * Enabled in attachModel and disabled in detachModel, so export is offered only while a model is
   * attached.
   */
  private ExportImageAction toolbar;

  /**
   * Constructs the windowlet.
   */
  public CodemapActionsWindowlet(RegionalController regionalController, Element settings) {
    super(regionalController, settings);
    // Host project events arrive through the on* handlers below. Most of them only refresh the
    // title, and onRefreshed also reloads the tables.
    regionalController.getHost().addListener(this);

    // NOTE invisible horizontal scrollbar is annoying
    this.actionTable.getScrollPane()
        .setHorizontalScrollBarPolicy(
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    // All three tables get an always-visible horizontal scrollbar, so wide rows stay reachable
    // whichever tab is shown.
    this.mapTable.getScrollPane().setHorizontalScrollBarPolicy(
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    this.refactoringTable.getScrollPane().setHorizontalScrollBarPolicy(
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

    // allow action selections lead to graphs
    this.actionTable.addMouseListener(new ActionTableMouseHandler(this));

    // The key handler gets the active window only when it is a Settings instance, and gets null
    // otherwise. This is evaluated once, at construction time.
    Settings settingsWindow = (regionalController.getHost().getWindowManager().getActiveWindow() instanceof Settings
        ? (Settings) regionalController.getHost().getWindowManager().getActiveWindow() : null);
    this.actionTable.addKeyListener(new ActionTableKeyHandler(this, settingsWindow));

    this.tabbedPane.addTab("Action list", null, this.actionTable.getScrollPane(),
        "Complete sequential list of all actions performed to create the model");

    this.tabbedPane.addTab("Refactorings", null,
        this.refactoringTable.getScrollPane(),
        "List of implementation-level refactoring actions performed on model");

    // The third tab is named after the model type's first container name, so a type whose first
    // container is "Module" gives a tab called "Module map".
    this.tabbedPane.addTab(this.controller.getConfiguration().getModelType().getContainerNames()[0] + " map", null,
        this.mapTable.getScrollPane(),
        "A map of classes to their logical-level container in the model");

    //toolbar
    this.toolbar = new ActionListExportAction(this.controller);
    getToolBar().add(this.toolbar.getAction());
  }

  @Override
  public String getTitle() {
    return "Actions";
  }

  @Override
  public Component getComponent() {
    return this.tabbedPane;
  }

  /*
   * Loads the action lists held for <i>hmodel</i> into the
   *  table models and updates the views.
   */
  private void updateTables(HiModel hmodel, boolean fullRefresh) {

    // update action model
    this.controller.getSession().setModel(hmodel);

    // The default workspace rows are applied first, so a closed session still shows defaults
    // rather than the previous model's rows.
    this.actionModel.setRows(this.controller.getWorkspace().getDefaultRows());
    this.mapModel.setRows(this.controller.getWorkspace().getDefaultRows());
    this.refactoringModel.setRows(this.controller.getWorkspace().getDefaultRows());

    if (this.controller.getSession().getState().isOpen()) {
      // When the session state is open, the model info's own lists replace those defaults. The
      // models are then set on the tables again below so the views pick up the new rows.
      this.actionModel.setRows(this.controller.getSession().getState().getModelInfo().getActions());
      this.mapModel.setRows(this.controller.getSession().getState().getModelInfo().getClassMap());
      this.refactoringModel.setRows(this.controller.getSession().getState().getModelInfo().getRefactorings());
    }

    //update action table
    this.actionTable.setModel(this.actionModel);

    //update map table
    this.mapTable.setModel(this.mapModel);

    this.refactoringTable.setModel(this.refactoringModel);
  }

  // opens a graph for the node of a double-clicked action
  private void handleMouseClick(MouseEvent evt) {
    // Only a double-click with a selected row counts. The node comes from the action model's row
    // at the selected index, and a graph is requested only when that node exists and has a graph.
    if (evt.getClickCount() == 2 && this.actionTable.getSelectedRowCount() > 0) {
      HiNode node = this.actionModel.getRow(
          this.actionTable.getSelectedRow()).getNode();

      if (node != null && node.hasGraph())
        requestHandler.handle(new GraphRequest(this.actionTable, node));
    }
  }

  /**
   * @see com.miretra.foundation.layering.LayeringListener
   */
  @Override
  public void onLayerChanged(LayeringNode active) {

    // Detaching empties all three tables, removes this layering listener and disables export,
    // before the tables are reloaded from the session's current model.
    if (this.lastAction != null)
      detachModel(this.lastAction);

    // update all tables
    updateTables(controller.getSession().getModel(), false);

    // update title
    updateTitle();
  }

  /**
   * @see Windowlet
   */
  @Override
  protected void attachModel(HiModel hmodel) {
    // Subscribing to the layering manager is what makes later onLayerChanged calls reload the
    // tables.
    controller.getLayering().getManager().addListener(this);
    // create new table model and update view
    updateTables(hmodel, true);
    // update title
    updateTitle();

    this.toolbar.setEnabled(true);
  }

  /**
   * @see Windowlet
   */
  @Override
  protected void refreshView(HiModel hmodel, ViewUpdate viewUpdate) {

    // just update the title
    updateTitle();
  }

  /**
   * @see Windowlet
   */
  @Override
  protected void clearSelection(HiModel hmodel) {
    this.lastAction = null;

    // update title
    updateTitle();
  }

  /**
   * @see Windowlet
   */
  @Override
  protected void detachModel(HiModel hmodel) {
    // The manager may be null at detach time, so removal is guarded.
    if (controller.getLayering().getManager() != null)
      controller.getLayering().getManager().removeListener(this);

    //clear all tables
    this.actionModel.setRows(new ArrayList());
    // Each model gets a fresh empty list and is set on its table again, so none of the three views
    // keeps rows from the detached model.
    this.actionTable.setModel(this.actionModel);

    this.mapModel.setRows(new ArrayList());
    this.mapTable.setModel(this.mapModel);

    this.refactoringModel.setRows(new ArrayList());
    this.refactoringTable.setModel(this.refactoringModel);

    this.lastAction = null;

    // update title
    updateTitle();

    this.toolbar.setEnabled(false);
  }

  private void updateTitle() {
    if (this.titleBar != null) {
      if (this.controller.getSession() != null &&
          this.controller.getSession().getState() != null &&
          this.controller.getSession().getState().isOpen()) {
        String title = this.controller.getSession().getState().getModelInfo()
            .getName();
        // Names longer than 20 characters keep only their last 20, prefixed with "...". A
        // 25-character name becomes "..." plus characters 5 through 24.
        if (title.length() > 20)
          title = "..." + title.substring(title.length() - 20,
              title.length());
        // The "<html>" prefix makes the title bar render the text as HTML, giving for example
        // Actions for "name".
        this.titleBar.setTitle("<html>" + getTitle() + " for \"" +
            title + "\"");
      } else
        this.titleBar.setTitle(getTitle());
    }
  }

  @Override
  public void onSelectionChanged(GraphRequest linkEvent) {
  }

  /**
   * The selection is unwrapped to a node: a HiNode is returned as is, a NodeReference yields its
   * node field, and anything else yields null.
   */
  public HiNode getSelectedItem() {
    Object selected = getSelection();

    if (selected instanceof HiNode)
      return (HiNode) selected;
    else if (selected instanceof NodeReference)
      return ((NodeReference) selected).node;
    else
      return null;
  }

  @Override
  public Object getSelection() {
    return null;
  }

  @Override
  public Contents getContext() {
    // The browser context is built from whatever node getSelectedItem resolves.
    Contents ct = ContentList.forNode(getSelectedItem());
    return ct;
  }

  @Override
  public void onCreated(Project project) {
    updateTitle();
  }

  @Override
  public void onDeleted(Project project) {
    updateTitle();
  }

  @Override
  public void onChanged(Project project,
      Snapshot snapshot) {
    // update title
    updateTitle();
  }

  @Override
  public void onRenamed(Project project) {
    updateTitle();
  }

  @Override
  public void onMoved(Project project) {
    updateTitle();
  }

  /**
   * A project refresh is the only project event here that reloads the tables before updating the
   * title.
   */
  @Override
  public void onRefreshed(Project project) {
    // update tables and title
    updateTables(controller.getSession().getModel(), false);
    updateTitle();
  }

  @Override
  public void onClosing(Project project) {
    updateTitle();
  }

  @Override
  public void onFilterChanged(PerspectiveFrame filterFrame) {
    updateTitle();
  }

}

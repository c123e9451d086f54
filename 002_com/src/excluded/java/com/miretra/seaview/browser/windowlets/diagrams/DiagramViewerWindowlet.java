/*
 * Hosts an editable diagram in a windowlet: a DiagramCanvas wrapped in a DiagramEditor inside a
 * DiagramCellPanel, surrounded by a toolbar, a viewing-options menu and popup handlers. Navigation
 * requests and clears go through updateSelection, which swaps the panel between the canvas and a
 * no-diagrams label and moves this windowlet's edit-manager listener to the shown diagram. Edits
 * then arrive in applyEdit and canvas mouse events in the diagramItem callbacks, and both feed the
 * current selection into updateActions to set which actions are enabled. Viewing options are
 * written to and read from an options section named by getOptionsKey.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.brands.Branding;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.LayeringChange;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringListener;
import com.miretra.foundation.layering.commands.NotificationCommand;
import com.miretra.foundation.layering.commands.PhysicalExpandCommand;
import com.miretra.foundation.layering.commands.ViewStateCommand;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Unit;
import com.miretra.seaview.UnitEvent;
import com.miretra.seaview.browser.BrowserSession;
import com.miretra.seaview.browser.ContentList;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.UnitListener;
import com.miretra.seaview.browser.common.ShowSourceMenu;
import com.miretra.seaview.browser.common.tagging.TagPopupMenuHandler;
import com.miretra.seaview.pages.LayeringPanel;
import com.miretra.seaview.pages.PageProvider;
import com.miretra.util.properties.Options;
import com.miretra.util.properties.OptionsListener;
import com.miretra.widgets.action.ActionButtonGroup;
import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.action.SelectionTarget;
import com.miretra.widgets.layering.DiagramFactory;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.connector.DiagramActions;
import com.miretra.widgets.layering.connector.DiagramCanvas;
import com.miretra.widgets.layering.connector.DiagramEditor;
import com.miretra.widgets.layering.connector.DiagramItem;
import com.miretra.widgets.layering.connector.RowNode;
import com.miretra.widgets.panels.DiagramCellPanel;
import com.miretra.widgets.frames.PerspectiveFrame;

import java.awt.Component;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;

import org.jdom.Element;

public class DiagramViewerWindowlet
    extends com.miretra.seaview.browser.windowlets.Windowlet
    implements LayeringListener, UnitListener, OptionsListener, SelectionTarget, ILWModelListener<DiagramItem> {

  private final DiagramCellPanel container;
  private final DiagramEditor canvas;
  final DiagramCanvas diagramView;

  /**
   * Shown in place of the canvas when a visible request carries no diagram.
   */
  private final JLabel noDiagramsLabel;

  /**
   * Toolbar and menu actions bound to the canvas and editor; their enabled state follows each
   * selection passed to updateActions.
   */
  final DiagramActions actions;

  /**
   * Held as BoundActionHandler so that updateActions can set the enabled state of all three
   * together.
   */
  protected final BoundActionHandler exportAction;
  protected final BoundActionHandler zoomAction;
  protected final BoundActionHandler vendorAction;

  private final JMenu viewMenu;

  /**
   * Item last reported under the cursor; it is compared by identity and its toString is the
   * selected label.
   */
  private Object highlighted = null;

  private final JCheckBoxMenuItem showOverridesItem,
      showNodesItem, showViolationsItem,
      showIconsItem,
      showHoverDependenciesItem,
      disableUnassocItem,
      compressHorizontalItem,
      compressVerticalItem;

  private final JRadioButtonMenuItem showNameItem, showDescriptionItem,
      dependencyModeOneItem,
      dependencyModeZeroItem, dependencyModeTwoItem;

  /**
   * Drives the overview check box at the top of the viewing-options menu.
   */
  private final BirdsEyeToggle birdsEyeToggle;

  private final LayeringPanel _mLayeringPanel;

  /**
   * Handles double-clicks on diagram cells.
   */
  private DiagramCellActivator doubleClickHandler = new DiagramCellActivator(
      this);

  /**
   * Field initialisers, including the double-click handler above, run after the superclass
   * constructor and before the constructor body, so these handlers already exist when diagramView
   * is built and when updateActions first runs.
   */
  PhysicalExpandAction physicalExpandAction = new PhysicalExpandAction(this);
  LayoutActionHandler layoutAction = new LayoutActionHandler(this);
  SelectionActionHandler selectionAction =
      new SelectionActionHandler(this);

  private final boolean sharedFlag = false;

  public DiagramViewerWindowlet(RegionalController rc, Element element) {
    super(rc, element, true);
    rc.getBrowserController().addListener(this);

    BrowserSession bs = browserController.getSessionManager().getCurrentSession();

    _mLayeringPanel = new LayeringPanel(
        bs,
        browserController.getWorkbench().getPageContext(), true);

    // The layering panel gets the session as its page provider only when the session implements
    // PageProvider.
    if (bs instanceof PageProvider)
      _mLayeringPanel.setPageProvider(
          (PageProvider) bs);

    diagramView = new DiagramCanvas(null, doubleClickHandler, popupMenuManager,
        _mLayeringPanel, true,
        this);

    // Lets the diagramItem callbacks below receive the canvas's highlight, selection and
    // double-click events.
    diagramView.addListener(this);

    diagramView.install();

    // Swing shows tooltips only for components registered with the shared ToolTipManager.
    ToolTipManager.sharedInstance().registerComponent(diagramView);

    canvas = new DiagramEditor(diagramView, null, null);

    // Both the label and the editor are built up front; updateSelection later decides which one
    // the panel holds.
    noDiagramsLabel = new NoDiagramsLabel(this);
    container = new DiagramCellPanel();
    canvas.setBorder(BorderFactory.createEmptyBorder());
    container.setContent(canvas);

    actions = new DiagramActions(
        diagramView, canvas,
        browserController.getWorkbench().getActionRegistry());

    // Each toolbar button gets a three-pixel empty border on every side.
    toolBar.add(actions.newLayerAction.getAction()).setBorder(new EmptyBorder(3, 3, 3, 3));
    toolBar.add(actions.newCellAction.getAction()).setBorder(new EmptyBorder(3, 3, 3, 3));
    toolBar.add(
        actions.deleteItemAction.getAction()).setBorder(new EmptyBorder(3, 3, 3, 3));
    toolBar.addSeparator();
    toolBar.add(actions.expandAllAction.getAction()).setBorder(new EmptyBorder(3, 3, 3, 3));
    toolBar.add(actions.collapseAllAction.getAction()).setBorder(new EmptyBorder(3, 3, 3, 3));
    toolBar.addSeparator();

    // Zoom, export and vendor actions are enabled by updateActions only while the regional
    // controller has a graph provider.
    zoomAction = new ZoomActionHandler(this);
  
    toolBar.add(browserController.getWorkbench().getComponentFactory().createToolbarButton(zoomAction.getAction()));
    toolBar.addSeparator();

    exportAction = new DiagramActionHandler(this, browserController);
    toolBar.add(browserController.getWorkbench().getComponentFactory().createToolbarButton(exportAction.getAction()));
    toolBar.addSeparator();

    vendorAction = new VendorActionHandler(this);
    // The vendor button is added for one brand only; the action is still created, and its enabled
    // state still updated, for every brand.
    if ("coverity".equals(Branding.getBrand().getVendor())) {
      toolBar.add(browserController.getWorkbench().getComponentFactory().createToolbarButton(vendorAction.getAction()));
      toolBar.addSeparator();
    }

    // Starts disabled through clearDiagram at the end of the constructor and is enabled again in
    // loadDiagram.
    viewMenu = createMenu("Viewing options");

    birdsEyeToggle =
        new BirdsEyeToggle(
            this, new JLabel("Birds Eye View goes here"),
            "Show overview for large diagrams");
    // The toggle's target becomes the editor's overview, so its menu item suspends and resumes
    // that overview.
    birdsEyeToggle.component = canvas.getOverview();
    viewMenu.add(birdsEyeToggle.toggleItem);

    showIconsItem = new JCheckBoxMenuItem(actions.showIconOnCellAction.getAction());
    viewMenu.add(showIconsItem);

    compressHorizontalItem =
        new JCheckBoxMenuItem(actions.compressHorizontalAction.getAction());
    viewMenu.add(compressHorizontalItem);

    compressVerticalItem =
        new JCheckBoxMenuItem(actions.compressVerticalAction.getAction());
    viewMenu.add(compressVerticalItem);

    viewMenu.addSeparator();

    // Groups the name and description radio items with their actions.
    ActionButtonGroup myabg = new ActionButtonGroup(
        this);

    showNameItem = new JRadioButtonMenuItem(actions.showNameOnCellAction.getAction());
    viewMenu.add(showNameItem);

    myabg.add(showNameItem, actions.showNameOnCellAction);

    showDescriptionItem =
        new JRadioButtonMenuItem(actions.showDescriptionOnCellAction.getAction());
    viewMenu.add(showDescriptionItem);
    myabg.add(showDescriptionItem, actions.showDescriptionOnCellAction);
    viewMenu.addSeparator();

    showOverridesItem =
        new JCheckBoxMenuItem(actions.showOverridesAction.getAction());
    viewMenu.add(showOverridesItem);

    showViolationsItem =
        new JCheckBoxMenuItem(actions.showViolationsAction.getAction());
    viewMenu.add(showViolationsItem);

    disableUnassocItem =
        new JCheckBoxMenuItem(actions.disableUnassocCellsAction.getAction());
    viewMenu.add(disableUnassocItem);

    viewMenu.addSeparator();

    // Second group: the three dependency-mode radio items, which loadFrom selects by zoom level 0,
    // 1 or 2.
    ActionButtonGroup abg = new ActionButtonGroup(this);

    dependencyModeZeroItem =
        new JRadioButtonMenuItem(actions.dependencyModeZeroAction.getAction());
    viewMenu.add(dependencyModeZeroItem);
    abg.add(dependencyModeZeroItem, actions.dependencyModeZeroAction);

    dependencyModeOneItem =
        new JRadioButtonMenuItem(actions.dependencyModeOneAction.getAction());
    viewMenu.add(dependencyModeOneItem);
    abg.add(dependencyModeOneItem, actions.dependencyModeOneAction);

    dependencyModeTwoItem =
        new JRadioButtonMenuItem(actions.dependencyModeTwoAction.getAction());
    viewMenu.add(dependencyModeTwoItem);
    abg.add(dependencyModeTwoItem, actions.dependencyModeTwoAction);

    viewMenu.addSeparator();

    showHoverDependenciesItem =
        new JCheckBoxMenuItem(actions.showHoverDependenciesAction.getAction());
    viewMenu.add(showHoverDependenciesItem);

    showNodesItem =
        new JCheckBoxMenuItem(actions.showNodesAction.getAction());

    // Any handlers already registered are cleared before this windowlet's three handlers are
    // added, in this order.
    popupMenuManager.reset();
    popupMenuManager.addHandler(new DiagramPopupHandler(this, browserController));
    popupMenuManager.addHandler(new TagPopupMenuHandler(browserController, this));
    popupMenuManager.addHandler(new ShowSourceMenu(rc, this));

    // Starts with no diagram: the view menu is disabled, the canvas is in the panel and every
    // action is updated for a null selection.
    clearDiagram(
        (com.miretra.foundation.hinode.ModelBundle) null);
    updateActions((LayeringItem[]) null);
  }

  @Override
  public String getTitlePrefix() {
    return "Diagram: ";
  }

  @Override
  public Component getComponent() {
    container.setBorder(
        BorderFactory.createEmptyBorder());
    return container;
  }

  @Override
  public String getSelectedLabel() {
    // Null while nothing is under the cursor or after a diagram was cleared.
    return highlighted != null ? highlighted.toString() : null;
  }

  @Override
  public void onSelectionSet(Object type) {
  }

  @Override
  protected void loadDiagram(com.miretra.foundation.hinode.ModelBundle bundle) {
    viewMenu.setEnabled(true);
    try {
      // Render settings are read from the workbench again on each load.
      diagramView.setRenderSettings(browserController.getWorkbench().getRenderSettings());

      // The bundle is parked on the canvas as its pending model; clearDiagram sets it back to
      // null.
      diagramView.pendingModel = bundle;

      // Reloads the diagram list from the current session model's diagram source before deciding
      // what to show.
      browserController.getDiagramManager().getDiagrams().load(
          browserController.getSessionManager().getCurrentSession().getModel().getDiagramSource());

      // A session with 0 diagrams builds a visible request with no diagram, so updateSelection
      // swaps the no-diagrams label in; otherwise only the editor view is refreshed.
      if (browserController.getDiagramManager().getDiagrams().size() == 0)
        updateSelection(new DiagramRequest(
            new Object(), null), true);
      else
        canvas.refreshView();
    }
    catch (Exception _bs) {
    }
  }

  @Override
  protected void onUnloadRequested(com.miretra.foundation.hinode.ModelBundle bundle) {
    clearDiagram(bundle);
  }

  @Override
  protected void clearDiagram(com.miretra.foundation.hinode.ModelBundle bundle) {
    // Unloading a bundle takes the same path: pending model and highlight dropped, menu disabled,
    // and updateSelection(null, false) detaches the diagram while keeping the canvas in the panel.
    diagramView.pendingModel = null;
    highlighted = null;
    viewMenu.setEnabled(false);
    updateSelection(null, false);
  }

  @Override
  protected void refreshDiagram(
      com.miretra.foundation.hinode.ModelBundle bundle, com.miretra.seaview.browser.ViewUpdate filter) {

    diagramView.refresh(true);
    diagramView.relayout(true, true);
    canvas.refreshView();
  }

  @Override
  public void onNavigate(com.miretra.seaview.browser.GraphRequest gr) {
    // Only diagram requests are handled; other graph requests leave the view unchanged.
    if (gr instanceof DiagramRequest)
      updateSelection((DiagramRequest) gr, true);
  }

  /**
   * Applies a layering change to the displayed diagram.
   */
  @Override
  public void applyEdit(LayeringChange change) {
    // View-state and notification commands are skipped; every other change goes to the canvas, and
    // then title, actions and view are refreshed.
    if (change instanceof ViewStateCommand ||
        change instanceof NotificationCommand)
      return;

    diagramView.applyChange(change);
    updateTitle();

    // The returned array is not needed here; the call re-enables actions for whatever is still
    // selected after the edit.
    toLayoutArray(diagramView.getSelectedItems());

    canvas.refreshView();
  }

  /**
   * The title is the prefix, a colon-space separator and the diagram name, or only the prefix when
   * no diagram is shown.
   */
  public void updateTitle() {
    if (diagramView.getDiagram() != null) {
      setTitle(new StringBuilder(
          String.valueOf(getTitlePrefix()))
          .append(": ")
          .append(diagramView.getDiagram()
              .getName()).toString());
    }
    else {
      setTitle(getTitlePrefix());
    }
  }

  @Override
  public com.miretra.seaview.browser.Contents getDiagramSelection() {
    ContentList cl = null;

    // Returns null, not an empty list, when the canvas reports no selection list.
    List clist = diagramView.getSelectedItems();
    if (clist != null)
      cl = new ContentList(clist);

    return cl;
  }

  /**
   * Decides what the panel shows and which diagram this windowlet listens to; visible false always
   * puts the canvas in the panel.
   */
  private void updateSelection(DiagramRequest request,
      boolean visible) {
    // Cases: a request with a diagram, or any call with visible false, shows the canvas; a visible
    // request with no diagram, or (null, true), shows the no-diagrams label.
    if (!visible || request != null && request.getDiagram() != null) {
      container.setContent(canvas);
    }
    else {
      container.setContent(noDiagramsLabel);
    }

    if (request != null) {
      // A request whose source is this canvas, or that names the diagram already shown, skips this
      // block, so selections made on the canvas itself neither reset the view nor move listeners.
      if (request.getSource() != diagramView &&
          request.getDiagram() != diagramView.getDiagram()) {
        // request with another diagram selected
        canvas.resetView();

        // Listening to the new diagram's edit manager makes applyEdit run on its changes; the
        // listener on the previous diagram is removed first.
        if (diagramView.getDiagram() != null) {
          diagramView.getDiagram().getEditManager()
              .removeListener(this);
        }
        if (request.getDiagram() != null) {
          request.getDiagram().getEditManager()
              .addListener(this);
        }

        diagramView.setDiagram(request.getDiagram(), false);

        // The request's items become the selection used to enable actions.
        updateActions(request.getItems());
      }
    }
    else {
      // de-selecting any diagram request
      canvas.resetView();

      if (diagramView.getDiagram() != null) {
        diagramView.getDiagram().getEditManager()
            .removeListener(this);
      }

      // Deselecting always clears the diagram and updates the actions with a null selection.
      diagramView.setDiagram(null, false);
      updateActions((LayeringItem[]) null);
    }

    // Title and view are refreshed on every path, even when nothing else changed.
    updateTitle();

    canvas.refreshView();
  }

  /**
   * Converts a list of layering items to an array, updates the actions with
   * it and returns the array.
   */
  private LayeringItem[] toLayoutArray(List nodes) {
    // Null or empty input yields a zero-length array, never null; for example 3 selected items
    // give a 3-element array in list order.
    LayeringItem[] lsel = null;
    if (nodes == null || nodes.isEmpty())
      lsel = new LayeringItem[0];
    else {
      // convert the node list into an array, for the actions
      lsel = new LayeringItem[nodes.size()];
      nodes.toArray(lsel);
    }

    updateActions(lsel);
    return lsel;
  }

  /**
   * nodes is null when no diagram is set and may be empty when a diagram shows with nothing
   * selected; each handler decides its own enabled state from it.
   */
  private void updateActions(LayeringItem[] nodes) {
    actions.updateEnabled(nodes);

    // the physically expand action is only enabled for a single expandable cell
    physicalExpandAction.updateEnabled(nodes);

    layoutAction.updateEnabled(nodes);
    selectionAction.updateEnabled(nodes);

    // These three depend only on whether a graph provider exists, not on the selection.
    exportAction.setEnabledState(regionalController.getGraphProvider() != null);
    zoomAction.setEnabledState(regionalController.getGraphProvider() != null);
    vendorAction.setEnabledState(regionalController.getGraphProvider() != null);
  }

  /**
   * Called when the diagram item under the cursor changes.
   */
  @Override
  public void diagramItemHighlighted(Object highlight) {
    // Identity comparison: an equal but distinct object still counts as a change and updates the
    // status.
    boolean changed = highlighted != highlight;

    if (changed) {
      highlighted = highlight;
      updateStatus();
    }
  }

  /**
   * Called when the user selects diagram items (with a mouse-click).
   */
  @Override
  public void diagramItemSelected(JComponent source,
      List diagramItems) {
    // first, convert the list in to an array, for the actions
    LayeringItem[] layoutItems = toLayoutArray(diagramItems);

    // Set the selection for others.
    regionalController.setSelection(new DiagramRequest(
        source, diagramView.getDiagram(), layoutItems));

    // Listeners are notified only after the regional controller holds the new selection.
    super.fireSelectionChanged();
  }

  /**
   * Called when the user double-clicks a diagram item. All items selected at
   * the time are passed in as selectedItems.
   */
  @Override
  public void diagramItemDoubleClicked(JComponent source,
      List selectedItems, Object clickedItem, boolean isLeftClick) {
    // Actions are updated for the whole selection before the clicked item is handled.
    toLayoutArray(selectedItems);
    // Only row nodes are passed to the double-click handler, which builds and runs an expand
    // command for the node's cell; the canvas is refreshed after that command has run.
    if (clickedItem instanceof RowNode) {
      RowNode node = (RowNode) clickedItem;
      if (node != null) {
        doubleClickHandler.handleDoubleClick(node, isLeftClick);
        diagramView.refresh(true);
      }
    }
  }

  @Override
  public void beforeSave(Options parent) {
    // Writes into the section named by getOptionsKey; loadFrom reads the same keys back from that
    // section.
    Options opt = parent.section(getOptionsKey());

    DiagramFactory factory = diagramView.getDiagramFactory();

    opt.putBoolean("showOverrides",
        factory.isGridVisible());
    opt.putBoolean("showViolations",
        factory.isShowTooltips());
    opt.putBoolean("disableUnassocCells",
        factory.isCompact());

    opt.putBoolean("showNameOnCell",
        factory.isSnapToGrid());
    opt.putBoolean("showIconOnCell",
        factory.isShowLabels());
    opt.putInt("showDependencies",
        factory.getZoomLevel());
    opt.putBoolean("showDependenciesOnMouseOver",
        factory.isReadOnly());
    opt.putBoolean("showExpandCollapseButtons",
        factory.isShowDetails());

    // Layout
    opt.putBoolean("compressHorizontal",
        factory.isAutoLayout());
    opt.putBoolean("compressVertical",
        factory.isShowCellColors());

    // animation options ...
    opt.putInt("durationToPanToItemOffScreen",
        DiagramCanvas.panDuration);
    // Both durations are static fields of DiagramCanvas, so their values are shared by every
    // canvas.
    opt.putInt("durationToAnimateNodeBounds",
        DiagramCanvas.defaultDuration);

  }

  @Override
  public void loadFrom(Options parent) {
    // Each stored value is first applied to the diagram factory, and a menu item is then set from
    // a factory getter; a missing key uses the default given to getBoolean or getInt.
    Options opt = parent.section(getOptionsKey());
    DiagramFactory factory = diagramView.getDiagramFactory();

    // Layout
    factory.setSnapToGrid(opt.getBoolean(
        "compressHorizontal", false));
    compressHorizontalItem.setSelected(
        factory.isAutoLayout());

    factory.setHighlightEdges(opt.getBoolean(
        "compressVertical", false));
    compressVerticalItem.setSelected(factory
        .isShowCellColors());

    factory.setShowIcons(opt.getBoolean(
        "showOverrides", true));
    showOverridesItem.setSelected(factory
        .isGridVisible());

    factory.setShowHiddenItems(opt.getBoolean(
        "showViolations", true));
    showViolationsItem.setSelected(factory
        .isShowTooltips());
    showNodesItem.setSelected(true);

    factory.setGridVisible(opt.getBoolean(
        "showDependenciesOnMouseOver", false));
    showHoverDependenciesItem.setSelected(factory
        .isReadOnly());

    factory.setZoomLevel(opt.getInt(
        "showDependencies", 0));
    // For levels 0, 1 or 2 exactly one of the three mode items is selected; any other stored level
    // leaves all three unselected.
    dependencyModeZeroItem
        .setSelected(factory.getZoomLevel() == 0);
    dependencyModeOneItem
        .setSelected(factory.getZoomLevel() == 1);
    dependencyModeTwoItem
        .setSelected(factory.getZoomLevel() == 2);

    factory.setShowNames(opt.getBoolean(
        "disableUnassocCells", true));
    disableUnassocItem
        .setSelected(factory.isCompact());

    factory.setShowTooltips(opt.getBoolean(
        "showNameOnCell", true));
    showNameItem.setSelected(factory
        .isSnapToGrid());

    showDescriptionItem.setSelected(factory
            .isHighlightEdges());

    factory.setShowDetails(opt.getBoolean(
        "showIconOnCell", false));
    showIconsItem.setSelected(factory
        .isShowLabels());

    // animation options
    DiagramCanvas.panDuration =
        opt.getInt(
            "durationToPanToItemOffScreen",
            DiagramCanvas.panDuration);
    // Like the pan duration, a missing key falls back to the current static value, which is then
    // kept.
    DiagramCanvas.defaultDuration =
        opt.getInt(
            "durationToAnimateNodeBounds",
            DiagramCanvas.defaultDuration);

    // The overview toggle is selected on every load instead of being restored from the options.
    birdsEyeToggle.setSelected(true);
  }

  /**
   * Builds, but does not run, a physical-expand command for the cell on the shown diagram, using a
   * fresh graph from the regional controller's graph provider and the current session; the shown
   * diagram must be a RuntimeLayering for the cast to succeed.
   */
  PhysicalExpandCommand createExpandAction(com.miretra.foundation.layering.LayeringCell cell) {
    Graph msc = regionalController.getGraphProvider().createGraph(
        browserController.getSessionManager().getCurrentSession().getGraphOptions(),
        true);

    RuntimeLayering model = (RuntimeLayering) diagramView.getDiagram();
    return new PhysicalExpandCommand(
        model, cell,
        msc,
        browserController.getSessionManager().getCurrentSession());
  }

  /**
   * Called when a diagram cell has been renamed. Ignored.
   */
  public void onCellRenamed(DiagramItem item) {
  }

  @Override
  public void onOpened(Unit unit) {
  }

  @Override
  public void onClosed(Unit unit) {
  }

  @Override
  public void onEvent(Unit unit, UnitEvent event) {
  }

  @Override
  public void onCreated(Unit unit) {
  }

  @Override
  public void onDeleted(Unit unit) {
  }

  @Override
  public void onModified(Unit unit) {
  }

  @Override
  public void onRefresh(Unit unit) {
    // Any refreshed unit reloads the whole canvas; the other unit events are ignored.
    diagramView.reload();
  }

  @Override
  public void reloadDiagram(PerspectiveFrame frame) {
    // Action state is updated from the current selection before the canvas refresh.
    toLayoutArray(diagramView.getSelectedItems());

    try {
      if (diagramView != null) {

        diagramView.refresh(true);
      }

    }
    catch (Exception e) {
      // Any exception from the refresh is logged at info level and not rethrown.
      HeadwayLogger.info(
          "Diagram reload unsuccessful.");
    }

  }

  /**
   * Builds a read-only editor pane with the given content type, with caret and selection at
   * position 0 so the text shows from its start.
   */
  JEditorPane createHtmlPane(
      String textContents, String contentType) {
    JEditorPane contentPane = new JEditorPane();
    contentPane.setEditable(false);
    contentPane.setContentType(contentType);
    contentPane.setText(textContents);
    contentPane.moveCaretPosition(0);
    contentPane.select(0, 0);
    return contentPane;
  }

  @Override
  public void renameCell(Object item) {
    // item must be a DiagramItem, or the cast throws ClassCastException; the rename callback
    // itself does nothing further.
    onCellRenamed((DiagramItem) item);
  }

}

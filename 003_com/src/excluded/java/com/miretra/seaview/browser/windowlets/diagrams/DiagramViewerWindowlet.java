/*
 * Shows one architecture layering diagram in a browser windowlet: a LayeringCanvas sits inside a
 * DiagramPanel, and a ComponentHolder swaps that panel for an explanatory label when no diagram is
 * chosen. LayerSelection navigation events pick the diagram, and showDiagram moves this
 * windowlet's edit listener from the old diagram to the new one, so operations performed on it
 * come back through editPerformed and are replayed on the canvas. Canvas callbacks turn selection
 * lists into LayeringElement arrays for propagateSelection, which recomputes which toolbar, menu
 * and context-menu actions are enabled. Inner handler classes build relayout, expansion and
 * cell-copy operations and hand them to a diagram's edit support, while export goes through
 * ExportAction. View options are saved to and restored from an Options section keyed by the frame
 * id, and restore also syncs the menu check states.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.core.options.Options;
import com.miretra.core.options.Persistable;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.EditListener;
import com.miretra.foundation.layering.LayeringElement;
import com.miretra.foundation.layering.NodeRef;
import com.miretra.foundation.layering.operations.CellInsertOp;
import com.miretra.foundation.layering.operations.ClearHierarchyOperation;
import com.miretra.foundation.layering.operations.ExpandCollapseOp;
import com.miretra.foundation.layering.operations.GraphRelayoutOp;
import com.miretra.foundation.layering.operations.LocalRootExpandOp;
import com.miretra.foundation.layering.operations.ReloadDiagramOp;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.ModelDiagram;
import com.miretra.foundation.model.GraphModel;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.SourceViewerHost;
import com.miretra.seaview.browser.ViewFlags;
import com.miretra.seaview.browser.common.ExportAction;
import com.miretra.seaview.browser.common.SelectionSet;
import com.miretra.seaview.browser.common.tag.TagPopupMenu;
import com.miretra.seaview.browser.windowlets.AbstractWindowlet;
import com.miretra.seaview.pages.IconImageLoader;
import com.miretra.seaview.pages.PageIconFactory;
import com.miretra.widgets.actions.ActionButton;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.actions.BoundAction;
import com.miretra.widgets.actions.BoundActionHandler;
import com.miretra.widgets.actions.ItemSelectionListener;
import com.miretra.widgets.actions.RadioGroup;
import com.miretra.widgets.actions.ToggleActionHandler;
import com.miretra.widgets.carousel.ComponentHolder;
import com.miretra.widgets.controller.ViewPart;
import com.miretra.widgets.graphview.ImageExporter;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.LayeringConfig;
import com.miretra.widgets.layering.actions.DiagramPanel;
import com.miretra.widgets.layering.actions.ExpandHandler;
import com.miretra.widgets.layering.actions.LayeringActions;
import com.miretra.widgets.layering.actions.LayeringCanvas;
import com.miretra.widgets.layering.actions.UnitNode;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupMenuPopulator;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;

import org.jdom.Element;

/**
 * Windowlet for diagrams
 */
public class DiagramViewerWindowlet extends AbstractWindowlet
  implements ILWModelListener, EditListener, Persistable, ItemSelectionListener {

  /**
   * Shows either diagramPanel or emptyLabel; showDiagram makes the choice on every diagram change.
   */
  private final ComponentHolder contentHolder;
  private final DiagramPanel diagramPanel;
  /**
   * Canvas whose getDiagram() is the current diagram that every handler below reads; null when
   * nothing is shown.
   */
  final LayeringCanvas layeringDiagram;
  private final JLabel emptyLabel;

  /**
   * Shared action set for toolbar, options menu and context menu; propagateSelection feeds it each
   * new selection so its enablement follows the canvas.
   */
  private final LayeringActions diagramActions;

  protected final ExportAction exportAction;

  private final JMenu optionsMenu;
  /**
   * Last item reported by diagramItemHighlighted; getStatusText shows its toString, and
   * prepareView clears it.
   */
  private Object highlightedItem = null;
  /**
   * These check items are bound to LayeringConfig actions; restore sets each one from the stored
   * option after writing it into the config.
   */
  private final JCheckBoxMenuItem overridesItem;
  private final JCheckBoxMenuItem lockedItem;
  private final JCheckBoxMenuItem violationsItem;
  private final JCheckBoxMenuItem mouseOverDependenciesItem;
  private final JCheckBoxMenuItem unassocCellsItem;

  /**
   * Radio pair for showing names or patterns on cells, kept exclusive by one RadioGroup.
   */
  private final JRadioButtonMenuItem radioItemPrimary;
  private final JRadioButtonMenuItem radioItemSecondary;
  /**
   * Dependency modes line up with LayeringConfig.getShowDependencies values: item 0 for 0, item 1
   * for 1, item 2 for 2, as restore selects them.
   */
  private final JRadioButtonMenuItem dependencyMode1Item;
  private final JRadioButtonMenuItem dependencyMode0Item;
  private final JRadioButtonMenuItem dependencyMode2Item;

  /**
   * Menu toggle that shows or hides the panel's graph view; restore switches it on.
   */
  private final OverviewToggle overviewToggle;

  private final PageIconFactory pageProvider;

  public DiagramViewerWindowlet(RegionalController browserContext, Element position) {
    super(browserContext, position, true);
    // The viewer host supplies page icons and, when it implements IconImageLoader, their images
    // too.
    SourceViewerHost host = super.browserContext.getContext().getViewerHost();
    pageProvider = new PageIconFactory(host, super.browserContext.getFrame().getWindow(),
        true);
    if (host instanceof IconImageLoader) {
      pageProvider.setImageProvider((IconImageLoader) host);
    }

    // itemActivator and providers are already set here, since field initializers run before this
    // constructor body.
    layeringDiagram = new LayeringCanvas(null, itemActivator, providers, pageProvider, true);
    // Registering this windowlet as model listener routes canvas highlight, selection and
    // double-click events to the methods below.
    layeringDiagram.addModelListener(this);
    layeringDiagram.initListeners();
    // Without registering with the shared ToolTipManager the canvas would show no tooltips.
    ToolTipManager.sharedInstance().registerComponent(layeringDiagram);

    diagramPanel = new DiagramPanel(layeringDiagram);

    emptyLabel = new EmptyDiagramLabel();

    // prepareView at the end keeps the panel visible, because it calls showDiagram with repaint
    // false.
    contentHolder = new ComponentHolder();
    contentHolder.show(diagramPanel);

    // The toolbar's first group comes straight from the shared layering actions.
    diagramActions = new LayeringActions(layeringDiagram, diagramPanel,
        super.browserContext.getFrame().getActionFactory());
    toolBar.add(diagramActions.appendCellAction.getAction());
    toolBar.add(diagramActions.collapseAllAction.getAction());
    toolBar.add(diagramActions.deleteAllSelectedAction.getAction());
    toolBar.add(diagramActions.undoAction.getAction());
    toolBar.add(diagramActions.redoAction.getAction());
    toolBar.addSeparator();

    // Its handler, RefreshHandler, forwards to exportAction.onExportSelected; exportAction is only
    // read when the button fires, so assigning it below is in time.
    BoundAction copyAction = super.browserContext.getFrame().getActionFactory().createAction("Copy to clipboard", "copy.gif");
    copyAction.setHandler(new RefreshHandler());


    ActionButton copyButton = super.browserContext.getFrame().getComponentFactory().createButton(copyAction);
    toolBar.add(copyButton);
    toolBar.addSeparator();

    // Export action that presets the file name to the diagram name and registers an image exporter
    // for the canvas.
    exportAction = new CopyDiagramNameHandler(super.browserContext);

    optionsMenu = addMenu("Options");

    // The toggle starts with a placeholder owner that is replaced at once by the panel's graph
    // view, which onToggled then hides or shows.
    overviewToggle = new OverviewToggle(new JLabel("Birds Eye View goes here"), "Show overview for large diagrams");
    overviewToggle.owner = diagramPanel.getGraphView();
    optionsMenu.add(overviewToggle.menuItem);

    // Both groups report to this windowlet, whose itemSelected does nothing; the bound actions
    // carry the actual change.
    RadioGroup viewTypeGroup = new RadioGroup(this);
    radioItemPrimary = new JRadioButtonMenuItem(diagramActions.showNamesAction.getAction());
    optionsMenu.add(radioItemPrimary);
    viewTypeGroup.addButton(radioItemPrimary, diagramActions.showNamesAction);
    radioItemSecondary = new JRadioButtonMenuItem(diagramActions.showPatternsAction.getAction());
    optionsMenu.add(radioItemSecondary);
    viewTypeGroup.addButton(radioItemSecondary, diagramActions.showPatternsAction);

    optionsMenu.addSeparator();

    overridesItem = new JCheckBoxMenuItem(diagramActions.showOverridesAction.getAction());
    optionsMenu.add(overridesItem);
    violationsItem = new JCheckBoxMenuItem(diagramActions.showViolationsAction.getAction());
    optionsMenu.add(violationsItem);
    unassocCellsItem = new JCheckBoxMenuItem(diagramActions.grayOutAction.getAction());
    optionsMenu.add(unassocCellsItem);
    optionsMenu.addSeparator();
    // Three exclusive dependency modes: hide, show all, show for the selection.
    RadioGroup dependencyGroup = new RadioGroup(this);

    dependencyMode0Item = new JRadioButtonMenuItem(diagramActions.hideDependenciesAction.getAction());
    optionsMenu.add(dependencyMode0Item);
    dependencyGroup.addButton(dependencyMode0Item, diagramActions.hideDependenciesAction);

    dependencyMode1Item = new JRadioButtonMenuItem(diagramActions.showDependenciesAction.getAction());
    optionsMenu.add(dependencyMode1Item);
    dependencyGroup.addButton(dependencyMode1Item, diagramActions.showDependenciesAction);

    dependencyMode2Item = new JRadioButtonMenuItem(diagramActions.showSelectedDependenciesAction.getAction());
    optionsMenu.add(dependencyMode2Item);
    dependencyGroup.addButton(dependencyMode2Item, diagramActions.showSelectedDependenciesAction);
    optionsMenu.addSeparator();
    mouseOverDependenciesItem = new JCheckBoxMenuItem(diagramActions.showMouseoverDependenciesAction.getAction());
    optionsMenu.add(mouseOverDependenciesItem);

    // not added to the options menu
    lockedItem = new JCheckBoxMenuItem(diagramActions.showExpandCollapseAction.getAction());

    // The export action ends the menu after its own separator.
    optionsMenu.addSeparator();
    optionsMenu.add(exportAction.getAction());

    // Any inherited populators are dropped, so the context menu holds the diagram actions first
    // and the tag menu after them.
    providers.clear();
    providers.addPopulator(new ContextMenuBuilder(super.browserContext));

    providers.addPopulator(new TagPopupMenu(super.browserContext, this));

    // do this once to clear diagram view
    prepareView(null);
    // A null selection disables every selection-dependent action before any diagram is shown.
    propagateSelection((LayeringElement[]) null);
  }

  public String getDefaultTitle() {
    return "Diagram";
  }

  public Component getContent() {
    return contentHolder;
  }

  /**
   * Null when nothing is highlighted, otherwise the highlighted item's text.
   */
  @Override
  public String getStatusText() {
    if (highlightedItem != null) {
      return highlightedItem.toString();
    } else
      return null;
  }

  /**
   * Radio selections need no extra work here; each bound action applies its own mode.
   */
  public void itemSelected(Object obj) {}

  /**
   * Enables options, marks the graph as the canvas's pending target and sets the diagram set's
   * separator from the pattern provider; with no diagrams it passes showDiagram a fresh source
   * object and no owner diagram, which shows the empty label, otherwise it only refreshes the
   * panel.
   */
  @Override
  protected void updateView2(GraphModel graph) {
    optionsMenu.setEnabled(true);
    try {
      layeringDiagram.pendingTarget = graph;
      super.browserContext.getCollaborationView().getDiagramSet().setSeparator(
          super.browserContext.getContext().getViewerHost().getPatternProvider().getHStringSeparator());
      if (super.browserContext.getCollaborationView().getDiagramSet().getDiagramCount() == 0) {
        showDiagram(new LayerSelection(new Object(), null), true);
      } else {
        diagramPanel.refreshAll();
      }
    } catch (Exception e) {}

  }

  /**
   * Resets for a new graph: clears the pending target and highlight, disables options, and
   * detaches from the current diagram while leaving the panel shown because repaint is false.
   */
  @Override
  protected void prepareView(GraphModel graph) {
    layeringDiagram.pendingTarget = null;
    highlightedItem = null;
    optionsMenu.setEnabled(false);
    showDiagram(null, false);
  }

  /**
   * Refreshes the canvas first, then the surrounding panel.
   */
  @Override
  protected void repaintContent(GraphModel graph, ViewFlags flags) {
    layeringDiagram.refresh(true);
    diagramPanel.refreshAll();
  }

  /**
   * Only LayerSelection events change the diagram; other navigation is ignored.
   */
  public void navigated(NavigationEvent event) {
    if (event instanceof LayerSelection)
      showDiagram((LayerSelection) event, true);
  }

  /**
   * Replays each edit of the observed diagram on the canvas, then refreshes the caption, the
   * selection-dependent actions and the panel.
   */
  public void editPerformed(AbstractLayer op) {

    // Reload and clear-hierarchy operations are not replayed on the canvas.
    if (op instanceof ReloadDiagramOp) return;
    if ((op instanceof ClearHierarchyOperation)) return;

    layeringDiagram.executeAction(op);

    refreshCaption();
    convertSelection(layeringDiagram.getSelection());
    diagramPanel.refreshAll();
  }

  /**
   * For a diagram named "Core" the title becomes "Diagram: Core"; with no diagram it is just
   * "Diagram".
   */
  public void refreshCaption() {
    if (layeringDiagram.getDiagram() != null) {
      setWindowTitle(getDefaultTitle() + ": " + layeringDiagram.getDiagram().getName());
    } else {
      setWindowTitle(getDefaultTitle());
    }
  }

  /**
   * Null when the canvas returns no list; an empty list still gives an empty SelectionSet.
   */
  @Override
  public SourceSelection getHiSelection() {
    SelectionSet select = null;
    List list = layeringDiagram.getSelection();
    if (list != null)
      select = new SelectionSet(list);
    return select;
  }

  private void showDiagram(LayerSelection selectedModel, boolean repaint) {
    // The empty label appears only when repaint is requested and there is no selection or no owner
    // diagram; prepareView passes false and keeps the panel.
    if (repaint && (selectedModel == null || selectedModel.getOwner() == null)) {
      contentHolder.show(emptyLabel);
    } else {
      contentHolder.show(diagramPanel);
    }

    if (selectedModel != null) {

      // A selection that came from this canvas or targets the diagram already shown leaves the
      // diagram and listeners untouched.
      if (selectedModel.getSource() == layeringDiagram || selectedModel.getOwner() == layeringDiagram.getDiagram()) {

      } else {
        // The listener leaves the old diagram before joining the new one, so edits of the old
        // diagram stop reaching editPerformed.
        diagramPanel.hidePanel();
        if (layeringDiagram.getDiagram() != null)
          layeringDiagram.getDiagram().getEditSupport().removeEditListener(this);
        if (selectedModel.getOwner() != null)
          selectedModel.getOwner().getEditSupport().addEditListener(this);
        layeringDiagram.setDiagram(selectedModel.getOwner(), false);
        // The incoming layers become the selection that drives action enablement.
        propagateSelection(selectedModel.getLayers());
      }
    } else {
      // No selection: detach from the current diagram, clear the canvas and disable selection
      // actions.
      diagramPanel.hidePanel();
      if (layeringDiagram.getDiagram() != null)
        layeringDiagram.getDiagram().getEditSupport().removeEditListener(this);
      layeringDiagram.setDiagram(null, false);
      propagateSelection((LayeringElement[]) null);
    }
    // Caption and panel are refreshed in every case.
    refreshCaption();
    diagramPanel.refreshAll();
  }

  /**
   * Null or empty lists give a zero-length array, never null, so callers can test length; a
   * three-element list gives three elements in list order, which are also pushed to
   * propagateSelection.
   */
  private LayeringElement[] convertSelection(List sel) {
    LayeringElement[] element;
    if (sel == null || sel.isEmpty()) {
      element = new LayeringElement[0];
    } else {
      element = new LayeringElement[sel.size()];
      sel.toArray(element);
    }
    propagateSelection(element);
    return element;
  }

  /**
   * Accepts null, as in the constructor and showDiagram; the levelize handlers ignore the
   * selection and check only the diagram.
   */
  private void propagateSelection(LayeringElement[] selection) {
    diagramActions.updateSelection(selection);
    physicallyExpandAction.updateExpandEnabled(selection);

    levelizeAction.updateLevelizeEnabled(selection);
    deepLevelizeAction.updateLevelizeEnabled(selection);
  }

  /**
   * Compares by identity, so only a different object updates the highlight and calls
   * unregisterWindowlet.
   */
  public void diagramItemHighlighted(Object item) {
    boolean changed = highlightedItem != item;
    if (changed) {
      highlightedItem = item;
      unregisterWindowlet();
    }
  }

  /**
   * Updates action state, then navigates with an event carrying the canvas component, the current
   * diagram and the selected layers.
   */
  public void diagramItemSelected(JComponent component, List selection) {
    LayeringElement[] layers = convertSelection(selection);
    super.host.navigate(new LayerSelection(component, layeringDiagram.getDiagram(), layers));
    registerWindowlet();
  }

  /**
   * Only the first selected element is activated, and only if the node model has a node for it;
   * that node goes to itemActivator and the canvas is then refreshed.
   */
  public void diagramItemDoubleClicked(JComponent source, List encodedPaths) {
    LayeringElement[] layers = convertSelection(encodedPaths);
    if (layers != null && layers.length > 0) {
      UnitNode xNode = (UnitNode) layeringDiagram.getNodeModel().getNode(layers[0]);
      if (xNode != null) {
        itemActivator.dispatch(xNode);
        layeringDiagram.refresh(true);
      }
    }
  }

  /**
   * Writes view settings into this frame's own section; the dependency mode is stored as its int
   * value and both timing values are static, so they are shared by all canvases.
   */
  public void save(Options options) {

    Options section = options.getSection(getFrameId());

    LayeringConfig uiFactory = layeringDiagram.getUiFactory();

    section.putBoolean("showOverrides", uiFactory.isShowOverrides());
    section.putBoolean("showViolations", uiFactory.isShowViolations());
    section.putBoolean("disableUnassocCells", uiFactory.isDisableUnassocCells());

    section.putBoolean("showNameOnCell", uiFactory.isShowNameOnCell());

    section.putInt("showDependencies", uiFactory.getShowDependencies());
    section.putBoolean("showDependenciesOnMouseOver", uiFactory.isShowDependenciesOnMouseOver());

    section.putBoolean("showExpandCollapseButtons", uiFactory.isShowExpandCollapseButtons());

    section.putInt("durationToPanToItemOffScreen", LayeringCanvas.animationDuration);

    section.putInt("durationToAnimateNodeBounds", LayeringCanvas.idleDelay);
  }

  /**
   * Reads the keys written by save; missing keys default to showing overrides, violations, names
   * and graying unassociated cells, dependency mode 0, no mouse-over dependencies, and the current
   * static timing values.
   */
  public void restore(Options options) {
    Options section = options.getSection(getFrameId());

    LayeringConfig uiFactory = layeringDiagram.getUiFactory();

    uiFactory.setShowOverrides(section.getBoolean("showOverrides", true));
    overridesItem.setSelected(uiFactory.isShowOverrides());

    uiFactory.setShowViolations(section.getBoolean("showViolations", true));
    violationsItem.setSelected(uiFactory.isShowViolations());

    lockedItem.setSelected(true);

    uiFactory.setShowDependenciesOnMouseOver(section.getBoolean("showDependenciesOnMouseOver", false));
    mouseOverDependenciesItem.setSelected(uiFactory.isShowDependenciesOnMouseOver());

    uiFactory.setShowDependencies(section.getInt("showDependencies", 0));
    // A stored mode of 2 selects only the third item; a value outside 0 to 2 selects none.
    dependencyMode0Item.setSelected(uiFactory.getShowDependencies() == 0);
    dependencyMode1Item.setSelected(uiFactory.getShowDependencies() == 1);
    dependencyMode2Item.setSelected(uiFactory.getShowDependencies() == 2);

    uiFactory.setDisableUnassocCells(section.getBoolean("disableUnassocCells", true));
    unassocCellsItem.setSelected(uiFactory.isDisableUnassocCells());

    uiFactory.setShowNameOnCell(section.getBoolean("showNameOnCell", true));

    radioItemPrimary.setSelected(uiFactory.isShowNameOnCell());
    // The pattern radio follows the config's pattern flag, which is not stored separately.
    radioItemSecondary.setSelected(uiFactory.isShowPatternOnCell());

    LayeringCanvas.animationDuration = section.getInt("durationToPanToItemOffScreen", LayeringCanvas.animationDuration);

    LayeringCanvas.idleDelay = section.getInt("durationToAnimateNodeBounds", LayeringCanvas.idleDelay);

    overviewToggle.setSelected(true);
  }

  /**
   * Initialized before the constructor body runs, so the canvas and the first propagateSelection
   * call already see these handlers.
   */
  private ItemActivationHandler itemActivator = new ItemActivationHandler();
  private PhysicallyExpandHandler physicallyExpandAction = new PhysicallyExpandHandler();
  private LevelizeHandler levelizeAction = new LevelizeHandler();
  private DeepLevelizeHandler deepLevelizeAction = new DeepLevelizeHandler();

  /**
   * Same as LevelizeHandler but passes true for deep levelizing to GraphRelayoutOp.
   */
  class DeepLevelizeHandler extends LevelizeHandler {

    DeepLevelizeHandler() {
      super(DiagramViewerWindowlet.this.browserContext.getFrame().getActionFactory().createAction("Deep levelize", null));
    }

    @Override
    protected boolean isDeepLevelize() {
      return true;
    }
  }

  /**
   * Relayout action over the current canvas selection.
   */
  class LevelizeHandler extends BoundActionHandler {

    LevelizeHandler() {
      this(DiagramViewerWindowlet.this.browserContext.getFrame().getActionFactory().createAction("Levelize", null));
    }

    LevelizeHandler(BoundAction action) {
      super(action);
    }

    /**
     * Enabled whenever a diagram with at least one layer is shown, whatever the selection.
     */
    public void updateLevelizeEnabled(LayeringElement[] selection) {
      setActionEnabled(DiagramViewerWindowlet.this.layeringDiagram.getDiagram() != null
          && DiagramViewerWindowlet.this.layeringDiagram.getDiagram().getLayerCount() > 0);
    }

    /**
     * Any exception while building the operation is logged and nothing is performed; a built
     * operation runs through its model's edit support.
     */
    @Override
    public void handle(Action actionEvent) {
      GraphRelayoutOp op = null;
      try {
        op = createLevelizeAction(DiagramViewerWindowlet.this.layeringDiagram.getSelection());
      } catch (Exception ex) {
        System.err.println("Non-critical error around LevelizeCellsMenuHandler in DiagramViewer. Ignoring");

      }
      if (op != null) {
        op.getModel().getEditSupport().perform(op);
      }
    }

    protected boolean isDeepLevelize() {
      return false;
    }

    /**
     * Fetches the graph for the collaboration slicer, passing false, and pairs it with the current
     * diagram, which must be a ModelDiagram.
     */
    protected GraphRelayoutOp createLevelizeAction(List cellPaths) {
      Graph g = DiagramViewerWindowlet.this.host.getGraphProvider().getGraph(
          DiagramViewerWindowlet.this.browserContext.getContext().getViewerHost().getCollaborationSlicer(), false);

      ModelDiagram m = (ModelDiagram) DiagramViewerWindowlet.this.layeringDiagram.getDiagram();
      return new GraphRelayoutOp(m, cellPaths, g, isDeepLevelize());
    }
  }

  /**
   * Action that expands the selected cell in place through a LocalRootExpandOp.
   */
  class PhysicallyExpandHandler extends BoundActionHandler {

    PhysicallyExpandHandler() {
      super(DiagramViewerWindowlet.this.browserContext.getFrame().getActionFactory().createAction("Physically expand", null));
    }

    /**
     * Enabled only for exactly one selected Cell whose ExpandCollapseOp description equals
     * PHYSICAL_EXPAND, and only while a diagram is shown.
     */
    public void updateExpandEnabled(LayeringElement[] selection) {
      boolean isExpandable = false;

      if (selection != null && selection.length == 1 && selection[0] instanceof Cell)
        isExpandable = ExpandCollapseOp.describe((Cell) selection[0],
            DiagramViewerWindowlet.this.host.getBrowser().getContext().getViewerHost().getPatternProvider()).equals(
            ExpandCollapseOp.PHYSICAL_EXPAND);

      setActionEnabled(DiagramViewerWindowlet.this.layeringDiagram.getDiagram() != null && isExpandable);
    }

    /**
     * Uses the first selected element as the Cell; any failure building the operation is logged
     * and nothing is performed.
     */
    @Override
    public void handle(Action actionEvent) {
      LocalRootExpandOp op = null;

      try {
        op = DiagramViewerWindowlet.this.createExpansion((Cell) DiagramViewerWindowlet.this.layeringDiagram.getSelection().get(0));
      } catch (Exception ex) {
        System.err.println("Non-critical error around PhysicallyExpandMenuHandler in DiagramViewer. Ignoring");
      }

      if (op != null) {
        op.getModel().getEditSupport().perform(op);
      }

    }
  }

  /**
   * Expand handler that the canvas uses for double-click activation.
   */
  class ItemActivationHandler extends ExpandHandler {

    public ItemActivationHandler() {
      super(DiagramViewerWindowlet.this.browserContext.getContext().getViewerHost().getPatternProvider(), true);
    }

    /**
     * A refused expansion is replaced by a local-root expansion of the node's cell, performed
     * through its model's edit support.
     */
    @Override
    protected void rejectExpand(UnitNode node) {
      ExpandCollapseOp op = DiagramViewerWindowlet.this.createExpansion(node.getUnit());
      op.getModel().getEditSupport().perform(op);
    }
  }

  /**
   * Fetches the graph for the collaboration slicer, passing true, and builds the expansion against
   * the current ModelDiagram and the viewer host.
   */
  private LocalRootExpandOp createExpansion(Cell cell) {
    Graph g = super.host.getGraphProvider().getGraph(
        super.browserContext.getContext().getViewerHost().getCollaborationSlicer(), true);
    ModelDiagram m = (ModelDiagram) this.layeringDiagram.getDiagram();
    return new LocalRootExpandOp(m, cell, g, super.browserContext.getContext().getViewerHost());
  }

  /**
   * Checkbox action whose selection state shows or hides one component.
   */
  private class OverviewToggle extends ToggleActionHandler {

    Component owner;
    final BoundAction model;
    final JCheckBoxMenuItem menuItem;

    OverviewToggle(Component c, String text) {
      this.owner = c;
      this.model = new BoundAction(text);
      this.model.setHandler(this);

      this.menuItem = DiagramViewerWindowlet.this.browserContext.getFrame().getComponentFactory().createCheckBoxMenuItem(null, model);
    }

    /**
     * A ViewPart owner is hidden through setHidden; any other component uses setVisible.
     */
    @Override
    public void onToggled(Action action, boolean isSelected) {
      if (this.owner instanceof ViewPart) {
        ((ViewPart) this.owner).setHidden(!isSelected);
      } else {
        this.owner.setVisible(isSelected);
      }
    }
  }

  /**
   * HTML label shown when no diagram is selected; MessageFormat fills the four placeholders with
   * inline icon tags.
   */
  private class EmptyDiagramLabel extends JLabel {
    static final String EMPTY_MESSAGE = "<html>"
        + "<p>No diagrams are selected<br>"
        + "<br>Select a diagram in the Architecture diagrams list, top left window."
        + "<br>"
        + "<br>If you have not created or loaded any architecture diagrams yet, the list will be empty."
        + "<br>"
        + "<br>To create new architecture diagrams click the <b><i>create diagram</i></b> ({0}) command in this "
        + "({1}), the composition ({2}) or the slice ({3}) perspective."
        + "<br>"
        + "<br>For more information on this perspective, see the <b><i>Perspectives/Architecture perspective</i></b> section in the help."
        + "</p>";

    EmptyDiagramLabel() {
      // The image directory URL is found by locating a known image and cutting off its name, e.g.
      // ".../images/missing.gif" becomes ".../images/".
      String imgname = "missing.gif";
      String imgdir = getClass().getResource("/images/" + imgname).toString();
      imgdir = imgdir.substring(0, imgdir.length() - imgname.length());
      this.setVerticalAlignment(SwingConstants.TOP);
      this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      Object[] args = new Object[] {imageTag(imgdir, "diagram-new.gif"), imageTag(imgdir, "architecture.gif"),
          imageTag(imgdir, "structure.gif"), imageTag(imgdir, "slice.gif")};
      this.setText(new MessageFormat(EMPTY_MESSAGE).format(args));
    }

    /**
     * Builds a 16 by 16 pixel img tag from the directory URL and the file name.
     */
    private String imageTag(String imgDir, String imageName) {
      return "<img src='" + imgDir + imageName + "' width=16 height=16>";
    }
  }

  /**
   * Fills the canvas context menu with the shared diagram actions in fixed groups, then adds a
   * copy submenu when it applies.
   */
  class ContextMenuBuilder implements PopupMenuPopulator {

    private final ProjectBrowser context;

    public ContextMenuBuilder(ProjectBrowser context) {
      this.context = context;
    }

    public void populate(JPopupMenu menu, PopupContext cx) {

      menu.add(DiagramViewerWindowlet.this.physicallyExpandAction.getAction());
      menu.add(DiagramViewerWindowlet.this.diagramActions.expandAction.getAction());
      menu.add(DiagramViewerWindowlet.this.diagramActions.collapseAction.getAction());
      menu.addSeparator();
      menu.add(DiagramViewerWindowlet.this.levelizeAction.getAction());
      menu.add(DiagramViewerWindowlet.this.deepLevelizeAction.getAction());

      menu.addSeparator();

      menu.add(DiagramViewerWindowlet.this.diagramActions.deleteContentsAction.getAction());
      menu.add(DiagramViewerWindowlet.this.diagramActions.deleteAllSelectedAction.getAction());
      menu.add(DiagramViewerWindowlet.this.diagramActions.deleteCellsAction.getAction());
      menu.add(DiagramViewerWindowlet.this.diagramActions.deleteOverridesAction.getAction());
      menu.addSeparator();

      menu.add(DiagramViewerWindowlet.this.diagramActions.mergeToParentPatternAction.getAction());
      menu.add(DiagramViewerWindowlet.this.diagramActions.mergeToPatternAction.getAction());
      menu.addSeparator();
      menu.add(DiagramViewerWindowlet.this.diagramActions.wrapAction.getAction());
      menu.add(DiagramViewerWindowlet.this.diagramActions.unwrapAction.getAction());
      menu.add(DiagramViewerWindowlet.this.diagramActions.appendCellAction.getAction());
      menu.addSeparator();
      menu.add(DiagramViewerWindowlet.this.diagramActions.createOverrideAction.getAction());
      menu.add(DiagramViewerWindowlet.this.diagramActions.deriveOverrideAction.getAction());
      menu.addSeparator();
      menu.add(DiagramViewerWindowlet.this.diagramActions.excludeAction.getAction());

      menu.addSeparator();

      menu.add(DiagramViewerWindowlet.this.diagramActions.resetColorsAction.getAction());

      // The "Copy to ..." submenu appears only for exactly one selected Cell and at least one
      // other diagram.
      List sel = DiagramViewerWindowlet.this.layeringDiagram.getSelection();
      if (sel != null && sel.size() == 1) {
        final Object single = sel.get(0);
        if (single instanceof Cell) {
          // build from all non-current diagrams

          boolean foundAtLeastOne = false;
          JMenu x = new JMenu("Copy to ...");
          // Every diagram other than the current one, compared by identity, gets an entry; with
          // three diagrams and one shown, two entries appear.
          for (int i = 0; i < this.context.getCollaborationView().getDiagramSet().getDiagramCount(); i++) {
            ModelDiagram indexedDiagram = (ModelDiagram) this.context.getCollaborationView().getDiagramSet().getDiagram(i);
            if (indexedDiagram != DiagramViewerWindowlet.this.layeringDiagram.getDiagram()) {
              x.add(new CopyToDiagramHandler((Cell) single, indexedDiagram).getAction());
              foundAtLeastOne = true;
            }
          }

          if (foundAtLeastOne) {
            menu.addSeparator();
            menu.add(x);
          }
        }
      }
    }
  }

  /**
   * Handler of the toolbar copy button; it opens the export path of exportAction.
   */
  private class RefreshHandler extends ActionHandler {

    @Override
    public void handle(Action actionEvent) {
      DiagramViewerWindowlet.this.exportAction.onExportSelected();
    }
  }

  /**
   * Export action for the canvas image.
   */
  class CopyDiagramNameHandler extends ExportAction {
    CopyDiagramNameHandler(ProjectBrowser mgr) {
      super(mgr);
      exportDialog.addExporter(new ImageExporter(DiagramViewerWindowlet.this.layeringDiagram));
    }

    /**
     * Does nothing without a diagram; otherwise it presets the file name to the diagram's name
     * when that name is not null, then runs the normal export.
     */
    @Override
    public void handle(Action actionEvent) {
      if (DiagramViewerWindowlet.this.layeringDiagram != null && DiagramViewerWindowlet.this.layeringDiagram.getDiagram() != null) {
        String name = DiagramViewerWindowlet.this.layeringDiagram.getDiagram().getName();
        if (name != null) {
          exportDialog.setFileName(name);
        }

        super.handle(actionEvent);
      }
    }
  }

  /**
   * Menu action labelled with the target diagram's name that inserts a copy of one cell into that
   * diagram.
   */
  class CopyToDiagramHandler extends BoundActionHandler {

    private final Cell cell;
    private final ModelDiagram targetDiagram;

    CopyToDiagramHandler(Cell cell, ModelDiagram targetDiagram) {
      super(DiagramViewerWindowlet.this.browserContext.getFrame().getActionFactory().createAction(targetDiagram.getName(), null));

      this.cell = cell;
      this.targetDiagram = targetDiagram;
    }

    /**
     * Copies the cell into a new LSRCell of the diagram set, keeps its drop node if it has one,
     * and performs the insert through the target diagram's edit support only when the operation
     * reports itself valid.
     */
    @Override
    public final void handle(Action actionEvent) {
      LSRCell replica = new LSRCell(DiagramViewerWindowlet.this.browserContext.getCollaborationView().getDiagramSet(), null);
      replica.copyFrom(this.cell);
      NodeRef dropNode = null;
      if (cell.hasDropNode())
        dropNode = cell.getDropNode();

      CellInsertOp op = new CellInsertOp(replica, targetDiagram, dropNode);
      if (op != null && op.isValid()) {
        targetDiagram.getEditSupport().perform(op);
      }
    }
  }
}

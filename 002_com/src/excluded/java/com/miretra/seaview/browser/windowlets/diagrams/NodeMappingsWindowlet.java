/*
 * Shows in a tree the item mappings for the layering and cell chosen by diagram navigation events,
 * filtered by a choice from its "Show" menu. Changes of selection, filter, model or a monitored
 * layering all lead to rebuildModel. rebuildModel cancels any running refresh and starts a
 * MappingsUpdateTask through refreshLock. onFinished stores the task as currentTask and applies
 * its result through TreeUpdateSuccess on the Swing event thread, and onError shows the failure
 * through TreeUpdateFailure. Link operations on the selected layering also remove the affected row
 * from the shown tree directly before rebuilding.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.gui.tree.TreeSupport;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.NodeSortKey;
import com.miretra.foundation.layering.LayerFormatter;
import com.miretra.foundation.layering.LayeringListener;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.actions.CompositeLabelAction;
import com.miretra.foundation.layering.actions.LinkOp;
import com.miretra.foundation.layering.actions.OpDeleteCellsAndRelations;
import com.miretra.foundation.layering.actions.OpDeleteCellsKeepRelations;
import com.miretra.foundation.layering.actions.OpDeleteItems;
import com.miretra.foundation.layering.actions.OpNameCells;
import com.miretra.foundation.layering.actions.OpSetParentLabel;
import com.miretra.foundation.layering.actions.OpUnwrapCells;
import com.miretra.foundation.layering.runtime.DirectFilter;
import com.miretra.foundation.layering.runtime.ExcludedFilter;
import com.miretra.foundation.layering.runtime.IndirectFilter;
import com.miretra.foundation.layering.runtime.ItemFilter;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.foundation.layering.runtime.UnassociatedAllFilter;
import com.miretra.foundation.layering.runtime.UnassociatedDiagramFilter;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ContentList;
import com.miretra.seaview.browser.Contents;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewUpdate;
import com.miretra.seaview.browser.common.ShowSourceMenu;
import com.miretra.seaview.browser.common.exclude.ProjectExcludeAction;
import com.miretra.seaview.browser.windowlets.SelectionRefresher;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.seaview.browser.windowlets.diagrams.a.EdgeDragGestureListener;
import com.miretra.util.MultiKeySorter;
import com.miretra.util.cancel.CancellableThread;
import com.miretra.util.cancel.SingleThreadListener;
import com.miretra.util.cancel.ThreadListener;
import com.miretra.widgets.FormattingTreeCellRenderer;
import com.miretra.widgets.action.ActionButtonGroup;
import com.miretra.widgets.action.SelectionTarget;
import com.miretra.widgets.export.CopyPopupMenuProvider;
import com.miretra.widgets.carousel.MessageOverlay;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdom.Element;

public class NodeMappingsWindowlet extends Windowlet implements LayeringListener, ThreadListener, SelectionTarget {

  /**
   * Wraps the tree's scroll pane and shows status text in its place, such as "Refreshing...", a
   * filter hint or a failure.
   */
  final MessageOverlay treePanel;
  final JTree tree;

  /**
   * rebuildModel cancels the current task through this before starting a new one.
   */
  private final SingleThreadListener refreshLock;

  /**
   * The filter chosen in the Show menu and set by onTargetChanged; rebuildModel and onNavigate
   * read it without a null check.
   */
  ItemFilter layeringRuntime;
  Graph layeringSelection;
  /**
   * The layering from the last navigation event; while it is null the tree is empty.
   */
  RuntimeLayering selectedItem;
  /**
   * The single cell from the last navigation event; rename, relabel, unwrap and delete operations
   * on the layering clear it.
   */
  LSRCell selectedMapping;
  /**
   * The last finished task, or null while a refresh is pending; onNavigate uses it to skip
   * rebuilds and onLayeringNodeChanged edits its result tree.
   */
  private MappingsUpdateTask currentTask;

  static final MultiKeySorter numberFormat = NodeSortKey.defaultSortKeyWith(false, false);
  final EdgeDragGestureListener mappingTree;
  final LayerFormatter layering;

  public NodeMappingsWindowlet(RegionalController controller, Element e) {
    super(controller, e, false);

    this.layering = controller.getBrowser().getProject().getLanguage().getLayerFormatter();

    tree = new ToolTipTree(this);
    // Registering with the shared ToolTipManager is what makes ToolTipTree's per-row tips appear.
    ToolTipManager.sharedInstance().registerComponent(tree);

    tree.setCellRenderer(
        new FormattingTreeCellRenderer(
            new com.miretra.seaview.browser.common.NodeRenderer(browser)));
    tree.getSelectionModel().setSelectionMode(
        TreeSelectionModel.SINGLE_TREE_SELECTION);
    TreeSupport.initialize(tree);

    treePanel = new MessageOverlay(false);
    treePanel.showMessage("");
    treePanel.add(new JScrollPane(tree), new Integer(0));

    tree.getSelectionModel().addTreeSelectionListener(
        new SelectionRefresher(this, true));

    // initialise actions
    actions.add(new MappingsPopupBuilder(this));
    actions.add(new CopyPopupMenuProvider());
    actions.add(new ProjectExcludeAction(controller,
        this));
    actions.add(new ShowSourceMenu(controller, this));

    actions.add(tree);

    // navigation
    getGoToProvider().setOptions(63);

    refreshLock = new SingleThreadListener();

    // radio menu
    ActionButtonGroup group = new ActionButtonGroup(this);
    JMenu menu = createMenu("Show");
    addShowItem(menu, group, new UnassociatedAllFilter());
    addShowItem(menu, group, new UnassociatedDiagramFilter());
    addShowItem(menu, group, new DirectFilter());
    addShowItem(menu, group, new IndirectFilter());
    addShowItem(menu, group, new ExcludedFilter());
    // Starts with the first filter added, UnassociatedAllFilter.
    group.select(group.getValue(0));

    this.mappingTree = new EdgeDragGestureListener(browser.getProject().getLanguage().getLayerFormatter(),
        browser.getLayeringManager(), new NodeMappingsSite(this));

  }

  private void addShowItem(JMenu menu, ActionButtonGroup group, ItemFilter item) {
    JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(item.getTitle());
    menu.add(menuItem);
    // The filter is the value tied to the menu item, so it is what onTargetChanged receives.
    group.addButton(menuItem, item);
  }

  @Override
  public String getTitle() {
    // Until a filter is chosen the title is fixed; after that the filter labels the selected cell,
    // which may be null.
    return layeringRuntime == null ? "Item mappings" : layeringRuntime.getLabelFor(selectedMapping);
  }

  @Override
  public Component getComponent() {
    return treePanel;
  }

  public void setTree(TreeModel model) {

    // clear down the old root before replacing the model
    if (tree.getModel() != null) {
      // Only a NodeTreeNode root is cleared; other roots are simply replaced.
      if (tree.getModel().getRoot() instanceof com.miretra.seaview.browser.common.NodeTreeNode) {
        ((com.miretra.seaview.browser.common.NodeTreeNode) tree.getModel().getRoot()).clear();
      }
    }

    tree.setModel(model);
  }

  @Override
  protected void onModelAdded(HierarchyModel model) {
    // Listens to the runtime only if one exists.
    MutableRuntime runtime = regionalController.getBrowser().getLayeringManager().getRuntime();
    if (runtime != null) {
      runtime.addLayeringListener(this);
    }
  }

  @Override
  protected void onModelUpdated(HierarchyModel model) {

    // Clearing the selection makes the following rebuildModel install an empty tree.
    this.layeringSelection = null;
    this.selectedItem = null;
    this.selectedMapping = null;
    currentTask = null;

    MutableRuntime runtime = regionalController.getBrowser().getLayeringManager().getRuntime();
    if (runtime != null) {
      // Stops listening to the runtime; only onModelRemoved attaches again, through onModelAdded.
      runtime.removeLayeringListener(this);
    }

    rebuildModel();
  }

  @Override
  protected void onModelRemoved(HierarchyModel model) {
    // Resets as for an update, which detaches from the runtime and empties the tree, then attaches
    // to the current runtime again.
    onModelUpdated(model);
    onModelAdded(model);
  }

  @Override
  protected void repaintView(HierarchyModel newModel, ViewUpdate event) {
    try {
      TreeSupport.refresh(tree);
    } catch (Exception e) {
      // A failed repaint is only logged; the tree keeps its current state.
      HeadwayLogger.warning(e.getMessage());
    }
  }

  /**
   * Handles an incoming graph navigation event.
   */
  @Override
  public void onNavigate(GraphRequest g) {

    // The request must be a DiagramSelectionEvent, or the cast throws.
    DiagramSelectionEvent event = (DiagramSelectionEvent) g;
    this.selectedItem = (RuntimeLayering) event.getScope();
    this.selectedMapping = (LSRCell) event.getSingleFLayer();

    // Rebuilds if no task has finished, the layering changed, or the cell changed while the filter
    // has a hint; for example, a new cell in the same layering under a filter without a hint keeps
    // the current tree.
    if (currentTask == null || currentTask.mapping != selectedItem || (currentTask.layering != selectedMapping && layeringRuntime.hasHint()))
      rebuildModel();
  }

  /**
   * Handles a change to the monitored layering.
   */
  @Override
  public void onLayeringNodeChanged(LayeringNode e) {

    // Changes whose row source is not the selected layering are ignored entirely.
    if (e.getRowSource() == this.selectedItem) {
      if (e instanceof LinkOp && currentTask != null) {

        // The link's source must be an LSRCell.
        LSRCell source = (LSRCell) ((LinkOp) e).getSource();

        HiNode target = layering.resolveModel(
            source.getPattern(), regionalController.getCurrentModel());

        // The row is removed from the last finished task's result tree, so this only happens when
        // that tree exists and the source resolves to a model node.
        if (target != null && currentTask != null && currentTask.resultView != null) {
          com.miretra.seaview.browser.common.NodeTreeNode row = currentTask.resultView.findNode(target);

          if (row != null && row.getParentNode() != null) {
            com.miretra.seaview.browser.common.NodeTreeNode r2 = row.getParentNode();
            // The index is read before removal because nodesWereRemoved needs the child's old
            // position, and without that event the JTree would not see the change.
            int i = r2.getIndex(row);
            currentTask.resultView.removeChild(row);

            ((DefaultTreeModel) tree.getModel()).nodesWereRemoved(r2, new int[] {
                i
            }, new Object[] {
                row
            });
          }

        }
      } else if (e instanceof OpNameCells || e instanceof OpSetParentLabel
          || e instanceof CompositeLabelAction
          || e instanceof OpUnwrapCells
          || e instanceof OpDeleteCellsAndRelations
          || e instanceof OpDeleteCellsKeepRelations
          || e instanceof OpDeleteItems) {
        // These operations can rename or remove the selected cell, so the selection is dropped
        // before the rebuild.
        selectedMapping = null;
      }

      // Every handled change still rebuilds, even after the direct row removal above.
      rebuildModel();
    }

  }

  /**
   * Handles a change to a target.
   */
  @Override
  public void onTargetChanged(Object newTarget) {
    this.layeringRuntime = (ItemFilter) newTarget;
    rebuildModel();
  }

  /**
   * Rebuilds the tree for the selected item and mapping.
   */
  private void rebuildModel() {
    // if there is a task already, cancel it
    refreshLock.cancelCurrent();
    // Clearing this makes onNavigate rebuild on any event until the new task finishes.
    currentTask = null;

    // layeringRuntime must already be set here, or this throws a NullPointerException.
    setTitle2(layeringRuntime.getLabelFor(selectedMapping));

    if (selectedItem != null) {
      
      // if selectedMapping is null and there is a hint, 
      // rather than clear the mapping, show the hint
      if(selectedMapping == null && layeringRuntime.hasHint()){
        // No task is started here, so currentTask stays null and the hint replaces the tree.
        treePanel.showMessage(layeringRuntime.getHint());
      } else{
        treePanel.showMessage("Refreshing...");
        // The task runs off the event thread, and its outcome comes back through onFinished or
        // onError.
        refreshLock.start(new MappingsUpdateTask(this));
      }
    } else {
      // With no layering selected the tree is emptied and no message is shown.
      setTree(new DefaultTreeModel(null));
      treePanel.showMessage(null);

    }

  }

  /**
   * Does nothing.
   */
  @Override
  public void onCancelled(CancellableThread thread) {}

  /**
   * Sets the model as to that of the thread passed in.
   */
  @Override
  public void onFinished(CancellableThread thread) {
    // cache new model for reference
    MappingsUpdateTask mappingTask = (MappingsUpdateTask) thread;
    // currentTask is set in the task's callback, before the tree is updated later on the event
    // thread.
    this.currentTask = mappingTask;
    // Swing components are changed only on the event thread, through invokeLater.
    SwingUtilities.invokeLater(new TreeUpdateSuccess(this, mappingTask));
  }

  /**
   * Logs the error and shows the failure in the tree panel.
   */
  @Override
  public void onError(CancellableThread thread, Throwable t) {
    // Errors are logged with their stack trace and also shown to the user.
    HeadwayLogger.info("Update error in NodeMappingsWindowlet. Stack trace follows");
    HeadwayLogger.logStackTrace(t);
    SwingUtilities.invokeLater(new TreeUpdateFailure(this, t));
  }

  /**
   * Does nothing.
   */
  @Override
  public void onStart(CancellableThread thread) {}

  /**
   * Does nothing.
   */
  @Override
  public void onMessage(CancellableThread thread, String message) {}

  public HiNode getSelectedNode() {

    // Returns null when no row is selected, and getContents then wraps null.
    TreePath path = tree.getSelectionPath();
    if (path == null) {
      return null;
    } else {
      // Every node in the tree must be a NodeTreeNode.
      return ((com.miretra.seaview.browser.common.NodeTreeNode) path.getLastPathComponent()).getNode();
    }
  }

  @Override
  public Contents getContents() {
    return ContentList.singleton(getSelectedNode());
  }

}

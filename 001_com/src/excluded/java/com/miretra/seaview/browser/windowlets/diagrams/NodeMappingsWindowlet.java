/*
 * Shows, in a single-selection tree inside a loading panel, what the chosen finder strategy maps
 * for the diagram and node last navigated to. A radio menu of five strategies sets the mapping.
 * Navigation, model change events and menu choices all end in refresh, which cancels any running
 * update and starts a NodeMappingResult on the ThreadManager. Results and errors come back through
 * the ThreadMonitor callbacks and are passed to the Swing thread through MappingsUpdateTask or
 * ErrorUpdateTask. onSelect and onDeselect add and remove this windowlet as a listener on the
 * layering runtime, so change events only arrive while it is selected.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.SorterFactory;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.ModelListener;
import com.miretra.foundation.layering.PatternRenderer;
import com.miretra.foundation.layering.operations.AppendLabelOp;
import com.miretra.foundation.layering.operations.AppendParentLabelOp;
import com.miretra.foundation.layering.operations.AppendSubsetLabelOp;
import com.miretra.foundation.layering.operations.ClearCellContentsOp;
import com.miretra.foundation.layering.operations.DeleteKeepOverridesOp;
import com.miretra.foundation.layering.operations.LayeringOp;
import com.miretra.foundation.layering.operations.UnwrapOp;
import com.miretra.foundation.layering.runtime.ExcludedItemScope;
import com.miretra.foundation.layering.runtime.FinderStrategy;
import com.miretra.foundation.layering.runtime.LayerMoveCommand;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.foundation.layering.runtime.PrimaryFinder;
import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.foundation.layering.runtime.SecondaryFinder;
import com.miretra.foundation.layering.runtime.UnassociatedItemScope;
import com.miretra.foundation.layering.runtime.UnassociatedScope;
import com.miretra.foundation.tree.TreeUtils;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ChildCollection;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.LayeringManager;
import com.miretra.seaview.browser.NavigationFlags;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewRecordList;
import com.miretra.seaview.browser.common.HiViewTreeNode;
import com.miretra.seaview.browser.common.NodeTextRenderer;
import com.miretra.seaview.browser.common.ShowSourceMenuContributor;
import com.miretra.seaview.browser.common.xsexclude.ExcludeFromProjectMenuAction;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.seaview.browser.windowlets.WindowletSelectionListener;
import com.miretra.seaview.browser.windowlets.diagrams.dragdrop.HiViewDragSource;
import com.miretra.util.MultiKeySorter;
import com.miretra.util.thread.CancellableThread;
import com.miretra.util.thread.ThreadManager;
import com.miretra.util.thread.ThreadMonitor;
import com.miretra.widgets.FormattedTreeCellRenderer;
import com.miretra.widgets.actions.SelectionGroup;
import com.miretra.widgets.actions.SelectionListener;
import com.miretra.widgets.carousel.LoadingPanel;
import com.miretra.widgets.export.TableFilter;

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

import org.jdom2.Element;

/**
 * Gets/maintains mapping from selected diagram wrt selected diagram node
 */
public class NodeMappingsWindowlet extends Windowlet implements ModelListener,
    ThreadMonitor, SelectionListener {

  /**
   * Hosts the scrolled tree; its message shows the refresh state, the strategy's subtitle or
   * nothing.
   */
  final LoadingPanel panel;

  /**
   * Runs the background mapping updates; refresh always cancels it before starting another.
   */
  private final ThreadManager updater;

  /**
   * Strategy chosen in the Show menu; refresh uses it without a null check, so it must be set
   * before the first refresh.
   */
  FinderStrategy mapping;

  final JTree tree;

  /**
   * onDeselect clears the graph and advances the generation counter by one together, while holding
   * this windowlet's monitor.
   */
  Graph graph;
  int graphGeneration;

  /**
   * Diagram from the last DiagramSelection; while null, refresh installs an empty tree and starts
   * no update.
   */
  LayeringRuntime2 selectedItem;

  /**
   * Sole frame of that selection; when null and the strategy has a subtitle, refresh shows the
   * subtitle instead of computing.
   */
  RuntimeNode selectedKind;

  /**
   * Last result delivered by onResult; each refresh and deselect clears it. onNavigate uses it to
   * skip redundant refreshes, and onChange uses it to prune moved nodes.
   */
  private NodeMappingResult currentUpdate;

  static final MultiKeySorter layoutOptions = SorterFactory.createSorterWithNodes(false, false);

  final HiViewDragSource diagramModel;

  /**
   * Resolves a moved runtime node's key to its view node in onChange.
   */
  final PatternRenderer layering;

  public NodeMappingsWindowlet(final RegionalController controller, Element source) {
    super(controller, source, false);

    layering = controller.getBrowserController().getSession().getModel().getPatternRenderer();

    tree = new MappingsTree(this);
    // A JTree shows per-cell tooltips only once it is registered with the shared ToolTipManager.
    ToolTipManager.sharedInstance().registerComponent(tree);

    tree.setCellRenderer(new FormattedTreeCellRenderer(new NodeTextRenderer(browser)));

    // Single selection lets getSelectedNode read one path as the whole selection.
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    TreeUtils.enableExpandOnSelect(tree);

    panel = new LoadingPanel(false);
    panel.setMessage("");
    panel.add(new JScrollPane(tree), new Integer(0));
    tree.getSelectionModel().addTreeSelectionListener(
        new WindowletSelectionListener(this, true));

    // Popup menu, table filter, exclude and show-source contributors, then the tree itself, are
    // offered through the shared provider list.
    providers.add(new NodeMappingsPopupListener(this));

    providers.add(new TableFilter());
    providers.add(new ExcludeFromProjectMenuAction(controller, this));
    providers.add(new ShowSourceMenuContributor(controller, this));

    providers.add(tree);

    getGoToProvider().setFlags(63);

    updater = new ThreadManager();

    SelectionGroup mappingChooser = new SelectionGroup(this);

    JMenu mappingMenu = createMenu("Show");

    addMappingItems(mappingMenu, mappingChooser);

    // Picks the first strategy added by addMappingItems as the initial one; this must happen
    // before anything calls refresh.
    mappingChooser.valueSelected(mappingChooser.getValue(0));

    diagramModel = new HiViewDragSource(
        browser.getSession().getModel().getPatternRenderer(), getSelectionContext(),
        new NodeMappingsContext(this));

  }

  /**
   * Menu order follows the call order here, and the first entry becomes the default; subclasses
   * can override this to offer a different set.
   */
  protected void addMappingItems(JMenu root, SelectionGroup group) {
    addMappingItem(root, group, new UnassociatedItemScope());
    addMappingItem(root, group, new UnassociatedScope());
    addMappingItem(root, group, new PrimaryFinder());
    addMappingItem(root, group, new SecondaryFinder());
    addMappingItem(root, group, new ExcludedItemScope());

  }

  /**
   * The strategy's description labels the radio item, and the strategy object is the value later
   * passed to valueSelected.
   */
  protected void addMappingItem(JMenu root, SelectionGroup group,
      FinderStrategy mapping) {
    JRadioButtonMenuItem item = new JRadioButtonMenuItem(
        mapping.getDescription());
    root.add(item);
    group.addButton(item, mapping);
  }

  /**
   * Uses a fixed title until a strategy is set; after that, the strategy describes the current
   * node, which may be null.
   */
  @Override
  public String getTitle() {
    return mapping == null ? "Item mappings" : mapping
        .describe(selectedKind);
  }

  @Override
  public Component getComponent() {
    return panel;
  }

  /**
   * Sets the tree model for this diagram
   */
  public void setTreeModel(final TreeModel model) {

    // The old root is cleared only when it is a HiViewTreeNode; an empty model whose root is null
    // is replaced without clearing.
    if ((tree.getModel() != null)
        && (tree.getModel().getRoot() instanceof HiViewTreeNode))
      ((HiViewTreeNode) tree.getModel().getRoot()).clear();

    tree.setModel(model);
  }

  /**
   * With no runtime at this point, no change events arrive until the next select.
   */
  @Override
  protected void onSelect(final ViewTree elementTree) {

    LayeringRuntime manager = getSelectionContext().getRuntime();
    if (manager != null)
      manager.addListener(this);

  }

  /**
   * Drops the graph, the selection and the cached result, stops listening, then refreshes; with
   * selectedItem null, that refresh shows an empty tree.
   */
  @Override
  protected void onDeselect(final ViewTree elementTree) {
    synchronized (this) {
      graph = null;
      graphGeneration++;
    }
    selectedItem = null;
    selectedKind = null;
    currentUpdate = null;

    LayeringRuntime manager = getSelectionContext().getRuntime();
    if (manager != null)
      manager.removeListener(this);

    refresh();
  }

  /**
   * Deselect must come before select: doing it in the other order would remove the listener that
   * onSelect had just added.
   */
  @Override
  protected void onHide(final ViewTree elementTree) {
    onDeselect(elementTree);
    onSelect(elementTree);
  }

  /**
   * A repaint failure is logged as a warning and does not propagate.
   */
  @Override
  protected void repaintItem(final ViewTree diagramElementTree,
      final NavigationFlags store) {
    try {
      TreeUtils.repaintTree(tree);
    } catch (Exception e) {
      HeadwayLogger.warning(e.getMessage());
    }

  }

  /**
   * Example: if the cached result is for diagram D and node N, moving to D with node M refreshes
   * only when the strategy has a subtitle, and moving to another diagram always refreshes. A
   * selection that is not a DiagramSelection refreshes but keeps the old diagram and node.
   */
  @Override
  public void onNavigate(final GraphRequest selection) {
    if (selection instanceof DiagramSelection) {
      DiagramSelection ds = (DiagramSelection) selection;

      // The diagram must be a LayeringRuntime2 and the sole frame a RuntimeNode, or these casts
      // throw.
      selectedItem = (LayeringRuntime2) ds.getDiagram();
      selectedKind = (RuntimeNode) ds.getSoleFrame();

      // if not the refreshed diagram or node
      if ((currentUpdate == null) ||
          ((currentUpdate.diagram != selectedItem) || ((currentUpdate.node != selectedKind) && mapping.hasSubtitle())))
        refresh();

    } else
      refresh();
  }

  /**
   * Reacts only to edits whose evaluation is the shown diagram, compared by identity. A layer move
   * removes the moved node from the cached result tree in place. The listed label, unwrap, clear,
   * delete and layering operations drop the selected node. Either way, refresh runs afterwards.
   */
  @Override
  public void onChange(final EditContext context) {

    if (context.getEvaluation() == selectedItem) {

      if ((context instanceof LayerMoveCommand) && (currentUpdate != null)) {

        LayerMoveCommand move = (LayerMoveCommand) context;
        // The move's source must be a RuntimeNode for this cast.
        RuntimeNode node = (RuntimeNode) move.getSource();

        // find view node in target model
        HiViewNode mappedNode = layering.resolveView(node.getKey(),
            regionalController.getHiView());
        // A node with no view in this region's hi-view has nothing to prune.
        if (mappedNode != null) {

          if ((currentUpdate != null) && (currentUpdate.resultTree != null)) {

            HiViewTreeNode treeNode = currentUpdate.resultTree.findNode(mappedNode);
            if (treeNode != null) {

              // The root has no parent and is never removed here.
              if (treeNode.getParentNode() != null) {
                HiViewTreeNode parent = treeNode.getParentNode();
                // The index is read before removal because nodesWereRemoved needs the child's old
                // position.
                int index = parent.getIndex(treeNode);

                // The tree's model must be a DefaultTreeModel for the removal notice that follows.
                currentUpdate.resultTree.removeNode(treeNode);

                ((DefaultTreeModel) tree.getModel()).nodesWereRemoved(
                    parent, new int[] { index },
                    new Object[] { treeNode });
              }
            }
          }
        }

      } else if ((context instanceof AppendLabelOp)
          || (context instanceof AppendParentLabelOp)
          || (context instanceof AppendSubsetLabelOp)
          || (context instanceof UnwrapOp)
          || (context instanceof ClearCellContentsOp)
          || (context instanceof DeleteKeepOverridesOp)
          || (context instanceof LayeringOp))
        selectedKind = null;

      // Even after an in-place prune, the whole view is recomputed, and refresh discards the
      // cached result.
      refresh();
    }

  }

  /**
   * Called with the value of the chosen Show menu item, which must be a FinderStrategy.
   */
  @Override
  public void valueSelected(Object value) {
    mapping = (FinderStrategy) value;
    refresh();
  }

  /**
   * Async refresh
   */
  private void refresh() {

    // The running update is cancelled and the cached result dropped before the new state is
    // examined.
    updater.cancel();
    currentUpdate = null;

    // The title is updated on every refresh, including when no diagram is selected.
    updateTitle(mapping.describe(selectedKind));

    // Three outcomes: no diagram gives an empty tree and no message; a diagram without a node,
    // under a subtitled strategy, gives the subtitle and no thread; otherwise the panel shows
    // "Refreshing..." and an update starts.
    if (selectedItem != null) {
      if ((selectedKind == null) && (mapping.hasSubtitle())) {
        panel.setMessage(mapping.getSubtitle());
        return;
      }
      panel.setMessage("Refreshing...");
      updater.start(new NodeMappingResult(this));
    } else {
      setTreeModel(new DefaultTreeModel(null));
      panel.setMessage(null);
    }

  }

  /**
   * Stores the result at once, then defers the tree update to the Swing event thread.
   */
  @Override
  public void onResult(final CancellableThread thread) {

    final NodeMappingResult result = (NodeMappingResult) thread;
    currentUpdate = result;

    SwingUtilities.invokeLater(new MappingsUpdateTask(this, result));
  }

  /**
   * Logs the failure with its stack trace, then reports it on the Swing event thread.
   */
  @Override
  public void onError(final CancellableThread thread, final Throwable error) {
    HeadwayLogger.info("Update error in NodeMappingsWindowlet. Stack trace follows");
    HeadwayLogger.logStackTrace(error);

    SwingUtilities.invokeLater(new ErrorUpdateTask(this, error));
  }

  /**
   * Start, progress and finish notices are ignored; only a result or an error changes the view.
   */
  @Override
  public void onStart(final CancellableThread thread) {

  }

  @Override
  public void onProgress(final CancellableThread thread, final String message) {

  }

  @Override
  public void onFinish(final CancellableThread thread) {
  }

  /**
   * Returns null when nothing is selected; every tree node is expected to be a HiViewTreeNode.
   */
  public HiViewNode getSelectedNode() {
    TreePath p = tree.getSelectionPath();
    if (p == null)
      return null;
    else
      return ((HiViewTreeNode) p.getLastPathComponent()).getNode();
  }

  /**
   * Built from the selected node, which is null when nothing is selected.
   */
  @Override
  public ViewRecordList getViewModel() {
    return ChildCollection.forNode(getSelectedNode());
  }

  /**
   * Layering manager of the browser controller; subclasses may supply another one.
   */
  protected LayeringManager getSelectionContext() {
    return regionalController.getBrowserController().getLayering();
  }

}

/*
 * Shows a graph's node hierarchy as a single-selection tree built from BrowserTreeNode objects
 * when a graph loads, and torn down on unload. Tree selection changes pass through a
 * SelectionDebouncer before the selected node is broadcast to the host. Navigation from outside
 * selects the matching tree path while the windowlet's own listener is detached, so that change is
 * not broadcast again. A toolbar collapse action rebuilds the view and then restores the
 * selection. Subclasses can change the selection model, the root filter and the flat flag through
 * protected hooks.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeFilter;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.Navigable;
import com.miretra.seaview.browser.RefreshInfo;
import com.miretra.seaview.browser.common.BrowserSelection;
import com.miretra.seaview.browser.common.BrowserTreeNode;
import com.miretra.seaview.browser.common.NodeContext;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;
import com.miretra.seaview.browser.windowlets.SelectionBridge;
import com.miretra.widgets.NodeRenderer;
import com.miretra.widgets.SelectionDebouncer;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.menu.DefaultMenuProvider;
import com.miretra.widgets.tree.TreeExpansion;
import com.miretra.widgets.tree.TreeNodeBase;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdom.Element;

public class HierarchyWindowlet extends BaseWindowlet implements TreeSelectionListener, Navigable, SelectionDebouncer.Listener {

  private final JTree tree;
  private final JScrollPane scrollPane;
  private final CollapseAction collapseAction;
  private final SelectionDebouncer selectionDebouncer;
  private BrowserTreeNode root = null;

  public HierarchyWindowlet(BrowserContext c, Element e) throws Exception {

    super(c, e, false);
    NodeContext nodeContext = new NodeContext(browserContext);

    tree = new HierarchyTree();
    ToolTipManager.sharedInstance().registerComponent(tree);
    // There is no model until onLoad builds the root.
    tree.setModel(null);
    tree.setCellRenderer(new NodeRenderer(nodeContext));
    tree.setSelectionModel(createSelectionModel());
    // Single selection mode keeps getSingleSelectedNode and the broadcast to one node.
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    TreeExpansion.autoExpandOnSelect(tree);
    scrollPane = new JScrollPane(tree);

    initToolBar();

    toolBar.addSeparator();
    collapseAction = new CollapseAction();
    toolBar.add(browserContext.getUi().getActionButtons().button(collapseAction.createMenuItem()));

    // Selection events wait behind a delay of 200 before eventBounced runs.
    selectionDebouncer = new SelectionDebouncer(200);

    tree.getSelectionModel().addTreeSelectionListener(new SelectionBridge(this, true));
    providers.addProvider(new DefaultMenuProvider());
    providers.register(tree);

    getGoToProvider().setLimit(30);

  }

  /**
   * Hook for subclasses that need another selection model; it is called once in the constructor.
   */
  protected TreeSelectionModel createSelectionModel() {
    return new DefaultTreeSelectionModel();
  }

  public String getDefaultTitle() {
    return host.getGraphInfo().getDisplayName() + " hierarchy";
  }

  public Component getContent() {
    return scrollPane;
  }

  @Override
  protected void refreshTitle() {
    setWindowTitle(getDefaultTitle());
  }

  protected boolean isFlat() {
    return false;
  }

  @Override
  protected void onLoad(Graph g) {
    // Builds the tree root from the graph's root node with the filter and flat flag from the
    // hooks.
    root = new BrowserTreeNode(null, g.getRootNode(), getRootFilter(), isFlat());
    tree.setModel(new DefaultTreeModel(root));

    // This listener is added only while a graph is loaded, and onUnload removes it again.
    tree.getSelectionModel().addTreeSelectionListener(this);
    // expand down through single-child levels
    TreeNodeBase n = root;
    // Expands down a chain of only children. For example, if the root has one child A, A has one
    // child B, and B has three children, then root, A and B are expanded, and the walk stops at B.
    while (true) {
      tree.expandPath(n.getTreePath());
      if (n.getChildCount() == 1) {
        n = (TreeNodeBase) n.getChildAt(0);
      } else {
        break;
      }
    }
    // Collapse becomes usable only once a tree exists.
    collapseAction.setActive(true);
  }

  protected NodeFilter getRootFilter() {
    return null;
  }

  @Override
  protected void onRefresh(Graph g, RefreshInfo ri) {
    TreeExpansion.repaintTree(tree);
  }

  @Override
  protected void onUnload(Graph g) {
    tree.getSelectionModel().removeTreeSelectionListener(this);
    tree.setModel(null);
    // Clears the old root before dropping it, after the model is detached.
    if (root != null)
      root.clear();
    root = null;
    collapseAction.setActive(false);
  }

  public void navigated(BrowserEvent e) {
    setSelectedNode(e.getNode(), true);
  }

  public void valueChanged(TreeSelectionEvent e) {
    // Only hands the event to the debouncer; the broadcast happens in eventBounced.
    selectionDebouncer.debounce(e, this, true);
  }

  public void eventBounced(Object event) {
    TreeSelectionEvent e = (TreeSelectionEvent) event;
    // A null path means nothing is selected, and then nothing is broadcast.
    if (e.getPath() != null) {

      // we have a selection
      BrowserTreeNode n = (BrowserTreeNode) e.getPath().getLastPathComponent();
      host.broadcast(new BrowserEvent(this, n.asNode()));
    }
  }

  public HierarchyNode getSingleSelectedNode() {
    TreePath p = tree.getSelectionPath();
    return p == null ? null : ((BrowserTreeNode) p.getLastPathComponent()).asNode();
  }

  @Override
  public HiSelection getHiSelection() {
    return BrowserSelection.of(getSingleSelectedNode());
  }

  public void setSelectedNode(HierarchyNode n) {
    setSelectedNode(n, false);
  }

  public void setSelectedNode(HierarchyNode n, boolean supp) {
    // Does nothing before a graph is loaded, or when the node is already the selected one. When
    // supp is true, this windowlet's listener is detached for the change and attached again
    // afterwards, so the selection is not broadcast.
    if (root != null && n != getSingleSelectedNode()) {
      if (supp)
        tree.getSelectionModel().removeTreeSelectionListener(this);
      // Finds the tree path from the node's own path to its tree's root. If no path is found, the
      // selection stays as it was.
      TreePath p = root.findPath(n.getPathTo((n.getTree()).getRootNode()));
      if (p != null) {
        tree.setSelectionPath(p);
        tree.scrollPathToVisible(p);
      }
      if (supp)
        tree.getSelectionModel().addTreeSelectionListener(this);
    }
  }

  @Override
  public BrowserEvent getStandardInitialEventFor(Graph g) {
    // The initial event targets the graph's root node, with the host as its source.
    return new BrowserEvent(host, g.getRootNode(), null, null);
  }

  public BrowserEvent getEventToBroadcast(BrowserEvent e, BrowserEvent s) {
    // pass through everything
    return e;
  }

  /**
   * Returns null when there is no event, when the event has no node, or when its node is the same
   * object as the saved event's node.
   */
  public BrowserEvent getEventToPush(BrowserEvent e, BrowserEvent s) {
    // push any event that includes a node
    if (e == null || e.getNode() == null || s != null && s.getNode() == e.getNode())
      return null;
    else
      return e;
  }

  public boolean canGoUpFrom(BrowserEvent e) {
    return !e.getNode().isTopOfView();
  }

  public void goUpFrom(BrowserEvent e) {
    // Uses supp false, so moving up to the parent selects it and is broadcast like a user
    // selection.
    if (canGoUpFrom(e))
      setSelectedNode(e.getNode().getParent2(), false);
  }

  public boolean canPerformExternal(BrowserEvent e) {
    // Allowed only for a non-null node that is its tree's root or lies below that root.
    HierarchyNode n = e.getNode();
    if (n == null)
      return false;
    else if (!n.isSelfOrDescendantOf(n.getTree().getRootNode()))
      return false;
    else
      return true;
  }

  private class HierarchyTree extends JTree {
    @Override
    public String getToolTipText(MouseEvent e) {
      // The tooltip is the text of the node under the mouse, or null when the mouse is over empty
      // space.
      TreePath p = tree.getPathForLocation(e.getX(), e.getY());
      if (p != null) {
        BrowserTreeNode btn = (BrowserTreeNode) p.getLastPathComponent();
        return btn.asNode().toString();
      } else {
        return null;
      }
    }
  }

  private class CollapseAction extends ButtonAction {

    CollapseAction() {
      super(browserContext.getUi().getButtons().button("Collapse to selection", "collapseall.gif"));
      // Starts inactive; onLoad and onUnload turn it on and off.
      setActive(false);
    }

    @Override
    public void perform(Action a) {
      // Takes the selected node first, rebuilds and refreshes the view, and then selects that node
      // again without a broadcast. Nothing happens when no graph is loaded.
      Graph g = getModel();
      if (g != null) {
        HierarchyNode n = getSingleSelectedNode();
        updateView(g);
        refresh(g);
        if (n != null)
          setSelectedNode(n, true);
      }
    }
  }

  private class FilteredNode extends BrowserTreeNode {
    public FilteredNode(BrowserTreeNode parent, HierarchyNode node, NodeFilter cp, boolean absolute) {
      super(parent, node, cp, absolute);
    }
  }

}

/*
 * Presents the graph model's hierarchy as a single-selection JTree of HierarchyTreeNode wrappers
 * inside a scroll pane, and also acts as the browser's navigation policy. attachModel builds the
 * tree from the model root and starts listening to selections; detachModel stops listening,
 * empties and clears the tree. A user selection goes through valueChanged to a debouncer, whose
 * eventBounced fires a NavigationEvent to the host. Incoming navigations select the matching node
 * with this listener briefly removed, so they are not fired back. The collapse button is enabled
 * only while a model is attached.
 */
package com.miretra.seaview.browser.windowlets.general;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.ModelUpdate;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.NavigationPolicy;
import com.miretra.seaview.browser.common.HierarchyTreeNode;
import com.miretra.seaview.browser.common.NodeLabelProvider;
import com.miretra.seaview.browser.common.NodeSelection;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;
import com.miretra.seaview.browser.windowlets.SelectionRelay;
import com.miretra.widgets.EventDebouncer;
import com.miretra.widgets.NodeTreeCellRenderer;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.menus.StandardMenuProvider;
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
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdom.Element;

/**
 * A tree view of the forest-structure for the graph model.
 */
public class HierarchyWindowlet extends BaseWindowlet
    implements TreeSelectionListener, NavigationPolicy, EventDebouncer.Listener {

  private final JTree tree;

  private final JScrollPane scrollPane;

  private final EventDebouncer selectionSync;

  private final CollapseAction collapseAction;

  private HierarchyTreeNode treeRoot = null;

  /**
   * @param browser parent
   * @param cfg windowlet's configuration element
   */

  public HierarchyWindowlet(Browser browser, Element cfg) throws Exception {

    super(browser, cfg, false);

    NodeLabelProvider ctx = new NodeLabelProvider(browserContext);

    tree = new JTree() {
      @Override
      public String getToolTipText(MouseEvent e) {
        // The tooltip is the toString of the node under the pointer, or null (no tooltip) over
        // empty space.
        TreePath tp = HierarchyWindowlet.this.tree.getPathForLocation(e.getX(), e.getY());
        return tp != null ? ((HierarchyTreeNode) tp.getLastPathComponent()).getNode()
            .toString() : null;
      }
    };

    // Without registration Swing never asks the tree for its overridden tooltip text.
    ToolTipManager.sharedInstance().registerComponent(tree);
    // The tree stays empty until attachModel supplies a model.
    tree.setModel(null);
    tree.setCellRenderer(new NodeTreeCellRenderer(ctx));
    // Single selection matters because getSelectedItem and eventBounced look at only one path.
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    TreeExpansion.autoExpandOnSelect(tree);

    scrollPane = new JScrollPane(tree);

    addToolSection("Switch");

    collapseAction = new CollapseAction();
    this.toolBar.add(browserContext.getGui().getComponentFactory().createButton(collapseAction.getAction()));

    // Selections are handed to this debouncer with a delay of 200 instead of being fired straight
    // away.
    selectionSync = new EventDebouncer(200);
    // The SelectionRelay is added once here and survives attach and detach, unlike this
    // windowlet's own listener, which attachModel and detachModel add and remove.
    tree.getSelectionModel().addTreeSelectionListener(new SelectionRelay(this, true));

    this.providers.addProvider(new StandardMenuProvider());
    this.providers.install(tree);
    // Caps the go-to provider at 30.
    this.getGoToProvider().setLimit(30);

  }

  public String getDefaultTitle() {
    // Takes its name from the host's tree view, so a view displayed as "Packages" gives "Packages
    // hierarchy".
    return host.getTreeView().getDisplayName() + " hierarchy";
  }

  public Component getContent() {
    return scrollPane;
  }

  @Override
  protected void updateTitle() {
    this.setWindowTitle(this.getDefaultTitle());
  }

  @Override
  protected void attachModel(Graph model) {

    // The root wrapper has no parent and wraps the model's root node.
    this.treeRoot = new HierarchyTreeNode(null, model.getRoot());
    tree.setModel(new DefaultTreeModel(this.treeRoot));

    // Added on each attach and removed in detachModel, so the listener is registered once per
    // attached model.
    tree.getSelectionModel().addTreeSelectionListener(this);

    // expand down the chain of single children
    TreeNodeBase n = this.treeRoot;
    // Expands the root and keeps going down while a node has exactly one child. For example, for
    // root → a → b where b has three children, it expands root, a and b, then stops.
    while (true) {
      tree.expandPath(n.getTreePath());
      if (n.getChildCount() != 1) {
        break;
      }
      n = (TreeNodeBase) n.getChildAt(0);
    }

    collapseAction.setActionEnabled(true);

  }

  @Override
  protected void refreshModel(Graph model, ModelUpdate update) {
    TreeExpansion.repaintTree(tree);
  }

  @Override
  protected void detachModel(Graph model) {
    // The listener is removed first so that clearing the model and selection does not set off a
    // navigation.
    tree.getSelectionModel().removeTreeSelectionListener(this);
    tree.setModel(null);
    if (treeRoot != null) {
      treeRoot.clear();
    }
    treeRoot = null;
    collapseAction.setActionEnabled(false);
  }

  /**
   * Navigates to the given node.
   */

  public void navigated(NavigationEvent e) {
    // Only selections from other sources whose node differs from the current one are applied. They
    // are applied temporarily, so no navigation is fired back.
    if (e.getSource() != this && e.isSelection() && e.getNode() != getSelectedItem()) {
      selectNode(e.getNode(), true);
    }
  }

  public void valueChanged(TreeSelectionEvent tse) {
    // Each change is passed to the debouncer, which calls eventBounced later with this event.
    selectionSync.bounce(tse, this, true);
  }

  public void eventBounced(Object args) {
    TreeSelectionEvent tse = (TreeSelectionEvent) args;
    // The event is fired with this windowlet as its source, so navigated ignores it when it comes
    // back.
    if (tse.getPath() != null) {
      HierarchyTreeNode tn = (HierarchyTreeNode) tse.getPath().getLastPathComponent();
      host.fireNavigation(new NavigationEvent(this, tn.getNode()));
    }
  }

  public HierarchyNode getSelectedItem() {
    TreePath tp = tree.getSelectionPath();
    // Gives null when nothing is selected.
    return tp == null ? null : ((HierarchyTreeNode) tp.getLastPathComponent()).getNode();
  }

  @Override
  public HiSelection getHiSelection() {
    return NodeSelection.of(getSelectedItem());
  }

  public void selectItem(HierarchyNode item) {
    // Unlike navigated, the listener stays attached, so this selection is broadcast as a
    // navigation.
    selectNode(item, false);
  }

  public void selectNode(HierarchyNode item, boolean temporarily) {
    // Does nothing when no model is attached, the item is null or the item is already selected.
    if (treeRoot != null && item != null && item != this.getSelectedItem()) {
      if (temporarily) {
        tree.getSelectionModel().removeTreeSelectionListener(this);
      }
      // Maps the item's path from its tree root to a tree path; when no path is found the
      // selection is left unchanged.
      TreePath tp = treeRoot.findPath(item.getPathTo(item.getTree().getRoot()));
      if (tp != null) {
        tree.setSelectionPath(tp);
        tree.scrollPathToVisible(tp);
      }
      if (temporarily) {
        tree.getSelectionModel().addTreeSelectionListener(this);
      }
    }
  }

  @Override
  public NavigationEvent getStandardInitialEventFor(Graph model) {
    // The initial event names the model root and uses the host as its source.
    return new NavigationEvent(host, model.getRoot(), null, null);
  }

  public NavigationEvent getEventToBroadcast(NavigationEvent p, NavigationEvent n) {
    // The earlier event is always broadcast as it is.
    return p;
  }

  public NavigationEvent getEventToPush(NavigationEvent p, NavigationEvent n) {
    // The earlier event is pushed only if it has a node and the next event is absent or on another
    // node. For example, p on A and n on A gives null, while p on A and n on B gives p.
    return (p != null && p.getNode() != null && (n == null || n.getNode() != p.getNode()))
        ? p
        : null;
  }

  public boolean canGoUpFrom(NavigationEvent e) {
    if (e.getNode() != null) {
      // Events without a node, or on a node at the top of the view, cannot go up.
      return !e.getNode().isTopOfView();
    } else {
      return false;
    }
  }

  public void goUpFrom(NavigationEvent e) {
    if (canGoUpFrom(e)) {
      // Selecting the parent with the listener attached broadcasts the move as a navigation.
      selectNode(e.getNode().getParent2(), false);
    }
  }

  public boolean canPerformExternal(NavigationEvent e) {

    HierarchyNode hn = e.getNode();
    if (hn == null) {
      return false;
    }

    // Only a node that has at least one child and lies under its own tree's root qualifies; every
    // other case returns false.
    if (hn.canHaveChildren() && hn.getChildren().size() != 0) {

      if (!hn.isSelfOrDescendantOf(hn.getTree().getRoot())) {
        return false;
      }

    } else {
      return false;
    }

    return true;

  }

  /**
   * Starts disabled; attachModel and detachModel switch it on and off.
   */
  private class CollapseAction extends ActionHandler {
    CollapseAction() {
      super(HierarchyWindowlet.this.browserContext.getGui().getActionFactory().create(
          "Collapse to selection", "collapseall.gif"));
      setActionEnabled(false);
    }

    @Override
    public void actionPerformed(Action a) {
      Graph model = HierarchyWindowlet.this.getModel();
      if (model != null) {
        // The selection is read before updateView and refresh run, then reapplied without being
        // broadcast again.
        HierarchyNode sel = HierarchyWindowlet.this.getSelectedItem();
        HierarchyWindowlet.this.updateView(model);
        HierarchyWindowlet.this.refresh(model);
        if (sel != null) {
          HierarchyWindowlet.this.selectNode(sel, true);
        }
      }

    }
  }

}

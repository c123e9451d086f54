/*
 * Shows the open model's item hierarchy as a Swing tree whose nodes are FilteredTreeNode wrappers,
 * built when a model opens and disposed when it closes. A user's selection change goes to an
 * EventBouncer, which calls eventBounced back, and that fires a navigation event for the selected
 * item through the regional controller. Incoming navigation events select the matching path
 * silently, with this listener detached, so they are not echoed back. The class is also the
 * navigation policy: an event is pushed only when its node differs from the last pushed one, and
 * going up is allowed from any node but the root. Subclasses can change the selection model, the
 * node filter and the single-root flag through the protected hooks.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.NodePredicate;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.NavigationPolicy;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewEvent;
import com.miretra.seaview.browser.common.ElementRenderer;
import com.miretra.seaview.browser.common.FilteredTreeNode;
import com.miretra.seaview.browser.common.SelectionSet;
import com.miretra.seaview.browser.common.exclude.ExcludeAction;
import com.miretra.seaview.browser.windowlets.ModelWindowlet;
import com.miretra.seaview.browser.windowlets.SelectionRefresher;
import com.miretra.widgets.EventBouncer;
import com.miretra.widgets.TreeCellRendererAdapter;
import com.miretra.widgets.actions.ManagedAction;
import com.miretra.widgets.menus.StandardPopupContributor;
import com.miretra.widgets.tree.PathTreeNode;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdom.Element;

/**
 * Windowlet showing the item hierarchy of the open model as a tree.
 *
 */
public class HierarchyWindowlet extends ModelWindowlet implements
    TreeSelectionListener, NavigationPolicy, EventBouncer.Listener {

  private final JTree tree;
  private final JScrollPane scrollPane;
  private final EventBouncer clickHandler;

  private final CollapseToSelectionAction collapseAction;
  /**
   * Null whenever no model is open; setSelectedNode and onModelClosed test it before use.
   */
  private FilteredTreeNode rootNode = null;

  /**
   * Creates the tree view for the given windowlet state.
   * 
   * @param controller
   *          RegionalController
   * @param state
   *          Element
   * @throws Exception
   */
  public HierarchyWindowlet(RegionalController controller, Element state)
      throws Exception {
    super(controller, state, false);

    ElementRenderer tr = new ElementRenderer(browser);
    tree = new HierarchyTree();
    ToolTipManager.sharedInstance().registerComponent(tree);

    // The tree has no model until onModelOpened installs one built from the opened ItemTree.
    tree.setModel(null);
    tree.setCellRenderer(new TreeCellRendererAdapter(tr));
    // This hook runs inside the constructor, so a subclass override runs before that subclass's
    // own fields are initialised. Single selection mode is then forced on whatever model it
    // returns.
    tree.setSelectionModel(createSelectionModel());
    tree.getSelectionModel().setSelectionMode(
        TreeSelectionModel.SINGLE_TREE_SELECTION);

    com.miretra.widgets.tree.TreeUtils.decorate(tree);

    scrollPane = new JScrollPane(tree);

    initToolbar();

    // add specific functions
    toolbar.addSeparator();
    collapseAction = new CollapseToSelectionAction();
    toolbar.add(browser.getUi().getButtonFactory().createButton(collapseAction.getAction()));

    clickHandler = new EventBouncer(200);

    // This refresher stays for the windowlet's whole life. The listener on this object is
    // different: it is added in onModelOpened and removed in onModelClosed.
    tree.getSelectionModel().addTreeSelectionListener(
        new SelectionRefresher(this, true));

    // add standard popup contributor
    popupHandler.addContributor(new StandardPopupContributor());

    // install the popup handler on the tree
    popupHandler.install(tree);

    getHeader().showButtons(62);

    // add exclude action
    popupHandler.addContributor(new ExcludeAction(controller, this));
  }

  /**
   * Hook to allow sub-classes to change the idea of selection
   */
  protected TreeSelectionModel createSelectionModel() {
    return new DefaultTreeSelectionModel();
  }

  public String getDefaultTitle() {
    return regionController.getModelType().getDisplayName() + " hierarchy";
  }

  public Component getContent() {
    return scrollPane;
  }

  @Override
  protected void resetTitle() {
    setWindowletTitle(getDefaultTitle());
  }

  protected boolean isSingleRoot() {
    return false;
  }

  /**
   * Prepare the tree.
   * 
   * @param model
   *          ItemTree
   */
  @Override
  protected void onModelOpened(ItemTree model) {

    // The filter is null unless a subclass overrides createNodeFilter.
    rootNode = new FilteredTreeNode(null, model.getRoot(), createNodeFilter(), isSingleRoot());
    tree.setModel(new DefaultTreeModel(rootNode));
    // Pairs with the removal in onModelClosed, so each open and close cycle leaves exactly one
    // registration.
    tree.getSelectionModel().addTreeSelectionListener(this);

    // open the root
    PathTreeNode node = rootNode;
    // Expands the root, then keeps going down while a node has exactly one child. For example, if
    // the root has one child A and A has children B and C, the root and A are expanded and the
    // loop stops at A. A leaf also ends the loop, since it has zero children.
    while (true) {

      tree.expandPath(node.getTreePath());

      // stop unless there's exactly one child
      if (node.getChildCount() == 1) {
        node = (PathTreeNode) node.getChildAt(0);
      } else {
        break;
      }
    }

    collapseAction.setActionEnabled(true);
  }
  
  protected NodePredicate createNodeFilter() {
    return null;
  }

  @Override
  protected void onActivated(ItemTree model, ViewEvent cause) {
    com.miretra.widgets.tree.TreeUtils.update(tree);
  }

  /**
   * Removes listener & cleans up
   * 
   * @param model
   */
  @Override
  protected void onModelClosed(ItemTree model) {

    // The listener is detached before the model is replaced, so the selection reset that comes
    // with the new model never reaches eventBounced and fires no navigation.
    tree.getSelectionModel().removeTreeSelectionListener(this);
    tree.setModel(null);

    if (rootNode != null) {
      rootNode.dispose();
    }
    rootNode = null;

    collapseAction.setActionEnabled(false);
  }

  /**
   * Navigates to selected node in the tree
   * 
   * @param e
   *          NavigationEvent
   */
  public void navigated(NavigationEvent e) {
    // Silent selection keeps a navigation from elsewhere from being bounced back out as a new
    // navigation event.
    setSelectedNode(e.getNode(), true);
  }

  public void valueChanged(TreeSelectionEvent evt) {
    // Every selection change goes through the bouncer. Navigation is fired later, in eventBounced,
    // and not here.
    clickHandler.bounce(evt, this, true);
  }

  public void eventBounced(Object cargo) {
    TreeSelectionEvent evt = (TreeSelectionEvent) cargo;
    // Only a non-null path leads to navigation. The event's path is cast to FilteredTreeNode,
    // which is the type every node in this tree's model has.
    if (evt.getPath() != null) {
      FilteredTreeNode ftn = (FilteredTreeNode) evt.getPath()
          .getLastPathComponent();
      regionController.fireNavigated(new NavigationEvent(this, ftn.getNode()));
    }
  }

  public Item getSingleSelectedNode() {
    TreePath path = tree.getSelectionPath();
    return path == null ? null : ((FilteredTreeNode) path
        .getLastPathComponent()).getNode();
  }

  @Override
  public HighlightSelection getHiSelection() {
    return SelectionSet.singleton(getSingleSelectedNode());
  }

  /**
   * Here we just find the node and select it.
   * 
   * @param node
   *          Item
   */
  public void setSelectedNode(Item node) {
    setSelectedNode(node, false);
  }

  public void setSelectedNode(Item node, boolean silent) {

    // Does nothing when no model is open or when the item is already the selected one. The check
    // compares by identity.
    if (rootNode != null && node != getSingleSelectedNode()) {

      if (silent) {
        tree.getSelectionModel().removeTreeSelectionListener(this);
      }

      // Builds the chain of items from the model root down to the target and maps it onto tree
      // nodes. When findPath returns null, the current selection is left as it is.
      Item[] nodes = node.getPathFrom(node.getTree().getRoot());
      TreePath path = rootNode.findPath(nodes);

      if (path != null) {
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
      }

      // Puts back the listener taken off above, so the registration count is the same as before
      // the call.
      if (silent) {
        tree.getSelectionModel().addTreeSelectionListener(this);
      }
    }
  }

  //---------------------------------------------------------------
  // NavigationPolicy

  /**
   * @see com.miretra.seaview.browser.NavigationPolicy#getStandardInitialEventFor(com.miretra.foundation.views.ItemTree)
   */
  @Override
  public NavigationEvent getStandardInitialEventFor(ItemTree view) {
    // Navigation starts at the view's root item.
    return new NavigationEvent(regionController, view.getRoot(), null, null);
  }

  /**
   * @see com.miretra.seaview.browser.NavigationPolicy#getEventToBroadcast(com.miretra.seaview.browser.NavigationEvent,
   *      com.miretra.seaview.browser.NavigationEvent)
   */
  public NavigationEvent getEventToBroadcast(NavigationEvent proposed,
      NavigationEvent lastPushed) {
    return proposed;
  }

  /**
   * @see com.miretra.seaview.browser.NavigationPolicy#getEventToPush(com.miretra.seaview.browser.NavigationEvent,
   *      com.miretra.seaview.browser.NavigationEvent)
   */
  public NavigationEvent getEventToPush(NavigationEvent proposed,
      NavigationEvent lastPushed) {
    // An event is pushed only if it has a node and that node is not the same object as the last
    // pushed node. For example, if the last push was at X, a proposal for X gives null and a
    // proposal for Y is pushed. With no earlier push, any proposal with a node is pushed.
    return proposed != null && proposed.getNode() != null
        && (lastPushed == null || lastPushed.getNode() != proposed.getNode()) ? proposed
        : null;
  }

  /**
   * @see com.miretra.seaview.browser.NavigationPolicy#canGoUpFrom(com.miretra.seaview.browser.NavigationEvent)
   */
  public boolean canGoUpFrom(NavigationEvent event) {
    return !event.getNode().isRoot();
  }

  /**
   * @see com.miretra.seaview.browser.NavigationPolicy#goUpFrom(com.miretra.seaview.browser.NavigationEvent)
   */
  public void goUpFrom(NavigationEvent event) {
    if (canGoUpFrom(event)) {
      // Non-silent, so selecting the parent goes through the bouncer and broadcasts a navigation
      // event.
      setSelectedNode(event.getNode().getParent(), false);
    }
  }

  /**
   * @see com.miretra.seaview.browser.NavigationPolicy#canPerformExternal(com.miretra.seaview.browser.NavigationEvent)
   */
  public boolean canPerformExternal(NavigationEvent event) {

    Item node = event.getNode();
    if (node == null) {
      return false;
    }

    // External navigation also needs the node to lie within the root of its own tree.
    if (!node.isWithin(node.getTree().getRoot())) {
      return false;
    }

    return true;
  }

  //--------------------------------------------------------------------------------

  private class HierarchyNode extends FilteredTreeNode {
    public HierarchyNode(FilteredTreeNode parent_, Item node,
        NodePredicate filter, boolean runtimePredicateUpdate) {
      super(parent_, node, filter, runtimePredicateUpdate);
    }
  }

  private class HierarchyTree extends JTree {

    @Override
    public String getToolTipText(MouseEvent e) {

      // Tooltips work because the constructor registers this tree with the ToolTipManager. Each
      // tooltip is the item's toString, or nothing when the mouse is over empty space.
      TreePath path = tree.getPathForLocation(e.getX(), e.getY());
      if (path != null) {
        FilteredTreeNode ftn = (FilteredTreeNode) path.getLastPathComponent();
        return ftn.getNode().toString();
      } else {
        return null;
      }

    }

    public HierarchyTree() {

      addTreeWillExpandListener(new TreeWillExpandListener() {
        public void treeWillExpand(TreeExpansionEvent event)
            throws ExpandVetoException {
          // A wait cursor is shown from the moment an expand or collapse is requested. The
          // expansion listener below sets it back to the default cursor when that step ends.
          HierarchyTree.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        }

        public void treeWillCollapse(TreeExpansionEvent event)
            throws ExpandVetoException {
          HierarchyTree.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        }
      });

      addTreeExpansionListener(new TreeExpansionListener() {
        public void treeExpanded(TreeExpansionEvent event) {
          HierarchyTree.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }

        public void treeCollapsed(TreeExpansionEvent event) {
          HierarchyTree.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
      });

    }

  }

  //--------------------------------------------------------------------------------

  private class CollapseToSelectionAction extends ManagedAction {

    CollapseToSelectionAction() {
      super(browser.getUi().getActionFactory().createDescriptor("Collapse to selection",
          "collapseall.gif"));
      // Stays disabled until onModelOpened enables it, and onModelClosed disables it again.
      setActionEnabled(false);
    }
    
    @Override
    public void actionPerformed2(Action ac) {

      // Does nothing when no model is open.
      ItemTree tree = getOpenModel();
      if (tree != null) {
        
        // remember selection & do again after
        Item selected = getSingleSelectedNode();
        
        // reset tree
        closeModel(tree);
        // Closing and reopening the same model resets the tree to its just-opened shape. This is
        // why the selection is captured first: the reset loses it.
        openModel(tree);
        
        // restore selection if there was one
        if(selected != null) {
          // The restore is silent, so bringing back the earlier selection fires no navigation
          // event.
          setSelectedNode(selected, true);
        }
      }
    }
  }

}

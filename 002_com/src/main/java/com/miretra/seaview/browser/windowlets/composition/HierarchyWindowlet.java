/*
 * Shows the collapsed hierarchy of the selected model as a tree and ties tree selection to
 * navigation. loadTree builds a ContainmentNode tree, expands the chain of single children and
 * attaches this windowlet as selection listener; clearTree undoes all of it. User selections pass
 * through a Debouncer to call, which broadcasts a GraphRequest for the chosen node. Incoming
 * requests reach selectNode, which resolves the item into the tree's scope, finds its path and
 * selects it. currentRoot being null is the state in which no model is loaded.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.tree.TreeUtils;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.hinode.VirtualNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ChildCollection;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.NavigationFlags;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewRecordList;
import com.miretra.seaview.browser.common.ContainmentNode;
import com.miretra.seaview.browser.common.NodeTextRenderer;
import com.miretra.seaview.browser.common.xsexclude.ExcludeFromProjectMenuAction;
import com.miretra.seaview.browser.windowlets.AbstractHierarchyWindowlet;
import com.miretra.seaview.browser.windowlets.WindowletSelectionListener;
import com.miretra.widgets.Callback;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.FormattedTreeCellRenderer;
import com.miretra.widgets.export.CopyPopupMenuProvider;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdom2.Element;

public class HierarchyWindowlet extends AbstractHierarchyWindowlet implements Callback, javax.swing.event.TreeSelectionListener {

   public HierarchyWindowlet(RegionalController rc, Element config) {
      super(rc, config, false);

      NodeTextRenderer renderer = new NodeTextRenderer(browser);

      tree = new HierarchyTree(this);
      // Without registering, Swing would not ask HierarchyTree.getToolTipText for tooltips.
      ToolTipManager.sharedInstance().registerComponent(tree);
      // The tree has no model until loadTree.
      tree.setModel(null);
      tree.setCellRenderer(new FormattedTreeCellRenderer(renderer));
      tree.setSelectionModel(createSelectionModel());
      // Single selection, so getSelectedNode and call deal with at most one path.
      tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      TreeUtils.enableExpandOnSelect(tree);

      scroller = new JScrollPane(tree);
      scroller.setBorder(BorderFactory.createEmptyBorder());

      // Child windowlet buttons come before the separator and the collapse action.
      addChildNodes();
      sideBar.addSeparator();

      // Despite the field's name, this is a CollapseToSelectionAction. It is enabled only while a
      // tree is loaded.
      newLayerAction = new CollapseToSelectionAction(this);
      sideBar.add(newLayerAction.getAction());

      // Selection changes are debounced by SELECTION_DELAY before call runs.
      selectionHandler = new Debouncer(SELECTION_DELAY);

      // The WindowletSelectionListener is attached once for the windowlet's lifetime; this windowlet's
      // own listener is added in loadTree and removed in clearTree. It opens no view: call broadcasts
      // the selection, and a view opened on a selection that follows the collaborations would send
      // them theirs back.
      tree.getSelectionModel().addTreeSelectionListener(new WindowletSelectionListener(this, false));

      providers.addContributor(new CopyPopupMenuProvider());
      // Popup providers are installed on the tree after the copy contributor is added.
      providers.installOnTree(tree);

      this.getGoToProvider().setMask(63);
      providers.addContributor(new ExcludeFromProjectMenuAction(rc, this));

   }

   protected TreeSelectionModel createSelectionModel() {
      return new DefaultTreeSelectionModel();
   }

   public String getTitle() {
      return "Hierarchy";
   }

   public Component getComponent() {
      return scroller;
   }

   @Override
   protected void refreshTitle() {
      updateTitle(getTitle());
   }

   /**
    * Passed to ContainmentNode in loadTree; false leaves hidden nodes out of the tree.
    */
   protected boolean includesHidden() {
      return false;
   }

   @Override
   protected void onSelect(HierarchyModel model) {
      // Selecting a model loads its tree, and changing the model clears it.
      loadTree(model);
   }

   @Override
   protected void onChange(HierarchyModel model) {
      clearTree(model);
   }

   void loadTree(HierarchyModel model) {
      // Must be paired with clearTree: calling it twice in a row would add the selection
      // listener twice.
      currentRoot = new ContainmentNode(null, model.getCollapsedRoot(), createFilter(), includesHidden());
      // The model is set before the listener is attached, so the model swap sends nothing to
      // valueChanged.
      tree.setModel(new DefaultTreeModel(currentRoot));
      tree.getSelectionModel().addTreeSelectionListener(this);

      // expand down through chains of single children
      com.miretra.widgets.tree.TreeNodeBase node = currentRoot;
      // Expands the root, then follows only-child links. For example, root → a (one child) → b
      // (three children) expands root, a and b, then stops.
      do {
         tree.expandPath(node.getTreePath());
         node = node.getChildCount() == 1?(com.miretra.widgets.tree.TreeNodeBase) node.getChildAt(0):null;
      }
      while (node != null);

      newLayerAction.setActionEnabled(true);
   }

   /**
    * Default of null is passed straight to ContainmentNode; the hook lets a subclass supply a
    * filter.
    */
   protected NodeFilter createFilter() {
      return null;
   }

   @Override
   protected void repaintItem(HierarchyModel model, NavigationFlags update) {
      TreeUtils.repaintTree(tree);
   }

   void clearTree(HierarchyModel model) {
      // The listener is detached before the model is dropped, so selection events from the swap do
      // not reach valueChanged.
      tree.getSelectionModel().removeTreeSelectionListener(this);
      tree.setModel(null);
      if (currentRoot != null)
         currentRoot.clear();
      // With currentRoot null, selectNode returns at once until the next loadTree.
      currentRoot = null;
      newLayerAction.setActionEnabled(false);
   }

   public void navigate(GraphRequest request) {
      onNavigate(request);
   }

   public void onNavigate(GraphRequest request) {
      // Uses fire true, so selecting from navigation broadcasts nothing back.
      selectNode(request.getPrimary(), true);
   }

   public void valueChanged(TreeSelectionEvent e) {
      // Only schedules; call receives the same event once the delay has passed.
      selectionHandler.schedule(e, this, true);
   }

   public void call(Object object) {

      TreeSelectionEvent e = (TreeSelectionEvent) object;
      // An event with no path broadcasts nothing.
      if (e.getPath() != null) {
         ContainmentNode node = (ContainmentNode) e.getPath().getLastPathComponent();
         regionalController.broadcast(new GraphRequest(this, node.getNode()));
      }
   }

   public HiNode getSelectedNode() {
      TreePath path = tree.getSelectionPath();
      // Null when nothing is selected; at most one path can be selected.
      return path == null?null:((ContainmentNode) path.getLastPathComponent()).getNode();
   }

   // ///////////////////////////////////////////////////////////////////
   // /////////////Contents interface
   // ///////////////////////////////////////////////////////////////////

   public ViewRecordList getViewModel() {
      // Built from the selected node, which may be null.
      return ChildCollection.of(getSelectedNode());
   }

   /**
    * Does nothing before a model is loaded, for a request of no item (a tangle's, or an emptied
    * collaboration) or when the item is already selected. With fire set, the listener is detached
    * during the change so no request is sent back; with fire clear, the change goes on to
    * valueChanged.
    */
   public void selectNode(HiNode item, boolean fire) {
      if (currentRoot == null || item == null)
         return;

      // Compared by identity, so an equal but distinct node still reselects.
      if (item != getSelectedNode()) {
         if (fire)
            tree.getSelectionModel().removeTreeSelectionListener(this);

         // Maps the item into the tree's own scope; a null result means it has no place in this
         // tree.
         HiNode treeScoped = OriginResolver.resolveOrigin(item, regionalController.getHiView(), browser.getSettings().getLanguagePack().getModel());

         if (treeScoped != null) {
            // The path is looked up from the resolved node's collapsed root down through
            // currentRoot.
            TreePath path = currentRoot.findPath(treeScoped.getPathTo(treeScoped.getView().getCollapsedRoot()));

            // When no path is found, the selection is left unchanged, but the listener is still
            // reattached.
            if (path != null) {
               tree.setSelectionPath(path);
               tree.scrollPathToVisible(path);
            }

            if (fire)
               tree.getSelectionModel().addTreeSelectionListener(this);
         }
         else {
            HeadwayLogger.info("Hierarchy error finding tree path for " + item);
            if (fire)
               tree.getSelectionModel().addTreeSelectionListener(this);
         }
      }
   }

   // ///////////////////////////////////////////////////////////////////
   // /////////////Base class methods
   // ///////////////////////////////////////////////////////////////////

   public GraphRequest createPerspective(HierarchyModel newModel) {
      // The request's source is the regional controller, and its primary is the new model's
      // collapsed root.
      return new GraphRequest(regionalController, newModel.getCollapsedRoot(), null, null);
   }

   public GraphRequest merge(GraphRequest a, GraphRequest b) {
      return a;
   }

   public GraphRequest intersect(GraphRequest a, GraphRequest b) {
      // ignores supplemental
      if (a == null || a.getPrimary() == null || b != null && b.getPrimary() == a.getPrimary())
         return null;
      else
         return a;
   }

   public boolean accepts(GraphRequest request) {
      // Rejects requests with no primary or with a VirtualNode primary.
      return request.getPrimary() == null || request.getPrimary() instanceof VirtualNode?false:true;
   }

   public void handle(GraphRequest request) {
      // Uses fire false, so the selection reaches valueChanged and is broadcast after the debounce
      // delay.
      if (accepts(request))
         selectNode(request.getPrimary(), false);
   }

   public boolean canNavigate(GraphRequest request) {
      HiNode primary = request.getPrimary();
      if (primary == null)
         return false;
      // Navigation needs a primary that has its own view's collapsed root as an ancestor.
      HiNode root = primary.getView().getCollapsedRoot();
      if (!(primary.hasAncestor(root)))
         return false;
      return true;
   }

   /**
    * Delay passed to the Debouncer between a selection change and call.
    */
   static final int SELECTION_DELAY = 200;

   private ContainmentNode currentRoot = null;

   final JTree tree;

   private final JScrollPane scroller;

   private final Debouncer selectionHandler;

   private final CollapseToSelectionAction newLayerAction;

}

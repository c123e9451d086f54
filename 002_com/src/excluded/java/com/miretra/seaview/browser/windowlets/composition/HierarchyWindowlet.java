package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.gui.tree.TreeNodeBase;
import com.miretra.foundation.gui.tree.TreeUtils;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ContentList;
import com.miretra.seaview.browser.Contents;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewUpdate;
import com.miretra.seaview.browser.common.ContainmentNode;
import com.miretra.seaview.browser.common.NodeRenderer;
import com.miretra.seaview.browser.common.exclude.ProjectExcludeAction;
import com.miretra.seaview.browser.windowlets.SelectionRefresher;
import com.miretra.seaview.browser.windowlets.TreeWindowlet;
import com.miretra.widgets.Callback;
import com.miretra.widgets.DelayedRunner;
import com.miretra.widgets.FormattingTreeCellRenderer;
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

import org.jdom.Element;

/**
 * Shows the containment hierarchy as a tree. Selection changes fire graph requests after a delay,
 * and navigation requests select the matching node.
 */
public class HierarchyWindowlet extends TreeWindowlet implements Callback, javax.swing.event.TreeSelectionListener {

   public HierarchyWindowlet(RegionalController rc, Element config) {
      super(rc, config, false);

      NodeRenderer renderer = new NodeRenderer(controller);

      tree2 = new HierarchyTree(this);
      // Needed so Swing asks HierarchyTree.getToolTipText for tooltips.
      ToolTipManager.sharedInstance().registerComponent(tree2);
      // The tree has no model until onModelAdded.
      tree2.setModel(null);
      tree2.setCellRenderer(new FormattingTreeCellRenderer(renderer));
      tree2.setSelectionModel(createSelectionModel());
      // Single selection, so selectedItem and invoke deal with at most one path.
      tree2.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      TreeUtils.prepare(tree2);

      scroller = new JScrollPane(tree2);
      scroller.setBorder(BorderFactory.createEmptyBorder());

      addChildren();
      toolBar.addSeparator();

      newLayerAction = new AddLayerAction(this);
      toolBar.add(controller.getApplication().getButtonFactory().createButton(newLayerAction.getAction()));

      // Selection changes are debounced by SELECTION_DELAY before invoke runs.
      selectionHandler = new DelayedRunner(SELECTION_DELAY);

      // The SelectionRefresher is attached once for the windowlet's lifetime; this windowlet's own
      // listener is added in onModelAdded and removed in onModelUpdated.
      tree2.getSelectionModel().addTreeSelectionListener(new SelectionRefresher(this, true));

      actions.register(new CopyPopupMenuProvider());
      actions.register(tree2);

      this.getGoToProvider().setFlags(63);
      actions.register(new ProjectExcludeAction(rc, this));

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
   protected void createToolBar() {
      this.setTitle2(getTitle());
   }

   protected boolean includesHidden() {
      return false;
   }

   protected void onModelAdded(HierarchyModel model) {
      // Must be paired with onModelUpdated: calling it twice in a row would add the selection
      // listener twice.
      currentRoot = new ContainmentNode(null, model.getCollapsedRoot(), createFilter(), includesHidden());
      tree2.setModel(new DefaultTreeModel(currentRoot));
      tree2.getSelectionModel().addTreeSelectionListener(this);

      // expand down through chains of single children
      TreeNodeBase node = currentRoot;
      // The root is always expanded, and expansion continues while a node has exactly one child.
      // Example: root -> a -> b, where b has three children, expands root, a and b.
      do {
         tree2.expandPath(node.getTreePath());
         node = node.getChildCount() == 1?(TreeNodeBase) node.getChildAt(0):null;
      }
      while (node != null);

      newLayerAction.setActive(true);
   }

   protected NodeFilter createFilter() {
      return null;
   }

   protected void repaintView(HierarchyModel model, ViewUpdate update) {
      TreeUtils.refresh(tree2);
   }

   protected void onModelUpdated(HierarchyModel model) {
      // The listener is detached before the model is cleared, so clearing fires no request; the
      // old root is then disposed.
      tree2.getSelectionModel().removeTreeSelectionListener(this);
      tree2.setModel(null);
      if (currentRoot != null)
         currentRoot.dispose();
      currentRoot = null;
      newLayerAction.setActive(false);
   }

   public void onNavigate(GraphRequest request) {
      selectItem(request.getPrimary(), true);
   }

   public void valueChanged(TreeSelectionEvent e) {
      // Only schedules; invoke receives the same event once the delay has passed.
      selectionHandler.schedule(e, this, true);
   }

   /**
    * Fires a request for the newly selected node; a null path sends nothing.
    */
   public void invoke(Object object) {

      TreeSelectionEvent e = (TreeSelectionEvent) object;
      if (e.getPath() != null) {
         ContainmentNode node = (ContainmentNode) e.getPath().getLastPathComponent();
         regionalController.fireRequest(new GraphRequest(this, node.getHiNode()));
      }
   }

   public HiNode selectedItem() {
      TreePath path = tree2.getSelectionPath();
      return path == null?null:((ContainmentNode) path.getLastPathComponent()).getHiNode();
   }

   // ///////////////////////////////////////////////////////////////////
   // /////////////Contents interface
   // ///////////////////////////////////////////////////////////////////

   public Contents getContents() {
      return ContentList.singleton(selectedItem());
   }

   /**
    * Does nothing before a model is loaded or when the item is already selected. With fire set,
    * the listener is detached during the change so no request is sent back; with fire clear, the
    * change goes on to valueChanged.
    */
   public void selectItem(HiNode item, boolean fire) {
      if (currentRoot == null)
         return;

      if (item != selectedItem()) {
         if (fire)
            tree2.getSelectionModel().removeTreeSelectionListener(this);

         // Maps the item to its origin in the current scope under the workspace origin policy; a
         // null result is logged and leaves the selection as it was.
         HiNode treeScoped = OriginResolver.resolveOrigin(item, regionalController.getCurrentScope(), regionalController.getBrowserController().getWorkspace().getSettings().getOriginPolicy());

         if (treeScoped != null) {
            TreePath path = currentRoot.findTreePath(treeScoped.getPathTo(treeScoped.getView().getCollapsedRoot()));

            // If the node is not in the tree, the selection stays as it was.
            if (path != null) {
               tree2.setSelectionPath(path);
               tree2.scrollPathToVisible(path);
            }

            if (fire)
               tree2.getSelectionModel().addTreeSelectionListener(this);
         }
         else {
            HeadwayLogger.info("Hierarchy error finding tree path for " + item);
            if (fire)
               tree2.getSelectionModel().addTreeSelectionListener(this);
         }
      }
   }

   // ///////////////////////////////////////////////////////////////////
   // /////////////Base class methods
   // ///////////////////////////////////////////////////////////////////

   public GraphRequest createNode(HierarchyModel newModel) {
      // The initial request targets the model's collapsed root, with the regional controller as
      // its source.
      return new GraphRequest(regionalController, newModel.getCollapsedRoot(), null, null);
   }

   public GraphRequest merge(GraphRequest a, GraphRequest b) {
      return a;
   }

   /**
    * Null when a has no primary or b has the same primary, compared by reference; the supplemental
    * is not compared.
    */
   public GraphRequest intersect(GraphRequest a, GraphRequest b) {
      // ignores supplemental
      if (a == null || a.getPrimary() == null || b != null && b.getPrimary() == a.getPrimary())
         return null;
      else
         return a;
   }

   public boolean accepts(GraphRequest request) {
      // Virtual nodes and requests without a primary are rejected.
      return request.getPrimary() == null || request.getPrimary().isVirtual()?false:true;
   }

   public void handle(GraphRequest request) {
      if (accepts(request))
         selectItem(request.getPrimary().getOriginal(), false);
   }

   public boolean canNavigate(GraphRequest request) {
      HiNode primary = request.getPrimary();
      if (primary == null)
         return false;
      HiNode root = primary.getView().getCollapsedRoot();
      // Only nodes under their own model's collapsed root can be navigated to.
      if (!(primary.hasAncestor(root)))
         return false;
      return true;
   }

   static final int SELECTION_DELAY = 200;

   private ContainmentNode currentRoot = null;

   final JTree tree2;

   private final JScrollPane scroller;

   private final DelayedRunner selectionHandler;

   private final AddLayerAction newLayerAction;

}

/*
 * Lists graph contents in two tabbed tables, "Items" and "Dependencies". The config attribute
 * "flat" (default false) chooses between a plain TabbedViewer and a ScopeMenu viewer backed by a
 * "Scope" menu and button group. Navigation caches the request's primary node in selected. In flat
 * mode a Partition supplemental instead sets selected to the partition's source and passes it to
 * the renderer. A model update clears both.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.partition.Partition;
import com.miretra.seaview.browser.ContentList;
import com.miretra.seaview.browser.Contents;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.NodeRenderer;
import com.miretra.seaview.browser.common.exclude.ProjectExcludeAction;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.util.properties.ElementPropertyMap;
import com.miretra.widgets.export.CopyPopupMenuProvider;
import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.feedback.view.TabbedViewer;

import java.awt.Component;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;

import org.jdom.Element;

public class GraphExplorerWindowlet extends Windowlet {

   public GraphExplorerWindowlet(RegionalController rc, Element e) {
      super(rc, e);
      registry = FeedbackController.getInstance(rc);
      // Read once here; the choice between flat and scoped layout is fixed for the windowlet's
      // life.
      flat = new ElementPropertyMap(e).getBoolean("flat", false);
      if (flat) {
         // In flat mode scopeMenu and scopeGroup stay null, so code using them must check flat
         // first.
         scopeMenu = null;
         scopeGroup = null;
         this.view = new TabbedViewer(registry, false);
      }
      else {
         // The menu and group are assigned before ScopeMenu is built with this.
         scopeMenu = this.createMenu("Scope");
         scopeGroup = new ButtonGroup();
         this.view = new ScopeMenu(this);
      }

      // contents is assigned before the two tables are constructed with this.
      contents = new NodeRenderer(controller, flat, false);
      this.view.addViewer(new SimpleTablePanel(this), "Items");
      this.view.addViewer(new NavigableSelectionTable(this), "Dependencies");

      this.view.getTabs().addChangeListener(new WindowletChangeListener(this));

      actions.register(new CopyPopupMenuProvider());
      actions.register(new PopupMenuContributor(this));
      actions.register(new ProjectExcludeAction(rc, this));

   }

   public String getTitle() {
      return "Graph contents";
   }

   public Component getComponent() {
      return view.getComponent();
   }

   protected void onModelAdded(HierarchyModel model) {
   }

   protected void onModelUpdated(HierarchyModel model) {
      // Drops the cached node and clears the renderer's context for the new model.
      selected = null;
      contents.setContext(selected);
   }

   public void onNavigate(GraphRequest request) {
      // Outside flat mode, or without a Partition, only the primary is cached and the renderer's
      // context is left unchanged.
      if (flat && request.getSupplemental() instanceof Partition) {
         Partition partition = (Partition) request.getSupplemental();
         selected = partition.getSource();
         contents.setContext(selected);
      }
      else
         selected = request.getPrimary();
   }

   public Contents getContents() {
      // Built from the row selection of whichever tab is showing.
      return new ContentList(view.getSelectedViewer().getTable().getSelection());
   }

   protected final FeedbackController registry;

   protected final TabbedViewer view;

   protected final boolean flat;

   final NodeRenderer contents;

   final JMenu scopeMenu;

   final ButtonGroup scopeGroup;

   /**
    * Cached value from the last navigation request.
    */
   HiNode selected;

}

/*
 * Shows collaborations through a CompositionTreeGroup inside a carousel and links its selection to
 * the regional controller's navigation. The constructor builds the panel and adds toolbar paddles
 * that slide or flip the carousel. It then adds child windowlet buttons and popup actions, and
 * only then starts listening to the selector. A selection change fires a GraphRequest carrying
 * both sides' selected nodes and the focus node. Requests from other windowlets select their
 * primary and secondary nodes in the selector.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.seaview.browser.ContentList;
import com.miretra.seaview.browser.Contents;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewUpdate;
import com.miretra.seaview.browser.common.exclude.ProjectExcludeAction;
import com.miretra.seaview.browser.windowlets.TreeWindowlet;
import com.miretra.widgets.action.ActionHandler;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.carousel.CarouselPane;
import com.miretra.widgets.carousel.FlipAction;
import com.miretra.widgets.carousel.SlideAction;
import com.miretra.widgets.export.CopyPopupMenuProvider;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

/**
 * Browser windowlet for collaborations.
 */
public class CollabWindowlet extends TreeWindowlet implements ChangeListener {

   public CollabWindowlet(RegionalController rc, Element config) {
      super(rc, config, true);
      // The selector is created before the panel and toolbar, because both read its component and
      // its carousel.
      selector = new CompositionTreeGroup(this.controller);

      panel = new JPanel(new GridLayout(1, 1));

      panel.add(selector.getComponent());
      panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

      CarouselPane tree = selector.getCarousel();

      // The left paddle slides by -1 and the right by 1. Both are kept in paddles.
      paddles[0] = new SlideAction(tree, addPaddle("Paddle left", "paddle-left.gif"), -1);
      paddles[1] = new SlideAction(tree, addPaddle("Paddle right", "paddle-right.gif"), 1);

      this.toolBar.addSeparator();

      // The flip action is not stored; it stays attached through the toolbar action it wraps.
      new FlipAction(tree, addPaddle("Flip", "rotate.gif"));

      this.toolBar.addSeparator();

      addChildren();
      // A separator is added after the child buttons only when there is more than one child.
      if (childGroup.getCount() > 1)
         this.toolBar.addSeparator();

      actions.register(new CopyPopupMenuProvider());
      actions.register(new ProjectExcludeAction(rc, this));

      // The selector is listened to only after the panel and actions are set up.
      selector.addChangeListener(this);

      new TreeMouseAdapter(this).install(selector.getComponent());
   }

   /**
    * Creates a toolbar action from the hint and icon, pads its button by 2 pixels, and returns it
    * for a slide or flip action to bind.
    */
   private HandledAction addPaddle(String hint, String iconPath) {
      HandledAction action = controller.getApplication().getActionFactory().createAction(hint, iconPath);
      toolBar.add(action).setBorder(new EmptyBorder(2, 2, 2, 2));
      return action;
   }

   public String getTitle() {
      return "Collaborations";
   }

   public Component getComponent() {
      return panel;
   }

   protected void refreshTitle() {
      this.setTitle2(getTitle());
   }

   protected void onModelAdded(HierarchyModel model) {
      selector.setProject(model);
   }

   protected void onModelUpdated(HierarchyModel model) {
      // Clears the selector's project instead of reloading it; onModelAdded is the path that sets
      // a model.
      selector.setProject((HierarchyModel) null);
   }

   protected void repaintView(HierarchyModel model, ViewUpdate update) {
      selector.refresh();
      // Every update refreshes the selector; only graph updates also rebuild it.
      if (update.isGraph())
         selector.rebuild();
   }

   public void onNavigate(GraphRequest request) {

      // Requests this windowlet fired itself are ignored, so they do not select back into the
      // selector.
      if (request.getSource() == this) {
         ; // request came from this windowlet
      }
      else {
         selector.select(request.getPrimary(), request.getSecondary());
      }
   }

   public void stateChanged(ChangeEvent e) {
      // With no selection, nothing is fired.
      if (selector.getSelection() != null) {
         GraphRequest request = new GraphRequest(this, selector.getSide((byte) 0).getSelectedNode(),
               selector.getSide((byte) 1).getSelectedNode(), selector.getFocusNode());
         regionalController.fireRequest(request);
         register();
      }
   }

   public Contents getContents() {
      return ContentList.singleton(selector.getFocusNode());
   }

   /**
    * No perspective request is built for a new model.
    */
   public GraphRequest createNode(HierarchyModel newModel) {
      return null;
   }

   /**
    * Merging keeps the first request unchanged.
    */
   public GraphRequest merge(GraphRequest a, GraphRequest b) {
      return a;
   }

   public GraphRequest intersect(GraphRequest a, GraphRequest b) {
      // ignores supplemental
      if (b != null && a.getPrimary() == b.getPrimary() && a.getSecondary() == b.getSecondary())
         return null;
      else
         return new GraphRequest(a.getSource(), a.getPrimary(), a.getSecondary(), null);
   }

   /**
    * Refuses every request, and handle does nothing.
    */
   public boolean accepts(GraphRequest request) {
      return false;
   }

   public void handle(GraphRequest request) {
   }

   public boolean canNavigate(GraphRequest request) {
      HiNode primary = request.getPrimary();
      HiNode secondary = request.getSecondary();
      // Needs at least one of the two nodes, and neither may be excluded. For example, primary set
      // with secondary null passes if primary is not excluded.
      if (primary == null && secondary == null)
         return false;

      if (primary != null && primary.isExcluded())
         return false;

      if (secondary != null && secondary.isExcluded())
         return false;

      return true;
   }

   // ///////////////////////////////////////////////////////////////////
   // /////////////members
   // ///////////////////////////////////////////////////////////////////
   private final JPanel panel;

   final CompositionTreeGroup selector;

   /**
    * Slide actions for the left (index 0) and right (index 1) paddles.
    */
   private final ActionHandler[] paddles = new ActionHandler[2];

}

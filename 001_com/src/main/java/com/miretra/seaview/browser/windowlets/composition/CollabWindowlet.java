/*
 * Shows collaborations between two hierarchy selections in a carousel of trees and keeps them in
 * step with the rest of the browser. The constructor wraps the CompositionTreeManager container in
 * a padded panel and adds left, right and flip carousel buttons plus child-node buttons to the
 * side bar. It also registers popup contributors, a mouse handler and a change listener. Selecting
 * in the hierarchy sets the manager's view, a hierarchy change clears it, and navigation from
 * other windowlets sets its relations. Each carousel change is broadcast as a request carrying
 * both trees' selected relations and the current view.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.seaview.browser.ChildCollection;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.NavigationFlags;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewRecordList;
import com.miretra.seaview.browser.common.xsexclude.ExcludeFromProjectMenuAction;
import com.miretra.seaview.browser.windowlets.AbstractHierarchyWindowlet;
import com.miretra.widgets.actions.ActionAdapter;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.carousel.CarouselNextAction;
import com.miretra.widgets.carousel.CarouselPane;
import com.miretra.widgets.carousel.CarouselStepAction;
import com.miretra.widgets.export.CopyPopupMenuProvider;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom2.Element;

public class CollabWindowlet extends AbstractHierarchyWindowlet implements
    ChangeListener {

  private final JPanel panel;

  final CompositionTreeManager collabModel;

  public CollabWindowlet(RegionalController controller, Element settings) {

    super(controller, settings, true);

    collabModel = new CompositionTreeManager(browser);
    panel = new JPanel(new GridLayout(1, 1));
    panel.add(collabModel.getContainer());
    panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

    CarouselPane carousel = collabModel.getSplitPane();
    // Steps of -1 and 1 move the carousel left and right, and the adapters are kept in
    // paddleButtons.
    paddleButtons[0] = new CarouselStepAction(carousel, addPaddleButton("Paddle left",
        "paddle-left.gif"), -1);
    paddleButtons[1] = new CarouselStepAction(carousel, addPaddleButton("Paddle right",
        "paddle-right.gif"), 1);

    sideBar.addSeparator();

    new CarouselNextAction(carousel, addPaddleButton("Flip", "rotate.gif"));

    sideBar.addSeparator();
    addChildNodes();
    // A trailing separator is added only when the hierarchy model counts more than one entry.
    if (hierarchyModel.getCount() > 1)
      sideBar.addSeparator();
    providers.addContributor(new CopyPopupMenuProvider());
    providers.addContributor(new ExcludeFromProjectMenuAction(regionalController, this));
    collabModel.addChangeListener(this);
    new CompositionMouseHandler(this).watch(collabModel.getContainer());

  }

  /**
   * Declared after the constructor but still ready there, since field initializers run right after
   * the superclass constructor returns and before the constructor body.
   */
  private final ActionAdapter[] paddleButtons = new ActionAdapter[2];

  /**
   * Creates the command action from the application's factory, adds it to the side bar with a
   * 2-pixel empty border, and returns it for a carousel action to wrap.
   */
  private CommandAction addPaddleButton(String action, String icon) {
    CommandAction button = browser.getApplication().getActionFactory().createAction(action, icon);
    sideBar.add(button).setBorder(new EmptyBorder(2, 2, 2, 2));
    return button;
  }

  @Override
  public String getTitle() {
    return "Collaborations";
  }

  @Override
  public Component getComponent() {
    return panel;
  }

  @Override
  protected void refreshTitle() {
    updateTitle(getTitle());
  }

  @Override
  protected void onSelect(HierarchyModel hiViewElement) {
    collabModel.setView(hiViewElement);
  }

  @Override
  protected void onChange(HierarchyModel view) {
    // The cast selects the HierarchyModel overload of setView, so the view stays cleared until the
    // next selection.
    collabModel.setView((HierarchyModel) null);
  }

  @Override
  protected void repaintItem(HierarchyModel item, NavigationFlags flags) {
    // Always refreshes; supplemental flags additionally force a reload.
    collabModel.refresh();
    if (flags.isSupplemental())
      collabModel.reload();
  }

  @Override
  public void onNavigate(GraphRequest select) {
    // Skips requests that this windowlet broadcast itself from stateChanged, so its own selection
    // is not fed back into the trees.
    if (select.getSource() != this) {
      collabModel.setRelations(select.getPrimary(), select.getSecondary());
    }
  }

  // respond to carousel change
  @Override
  public void stateChanged(ChangeEvent e) {
    // When no view is set, nothing is broadcast or registered.
    if (collabModel.getView() != null) {
      GraphRequest select = 
        new GraphRequest(
          this,  
          collabModel.getTree((byte) 0).getSelectedRelation(), 
          collabModel.getTree((byte) 1).getSelectedRelation(), 
          collabModel.getCurrentView()
      );
      regionalController.broadcast(select);
      
      registerWindowlet();
    }
  }

  @Override
  public ViewRecordList getViewModel() {
    return ChildCollection.of(collabModel.getCurrentView());
  }

  @Override
  public GraphRequest createPerspective(HierarchyModel hiViewElement) {
    return null;
  }

  @Override
  public GraphRequest merge(GraphRequest current, GraphRequest incoming) {
    return current;
  }

  @Override
  public GraphRequest intersect(GraphRequest original,
      GraphRequest filtering) {
    // Example: if filtering is null, or names a different primary or secondary node by identity,
    // the result is a copy of original without supplemental data. If both nodes match, the result
    // is null.
    return filtering == null || original.getPrimary() != filtering.getPrimary()
        || original.getSecondary() != filtering.getSecondary() ? new GraphRequest(original
        .getSource(), original.getPrimary(), original.getSecondary(), null)
        : null;

  }

  @Override
  public boolean accepts(GraphRequest e) {
    return false;
  }

  @Override
  public void handle(GraphRequest event) {
  }

  /**
   * Collaborations are not navigated to: as with handle, nothing is done.
   */
  @Override
  public void navigate(GraphRequest event) {
  }

  @Override
  public boolean canNavigate(GraphRequest request) {
    HiNode n1 = request.getPrimary();
    HiNode n2 = request.getSecondary();

    // Needs at least one node, and any node that is given must not be linear.
    if (n1 == null && n2 == null)
      return false;

    if (n1 != null && n1.isLinear())
      return false;

    if (n2 != null && n2.isLinear())
      return false;

    return true;
  }

}

/*
 * Base for windowlets that show a tree of hierarchies and act as their own navigation handler.
 * Navigation requests are remembered as pending and forwarded to the regional controller.
 * createEventFor later returns the accepted proxy event, or the pending request once, or a request
 * made by the subclass.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.NavigationEventProxy;
import com.miretra.seaview.browser.NavigationHandler;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.HierarchyMenu;

import org.jdom.Element;

public abstract class TreeWindowlet extends Windowlet implements NavigationHandler {
  
  protected final HierarchyMenu tree;
  
  private GraphRequest pendingItem;
  
  public TreeWindowlet(RegionalController controller, Element config, boolean addDefaultButtons) {
    super(controller, config, addDefaultButtons);
    // config must not be null here; only the exact value true enables flat input.
    boolean acceptFlat = "true".equals(config.getAttributeValue("accept-flat"));
    this.tree = new HierarchyMenu(this.controller, new ForwardingListener(this), acceptFlat,
        getConfig().getAttributeValue("hierarchy"));
    if (tree.getHierarchyCount() > 0) {
      tree.setHierarchy(tree.getHierarchy(0));
    }
  }
  
  /**
   * Adds one button per hierarchy to the tool bar when there is more than one.
   */
  protected final void addChildren() {
    // A single hierarchy gets no button: with three hierarchies three buttons are added, with one
    // none.
    if (tree.getHierarchyCount() > 1) {
      for (int i = 0; i < tree.getHierarchyCount(); i++) {
        this.toolBar.add(tree.getButton(i));
      }
    }
  }
  
  protected void configureToolBar() {}
  
  @Override
  public final void navigate(GraphRequest event) {
    pendingItem = event;
    regionalController.requestGraph(event);
  }
  
  @Override
  public final GraphRequest createEventFor(HierarchyModel emitter, NavigationEventProxy event) {
    // Precedence is an accepted proxy event first, then the pending request, which is consumed so
    // that a second call falls through to createNode.
    if (event != null) {
      GraphRequest itemEvent = event.createEvent(emitter);
      if (canNavigate(itemEvent)) {
        return itemEvent;
      }
    }
    if (pendingItem != null) {
      GraphRequest eventPending = pendingItem;
      pendingItem = null;
      return eventPending;
    }
    return createNode(emitter);
  }
  
  protected abstract GraphRequest createNode(HierarchyModel emitter);
  
  @Override
  public final NavigationEventProxy getEventProxy() {
    GraphRequest evt = regionalController.getCurrentRequest();
    return new NavigationEventProxy(evt);
  }
}

/*
 * Keeps the windowlet's scope menu in step with the project's view groups. An "Entire graph" item
 * stays first, one radio item is added per group, and choosing an item repopulates the viewers and
 * retitles the windowlet.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.partition.ViewGroup;
import com.miretra.widgets.feedback.view.TabbedViewer;

import javax.swing.AbstractButton;

class ScopeMenu extends TabbedViewer {

	private final ScopeMenuItem entireGraphItem;

  final GraphExplorerWindowlet windowlet;
  ScopeMenu(GraphExplorerWindowlet windowlet) {
    super(windowlet.registry, false);
    this.windowlet=windowlet;
    // Created before finishLoad, which selects it, so the menu starts on the entire-graph scope.
    this.entireGraphItem = new ScopeMenuItem(this, null);
    this.finishLoad();
  }
  
  @Override
  protected void clearItems() {}
  
  @Override
  protected void refreshAll() {
    // Removes every item after index 0 from both the menu and its button group, so only the
    // entire-graph item is kept.
    while (windowlet.scopeMenu.getMenuComponentCount()>1) {
      AbstractButton mi = (AbstractButton)windowlet.scopeMenu.getMenuComponent(1);
      windowlet.scopeMenu.remove(mi);
      windowlet.scopeGroup.remove(mi);
    }
  }

  @Override
  protected void resetState() {}
  
  @Override
  protected void onProject(ViewGroup group) {
    new ScopeMenuItem(this, group);
  }
  
  @Override
  protected void finishLoad() {
  	windowlet.scopeGroup.setSelected(entireGraphItem.menuItem.getModel(), true);
    populateViewers((ViewGroup)null);
  }
  
  @Override
  protected void populateViewers(ViewGroup group) {
    super.populateViewers(group);
    // A null group means the whole graph and gives the bare display name. Otherwise the group's
    // toString is appended after a colon.
    if (group==null)
      windowlet.setTitle2(windowlet.getDisplayName());
    else
      windowlet.setTitle2(windowlet.getDisplayName()+": "+group);      
  }

}

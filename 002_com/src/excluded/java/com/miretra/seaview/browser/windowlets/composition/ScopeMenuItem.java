/*
 * Radio menu entry for one scope, labelled "Entire graph" when the scope is null. Construction
 * adds the entry to the windowlet's scope menu and button group. Choosing it repopulates the
 * viewers for that scope.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.partition.ViewGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JRadioButtonMenuItem;

class ScopeMenuItem extends AbstractAction {

  final ViewGroup   scope;
  final JRadioButtonMenuItem menuItem;
  final ScopeMenu menu;
  
  ScopeMenuItem(ScopeMenu menu, ViewGroup scope) {
    super(scope==null? "Entire graph" : scope.toString());
    this.menu=menu;
    this.scope=scope;
    this.menuItem=new JRadioButtonMenuItem(this);
    menu.windowlet.scopeMenu.add(menuItem);
    menu.windowlet.scopeGroup.add(menuItem);
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    menu.populateViewers(scope);
  }
  
}

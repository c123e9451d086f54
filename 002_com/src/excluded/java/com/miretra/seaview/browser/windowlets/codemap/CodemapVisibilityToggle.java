/*
 * Binds a component's visibility to a checkbox menu item through a titled handled action whose
 * handler is this object. Showing or hiding expands or collapses a CollapsiblePanel instead of
 * hiding it. Any other component is simply set visible or invisible, and selection changes are
 * mirrored onto the menu item.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.action.SelectableHandler;
import com.miretra.widgets.views.CollapsiblePanel;

class CodemapVisibilityToggle extends SelectableHandler {
   
   Component component;
   final HandledAction action;
   final JCheckBoxMenuItem menuItem;
   
   final CodemapDiagramViewerWindowlet viewer; 
   
   CodemapVisibilityToggle(CodemapDiagramViewerWindowlet viewer,Component component, String title) {
      this.viewer=viewer;
      this.component=component;
      this.action=new HandledAction(title);
      this.action.setHandler(this);
      this.menuItem=new JCheckBoxMenuItem(action);
   }
   
   @Override
   public void setVisibility(Action action,boolean visible) {
      if (component instanceof CollapsiblePanel) {
         ((CollapsiblePanel)component).setCollapsed(!visible);        
      } else {
         component.setVisible(visible);
      }
   }
   
   @Override
   public void setSelected(boolean selected) {
      super.setSelected(selected);
      // Keeps the menu item's check mark equal to the handler's selected state.
      menuItem.setSelected(selected);
   }
   
}

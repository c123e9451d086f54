/*
 * Builds the diagram viewer's right-click menu from action objects held by the windowlet. Editing
 * entries (new layer and cell, group and ungroup, levelize, and physical expand when overview is
 * allowed) appear only when the page model is not read-only. A read-only page gets show-in-model
 * in place of grouping, and compare is left out in spec-editor mode. When exactly one selected
 * item is a Cell, a "Copy to ..." submenu gets one OpenDiagramAction for each other diagram in the
 * session runtime.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.util.Constants;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupMenuProvider;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

class DiagramPopupMenuBuilder
  implements PopupMenuProvider
{
  private final BrowserController controller;
  final DiagramViewerWindowlet windowlet;
  
  public DiagramPopupMenuBuilder(DiagramViewerWindowlet paramDiagramViewerWindowlet, BrowserController paramBrowserController)
  {
    this.windowlet = paramDiagramViewerWindowlet;
    this.controller = paramBrowserController;
  }
  
  @Override
  public void buildMenu(JPopupMenu paramJPopupMenu, PopupContext paramPopupContext)
  {
    // Read-only is checked three times, so the edit entries land in their own groups between the
    // shared clipboard, expand, select and zoom entries.
    if (!this.windowlet.pageModel.isReadOnly()) {
      if (this.windowlet.isOverviewAllowed()) {
        paramJPopupMenu.add(this.windowlet.physicalExpandAction.getAction());
      }
      paramJPopupMenu.add(this.windowlet.actions.newLayerAction.getAction());
      paramJPopupMenu.add(this.windowlet.actions.newCellAction.getAction());
      paramJPopupMenu.addSeparator();
    }
    
    paramJPopupMenu.add(this.windowlet.propertiesAction.getAction());
    paramJPopupMenu.add(this.windowlet.referenceAction.getAction());
    paramJPopupMenu.addSeparator();
    paramJPopupMenu.add(this.windowlet.actions.cutAction.getAction());
    paramJPopupMenu.add(this.windowlet.actions.copyAction.getAction());
    paramJPopupMenu.add(this.windowlet.actions.pasteAction.getAction());
    paramJPopupMenu.add(this.windowlet.actions.deleteAction.getAction());
    paramJPopupMenu.addSeparator();
    
    if (!this.windowlet.pageModel.isReadOnly()) {
      paramJPopupMenu.add(this.windowlet.actions.groupAction.getAction());
      paramJPopupMenu.add(this.windowlet.actions.ungroupAction.getAction());
      paramJPopupMenu.addSeparator();
    } else {
      // This branch adds no separator, so show-in-model sits directly above compare or expand.
      paramJPopupMenu.add(this.windowlet.actions.showInModelAction.getAction());
    }
    
    if (!Constants.inSpecEditorMode()) {
      paramJPopupMenu.add(this.windowlet.actions.compareAction.getAction());
    }
    paramJPopupMenu.add(this.windowlet.actions.expandAction.getAction());
    paramJPopupMenu.add(this.windowlet.actions.collapseAction.getAction());
    paramJPopupMenu.add(this.windowlet.actions.expandAllAction.getAction());
    paramJPopupMenu.add(this.windowlet.actions.collapseAllAction.getAction());
    paramJPopupMenu.addSeparator();
    
    paramJPopupMenu.add(this.windowlet.actions.selectAllAction.getAction());
    paramJPopupMenu.add(this.windowlet.actions.selectNoneAction.getAction());
    
    paramJPopupMenu.addSeparator();
    
    if (!this.windowlet.pageModel.isReadOnly()) {
      paramJPopupMenu.add(this.windowlet.actions.levelizeAction.getAction());
      paramJPopupMenu.addSeparator();
    }
    
    paramJPopupMenu.add(this.windowlet.actions.zoomInAction.getAction());
    paramJPopupMenu.add(this.windowlet.actions.zoomOutAction.getAction());
    paramJPopupMenu.add(this.windowlet.actions.zoomToFitAction.getAction());
    paramJPopupMenu.add(this.windowlet.actions.exportImageAction.getAction());
    
    // A null list, an empty one or a multi-item selection skips the copy submenu entirely.
    List localList = this.windowlet.diagram.getSelectedItems();
    if ((localList != null) && (localList.size() == 1)) {
      Object localObject = localList.get(0);
      
      if ((localObject instanceof Cell)) {
        // Records whether at least one other diagram was added. With a runtime that holds only the
        // shown diagram it stays false, and neither the separator nor the empty submenu is added.
        boolean bool = false;
        JMenu localJMenu = new JMenu("Copy to ...");
        
        // offer every diagram except the one currently shown
        for (int i = 0; i < windowlet.getSessionState().getRuntime().getDiagramCount(); i++) {
          LayeringRuntime2 localRuntimeDiagram = (LayeringRuntime2)this.windowlet.getSessionState().getRuntime().getDiagram(i);
          
          // Diagrams are compared by identity against the viewer's own runtime diagram.
          if (localRuntimeDiagram != this.windowlet.diagram.getRuntimeDiagram()) {
            localJMenu.add(new OpenDiagramAction(this.windowlet, (Cell)localObject, localRuntimeDiagram).getAction());
            bool = true;
          }
        }
        
        if (bool) {
          paramJPopupMenu.addSeparator();
          paramJPopupMenu.add(localJMenu);
        }
      }
    }
    
  }
}

/*
 * Builds the diagram's right-click popup from the action objects held by the viewer windowlet's
 * cellActions and selectionActions. In order it adds open, details and find, then a Select
 * submenu, then the entries of the windowlet's menu contributor. After those come the Rename and
 * Add submenus, editing actions, a Flatten submenu, lock and properties, and finally expand and
 * collapse. It keeps no state besides the windowlet, and each call appends to whatever popup it is
 * given. Submenu icons come from the application's icon set by file name.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

class DiagramContextMenuBuilder implements PopupContributor {
    final CodemapDiagramViewerWindowlet windowlet;
    
    DiagramContextMenuBuilder(CodemapDiagramViewerWindowlet windowlet) {
        this.windowlet = windowlet;
    }
    
    public void addItems(JPopupMenu popup, PopupContext menu) {
        popup.add(windowlet.cellActions.openAction.getAction());
        popup.add(windowlet.cellActions.showDetailsAction.getAction());
                
        popup.add(windowlet.cellActions.findAction.getAction());
        popup.addSeparator();
        
        JMenu sm = new JMenu("Select");
        sm.add(windowlet.selectionActions.selectChildrenAction.getAction());
        sm.add(windowlet.selectionActions.selectRelatedAction.getAction());
        popup.add(sm);
        
        // The windowlet's own contributor places its entries between the Select submenu and the
        // Rename section.
        windowlet.menuContributor.addItems(popup, menu);

        popup.addSeparator();
        
        sm = new JMenu("Rename");
        sm.setIcon(windowlet.controller.getApplication().getIcons().get("rename.gif").getIcon());
        sm.add(windowlet.cellActions.renameAction.getAction());
        sm.add(windowlet.cellActions.renameChildrenAction.getAction());
        sm.add(windowlet.cellActions.renamePatternAction.getAction());
        popup.add(sm);
              
        sm = new JMenu("Add");
        sm.setIcon(windowlet.controller.getApplication().getIcons().get("add.png").getIcon());
        // Add parent and add child appear only while their actions are enabled, while the other
        // Add entries are always listed.
        if (windowlet.cellActions.addParentAction.getAction().isEnabled()) sm.add(windowlet.cellActions.addParentAction.getAction());
        if (windowlet.cellActions.addChildAction.getAction().isEnabled()) sm.add(windowlet.cellActions.addChildAction.getAction());
        sm.add(windowlet.cellActions.addSiblingAction.getAction());
        sm.add(windowlet.cellActions.addCellAction.getAction());
        sm.add(windowlet.cellActions.addLayerAction.getAction());
        popup.add(sm);
        
        popup.add(windowlet.cellActions.moveAction.getAction());
        popup.add(windowlet.cellActions.deleteAction.getAction());
        popup.add(windowlet.cellActions.groupAction.getAction());
        popup.add(windowlet.cellActions.ungroupAction.getAction());
        popup.add(windowlet.cellActions.tagAction.getAction());
        
        sm = new JMenu("Flatten");
        sm.setIcon(windowlet.controller.getApplication().getIcons().get("flatten.gif").getIcon());
        sm.add(windowlet.cellActions.flattenAction.getAction());
        sm.add(windowlet.cellActions.flattenAllAction.getAction());
        popup.add(sm);
        
        popup.add(windowlet.cellActions.lockAction.getAction());
        popup.add(windowlet.cellActions.propertiesAction.getAction());
        popup.addSeparator();
        
        sm = new JMenu("Expand/Collapse");
        sm.add(windowlet.cellActions.expandAction.getAction());
        sm.add(windowlet.cellActions.collapseAction.getAction());
        
        // When the combined expand/collapse action is enabled it is shown on its own, and the
        // submenu built above is not added.
        if (windowlet.cellActions.expandCollapseAction.getAction().isEnabled()) {
            popup.add(windowlet.cellActions.expandCollapseAction.getAction());
        } else {
            popup.add(sm);
        }
    }
}

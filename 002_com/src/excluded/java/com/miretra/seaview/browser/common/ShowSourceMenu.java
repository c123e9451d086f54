package com.miretra.seaview.browser.common;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.SourceViewer;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Source viewer popup menu.
 * <p>
 * Adds a "Show source" item to the popup menu when a leaf node is
 * selected and a source viewer is available.
 */
public class ShowSourceMenu implements PopupContributor {
    /**
     * Viewer attached to each selection so the shown source follows it.
     */
    private SourceViewer viewer;

    private BrowserController controller;

    public ShowSourceMenu(RegionalController rc, SourceViewer sv) {
        // get main browser controller and source viewer
        this.viewer = sv;
        this.controller = rc.getBrowserController();
    }

    public void addItems(JPopupMenu popup, PopupContext pc) {

        // Without a registered "src_viewer" view no item is offered.
        if (this.controller.getViewManager()==null
                || this.controller.getViewManager().findView("src_viewer") == null) {
            return;
        }

        SourceSelection ss = new SourceSelection(controller.getSelection());
        ss.setViewer(this.viewer);

        // Source is only offered for a single leaf selection.
        if (ss.hasSelection() && ss.getNode().isLeaf()) {

            HandledAction showSrc = controller.getApplication().getActionFactory().createAction(
                    "Show source",
                    controller.getModel().getProfile().getSourceIconName());
            
            // only add the item when the view manager supplies a source handler
            if(controller.getViewManager() != null 
    		   && controller.getViewManager().getSourceHandler() != null) {
            	
            	// The item is only added when a source handler exists, which runs it and is
            	// attached to the menu item.
            	showSrc.setHandler(controller.getViewManager().getSourceHandler());
	           
            	JMenuItem showSrcItem = new JMenuItem(showSrc);
           
            	controller.getViewManager().getSourceHandler().attachItem(showSrcItem);             
       
            	popup.add(showSrcItem);
            	// The item is shown as selected once it is in the menu.
            	showSrcItem.setSelected(true);
            }
        }
    }
}

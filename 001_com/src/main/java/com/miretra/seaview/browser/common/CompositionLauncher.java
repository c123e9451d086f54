/*
 * Offers navigation from a node to other views, both as a "Go" submenu in popup menus and as
 * single actions. Six GoToMenuItem entries are built once in the constructor, and each owns one
 * bit from 1 to 32. The launcher's own mask decides which of them addItemTo may show. addItems
 * reads the hierarchy node from the popup context, lets each entry add itself when the node
 * qualifies, and attaches the submenu only if something was added. createItemFor instead picks an
 * entry by a code and does not consult the launcher's mask.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.NodeFilter2;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

import java.text.MessageFormat;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Contributes 'Go to' items for the other views to popup menus.
 */
public class CompositionLauncher implements PopupContributor {

    /**
     * Read by GoToMenuItem and GoToAction through their owner reference, for settings, widgets and
     * the active controller.
     */
    final BrowserController controller;

    /**
     * addGoToItems addresses entries by position, so index 0 must stay composition, 1 suppliers, 2
     * consumers, 3 callgraph, 4 class hierarchy and 5 the structure map.
     */
    private final GoToMenuItem[] items = new GoToMenuItem[6];

    public CompositionLauncher(BrowserController controller) {
        this.controller = controller;

        /*
         * You can set a menu mask here... items not included in the mask will
         * not be shown when populating a menu
         * 
         * a zero mask would mean no items are shown
         */
        mask = 63;

        // Each entry's bit is a distinct power of two, so the initial mask 63 is 1|2|4|8|16|32 and
        // shows all six; a mask of 5 would keep only composition and consumers.
        items[0] = new GoToMenuItem(this, 1, new MessageFormat(
                "Go to composition of \"{0}\""), "go-comp.gif", "composition");

        items[1] = new GoToMenuItem(this, 2, new MessageFormat(
                "Go to suppliers of \"{0}\""), "go-collab.gif", "collaboration");

        items[2] = new GoToMenuItem(this, 4, new MessageFormat(
                "Go to consumers of \"{0}\""), "go-collab.gif", "collaboration");

        items[3] = new GoToMenuItem(this, 8, new MessageFormat(
                "Go to callgraph of \"{0}\""), "go-method.gif", "callgraph");

        items[4] = new GoToMenuItem(this, 16, new MessageFormat(
                "Go to class hierarchy of \"{0}\""), "go-class.gif",
                "classhierarchy");

        items[5] = new GoToMenuItem(this, 32, new MessageFormat(
                "Go to levelized structure map of \"{0}\""), "tracker.gif",
                "codemap");

    }

    /*
     * The menu mask, which determines which items appear in the popup menu
     */
    int mask;

    /**
     * Takes effect the next time a menu is populated, because addItemTo reads this field on every
     * call; createItemFor ignores it.
     */
    public void setMask(int mask) {
        this.mask = mask;
    }

    public CommandAction createItemFor(
            int menuCode, HiNode node,
            GraphRequest sel) {

        // Returns the first entry whose bit overlaps menuCode, so a code of 6 (2|4) yields the
        // suppliers entry; a code of 0, or one with no bit from 1 to 32, falls through to null.
        for (int i = 0; i < items.length; i++) {
            if ((items[i].mask & menuCode) != 0) {
                return items[i].createItem(node, sel);
            }

        }
        return null;

    }

    @Override
    public void addItems(JPopupMenu mMenu, PopupContext context) {
        JMenu menu = new JMenu("Go");
        if (addGoToItems(menu, context)) {
            mMenu.add(menu);
        }
    }

    public boolean addGoToItems(JMenu menu, PopupContext context) {

        BrowserMouseEvent evt = (BrowserMouseEvent) context;
        boolean result = false;
        
        HiNode hierarchyNode = evt.getHierarchy();
        // A missing hierarchy node adds nothing and the method returns false.
        if (hierarchyNode != null) {
            
            // are we creating a composition?
            if (hierarchyNode.isSelectable()) { 
                
                if (items[0].addItemTo(menu, hierarchyNode,
                        new GraphRequest(this, hierarchyNode))) {
                    result = true;
                }
                
            }
            
            // are we adding suppliers (and collaborators)
            if (items[1].addItemTo(menu, hierarchyNode,
                    new GraphRequest(this, hierarchyNode))) {
                result = true;
            }

            // are we adding consumers (and collaborators)
            if (items[2].addItemTo(menu, hierarchyNode,
                    new GraphRequest(this, null, hierarchyNode, null))) {
                result = true;
            }

            // are we adding callgraph
            if (hierarchyNode.isLeaf()) { 
                
                // Callgraph and class hierarchy are considered only for leaves, and the filter
                // used is the first hierarchy's.
                NodeFilter2 filter = controller.getSettings().getLanguagePack()
                    .getAllViews()[0].getFilter();
                
                if (filter.isNodeVisible(((ModelNode) hierarchyNode)
                        .getGraphNode())) {
                    if (items[3].addItemTo(menu, hierarchyNode,
                            new GraphRequest(this, hierarchyNode))) {
                        result = true;
                    }
                }
                
                if (filter.isNodeCollapsible(((ModelNode) hierarchyNode)
                        .getGraphNode())) {
                    if (items[4].addItemTo(menu, hierarchyNode,
                            new GraphRequest(this, hierarchyNode))) {
                        result = true;
                    }
                }
                
            }
            
            // The structure map entry is tried for every node, whatever its selectable or leaf
            // status.
            if (items[5].addItemTo(menu, hierarchyNode, new GraphRequest(
                    this, hierarchyNode))) {
                
                result = true;
            }
            
        }
        return result;
    }

}

/*
 * One navigation entry: its bit, label pattern, icon and the settings key of the target view.
 * createItem labels an action with the node's name and finds the target view on first use. It
 * enables the action, with a GoToAction handler, only when the target can navigate the request;
 * addItemTo adds the action only when the launcher's mask allows it and it is enabled.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.CompositionView;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.widgets.actions.CommandAction;

import java.text.MessageFormat;

import javax.swing.JMenu;

class GoToMenuItem { 

    final int mask;

    final MessageFormat format;

    final String icon;

    final String key;

    /**
     * Resolved lazily and then cached; while lookup fails it stays null and is retried on each
     * createItem.
     */
    CompositionView target;
    
    final CompositionLauncher owner;

    GoToMenuItem(CompositionLauncher owner, int mask,
            MessageFormat format, String icon, String key) {
        
        this.owner = owner;
        
        this.mask = mask;
        this.format = format;
        this.icon = icon;
        this.key = key;
    }

    CommandAction createItem(HiNode node,
            GraphRequest sel) {
        
        // For a node named Foo the composition pattern gives: Go to composition of "Foo".
        Object[] args = new Object[] { node.getName(false) };

        CommandAction item = owner.controller.getApplication().getActionFactory().createAction(
                format.format(args), icon);
        item.setLongDescription(null);
        if (target == null) {
            resolveTarget();
        }
        item.setEnabled(target != null && sel != null
                && target.getController().getStrategy()
                        .canNavigate(sel));
        if (item.isEnabled()) {
            item.setHandler(new GoToAction(owner, target,
                    sel));
        }
        return item;
    }

    boolean addItemTo(JMenu menu,
            HiNode node,
            GraphRequest sel) {
        
        if ((owner.mask & mask) != 0) {

            CommandAction item = createItem(node, sel);
            if (item.isEnabled()) {
                menu.add(item);
                return true;
            }
        }

        return false;
    }

    void resolveTarget() {
        try {
            // Any exception, including a failed cast when the widget is not a CompositionView,
            // leaves target null, so items stay disabled.
            target = (CompositionView) owner.controller
                    .getSettings().getWidget(key);
        } catch (Exception e) {
            // can't resolve...
        }
    }

}

/*
 * Rebuilds the owner's recent-items section of its menu, running on the event dispatch thread
 * through EdtUtils.runOnEdt. It removes and forgets the components it added last time, then
 * appends new ones, then moves the trailing components back to the end.
 */
package com.miretra.widgets;

import com.miretra.util.recents.RecentsList;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JSeparator;

class RecentsMenuUpdater implements Runnable {

    final RecentsMenu owner;

    private final RecentsList recents;


    RecentsMenuUpdater(RecentsMenu owner, RecentsList recents) {

        this.owner = owner;

        this.recents = recents;

    }


    public void run() {

        // Only components recorded in ownItems are removed, so the menu's other entries stay in
        // place.
        for (Iterator iter = owner.ownItems.iterator(); iter.hasNext();) {

            owner.menu.remove((Component) iter.next());

        }

        owner.ownItems.clear();

        for (int i = 0; i < recents.size(); i++) {

            // The separator is added only when the list is non-empty, and is tracked so the next
            // rebuild removes it.
            if (i == 0) {

                JSeparator separator = new JSeparator();
                owner.menu.add(separator);
                owner.ownItems.add(separator);

            }

            Object item = recents.get(i);

            // Labels start at 1, so the item at index 0 shows as "1. ...".
            RecentItemAction action = new RecentItemAction(owner, i + 1, item);

            JMenuItem menuItem = owner.menu.add(action);

            owner.ownItems.add(menuItem);

        }

        // Removing and re-adding each trailing component moves it after the new items, keeping its
        // original order.
        for (Iterator iter = owner.trailingComponents.iterator(); iter.hasNext();) {

            Component component = (Component) iter.next();

            owner.menu.remove(component);

            owner.menu.add(component);

        }

    }

}

/*
 * Keeps a numbered list of recent items in a JMenu in step with a RecentList. On each change,
 * onChanged passes work to SwingThreads.runOnEdt that removes the entries it added before, adds a
 * separator and one numbered item per recent entry, then moves the trailing static items back to
 * the end. Subclasses act on a choice through itemSelected.
 */
package com.miretra.widgets;

import com.miretra.util.recent.RecentList;
import com.miretra.util.recent.RecentListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public abstract class RecentItemsMenu implements RecentListener {

    private final JMenu menu;

    private final List menuItems = new ArrayList();

    private final List staticItems = new ArrayList();

    public abstract void itemSelected(Object obj);

    public RecentItemsMenu(RecentList recent, JMenu menu, int staticCount) {

        this.menu = menu;

        // Components from index staticCount to the end form the trailing block; with 5 components
        // and staticCount 3, the last two stay below the recent entries.
        for (int i = staticCount; i < menu.getMenuComponentCount(); i++) {
            staticItems.add(menu.getMenuComponent(i));
        }
        // The menu shows no recent entries until the first change notification.
        recent.addListener(this);
    }

    public void onChanged(final RecentList recent) {
        SwingThreads.runOnEdt(new Runnable() {

            public void run() {
                for (Iterator it=menuItems.iterator(); it.hasNext(); ) {
                    menu.remove((Component)it.next());
                }
                menuItems.clear();

                for (int i = 0; i < recent.getSize(); i++) {

                    // The separator is added only when the list has at least one entry.
                    if (i==0) {
                        JSeparator sep = new JSeparator();
                        menu.add(sep);
                        menuItems.add(sep);
                    }

                    Object entry = recent.getEntry(i);

                    // Labels are 1-based, e.g. "1. " followed by the entry's string form.
                    RecentItemsMenu.MenuItemAction action =
                        new RecentItemsMenu.MenuItemAction(i + 1, entry);

                    JMenuItem item = menu.add(action);
                    menuItems.add(item);
                }

                for (Iterator it=staticItems.iterator(); it.hasNext(); ) {
                    Component item = (Component)it.next();
                    // Removing and then adding moves each static item to the end while keeping
                    // their order.
                    menu.remove(item);
                    menu.add(item);
                }
            }
        });
    }

    private class MenuItemAction extends AbstractAction {

        final int index;

        final Object item;

        MenuItemAction(int index, Object item) {
            super(String.valueOf(index) + ". " + item);
            this.index = index;
            this.item = item;
        }

        public void actionPerformed(ActionEvent event) {
            itemSelected(item);
        }
    }
}

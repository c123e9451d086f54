package com.miretra.widgets;

import com.miretra.util.recents.RecentsList;
import com.miretra.util.recents.RecentsListener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;

/**
* A menu showing the most recently selected items in the app, kept updated as
* the recent items list changes.
*
*/

public abstract class RecentsMenu implements RecentsListener {



    /**
    * Handle a selection from this menu
    */

    public abstract void onItemChosen(Object item);




    /**
    * The menu to be updated
    */

    final JMenu menu;

    /**
    * A list of components added by this class to the menu, for efficient updating
    */

    final List ownItems = new ArrayList();

    /**
    * A list of existing components for the menu, after this class's own menu items,
    * which should be left untouched.
    */

    final List trailingComponents = new ArrayList();





    /**
    * Construct to share control of the specified menu with a recents list. This
    * menu will occupy components starting from insertAt. All components after this
    * point will not be affected.
    */

    public RecentsMenu(RecentsList recents, JMenu menu, int insertAt) {

        // Components from insertAt onward are remembered so updates can keep them below the recent
        // items; an insertAt at or past the end leaves none.
        this.menu = menu;

        // note the components that occur after our insertion point...

        for (int i = insertAt; i < menu.getMenuComponentCount(); i++)

            trailingComponents.add(menu.getMenuComponent(i));

        // register to update on recents changes

        recents.addListener(this);

    }





    /**
    * Update the menu to reflect current recent items.
    */

    public void onRecentsChanged(RecentsList recents) {

        // Listener callbacks may arrive on any thread; menu changes go through the event dispatch
        // thread, inline if already there.
        EdtUtils.runOnEdt(new RecentsMenuUpdater(this, recents));

    }



}

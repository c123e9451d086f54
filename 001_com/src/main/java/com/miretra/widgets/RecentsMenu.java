package com.miretra.widgets;

import com.miretra.util.recents.RecentListListener;
import com.miretra.util.recents.RecentsList;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;

/**
 * This class ensures that a JMenu "recents" submenu can be maintained on the Swing UI thread
 * according to information about the recent items in a RecentsList. It uses the parent menu
 * and the index of the first recent item within it, and updates the recents menu items on the
 * Swing thread whenever the RecentsList notifies its listeners.
 * 
 *
 */
public abstract class RecentsMenu implements RecentListListener {


  // the menu in question
  final JMenu menu;

  // references to the created items, so that they can be removed manually
  final List entries = new ArrayList();

  // the menu components from the start index onwards, captured at construction
  final List trailingComponents = new ArrayList();

  /**
   * Components from menuIndexStart onwards are captured before the listener is registered, so no
   * change notification can alter the menu before the snapshot. A start index past the end
   * captures nothing.
   */
  public RecentsMenu(RecentsList recents, JMenu menu, int menuIndexStart) {

    this.menu = menu;
    // before adding any listener; valid if the recentsMenu is already populated
    for (int i = menuIndexStart; i < menu.getMenuComponentCount(); i++) {
      trailingComponents.add(menu.getMenuComponent(i));
    }
    recents.addRecentListListener(this);

  }

  public abstract void populate(Object otherEntry);

  @Override
  public void recentsChanged(RecentsList recents) {
    // Notifications may arrive on any thread; the update runs inline on the event thread or is
    // queued to it.
    SwingInvoker.invokeOnEdt(new RecentsMenuUpdater(this, recents));
  }

}

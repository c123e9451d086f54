/*
 * Rebuilds the recent entries in a RecentsMenu. It removes the items it added last time, adds a
 * separator and one numbered action per entry, and then moves the trailing components back to the
 * end.
 */
package com.miretra.widgets;

import com.miretra.util.recents.RecentsList;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JSeparator;

class RecentsMenuUpdater implements Runnable {

	final RecentsList recents;

	final RecentsMenu owner;

	RecentsMenuUpdater(RecentsMenu owner, RecentsList recents) {
		this.owner = owner;
		this.recents = recents;
	}

	public void run() {
		for (Iterator it = owner.entries.iterator(); it.hasNext();)
			owner.menu.remove((Component) it.next());

		// entries keeps every component this updater adds, separator included, so the next run
		// removes exactly these.
		owner.entries.clear();

		for (int i = 0; i < recents.size(); i++) {

			// separate the first entry
			if (i == 0) {
				// An empty list adds no separator.
				JSeparator sep = new JSeparator();
				owner.menu.add(sep);
				owner.entries.add(sep);
			}

			Object o = recents.get(i);
			RecentAction ra = new RecentAction(owner, (i + 1), o);
			JMenuItem mi = owner.menu.add(ra);
			owner.entries.add(mi);

		}

		// remove then readd the trailing entries

		for (Iterator it = owner.trailingComponents.iterator(); it.hasNext();) {
			// Removing and re-adding moves each trailing component below the new entries and keeps
			// their order.
			Component c = (Component) it.next();
			owner.menu.remove(c);
			owner.menu.add(c);
		}
	}
}

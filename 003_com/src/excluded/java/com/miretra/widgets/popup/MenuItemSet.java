package com.miretra.widgets.popup;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;

public class MenuItemSet {

	/**
	 * Builds a JPopupMenu by populating it with new JMenuItems derived from
	 * this set's contained PopupMenuPopulators.
	 * 
	 * @param popupContext a context object describing the environment of the popup request. 
	 * @return a new fully-populated JPopupMenu, or <code>null</code> if no items are required. 
	 */
	public final JPopupMenu buildMenu(final PopupContext popupContext) {
		final JPopupMenu menu = new JPopupMenu();

		//The building methods for this object may append several items separated by a divider,
		//but in the case where no items are required, no divider should be included.
		boolean justAddedGroup = false;

		for (int p = 0; p < getItemCount(); p++) {

			if (justAddedGroup)
				menu.addSeparator();

			// Comparing the counts before and after tells whether this populator added anything.
			int c0 = menu.getComponentCount();
			getItem(p).populate(menu, popupContext);
			int c1 = menu.getComponentCount();
			if (c1 > c0)
				justAddedGroup = true;
			else if (justAddedGroup) {
				// This removes the separator added at the top of this pass; justAddedGroup stays
				// true for the next populator.
				menu.remove(menu.getComponentCount() - 1);
			}
		}

		// Callers must handle null when no populator added anything.
		return (menu.getComponentCount() > 0 ? menu : null);
	}

	/**
	 * Creates an empty set.
	 */
	public MenuItemSet() {
		items = new ArrayList();
	}

	/**
	 * Removes all the items in this set of behaviors.
	 */
	public final void clear() {
		items.clear();
	}

	/**
	 * Adds a new behavior to this set of behaviors.
	 */
	public final void addItem(PopupMenuPopulator behaviour) {
		items.add(behaviour);
	}

	/**
	 * Removes a behavior from this set of behaviors.
	 */
	public final void removeItem(PopupMenuPopulator behaviour) {
		items.remove(behaviour);
	}

	/**
	 * Returns the behaviors count.
	 */
	public final int getItemCount() {
		return items.size();
	}

	/**
	 * Returns the specified behavior.
	 */
	public final PopupMenuPopulator getItem(int i) {
		return (PopupMenuPopulator) items.get(i);
	}

	/**
	 * Returns the first found instance stored in the set that is of the
	 * given class, or <code>null</code> if none is found.
	 */
	public final PopupMenuPopulator findItem(Class clazz) {
		for (int p = 0; p < getItemCount(); p++) {
			// The class must match exactly; subclass instances are not found.
			if (getItem(p).getClass() == clazz)
				return getItem(p);
		}
		return null;
	}

	public PopupContext newContext(MouseEvent from) {
		return new PopupContext(this, from);
	}

	/**
	 * Shorthand for <code>(new TreePopupMachine(this)).install(tree)</code>.
	 * 
	 * @see TreePopupMachine
	 */
	public void installOnTree(JTree tree) {
		// Each call adds another listener. The machine is not kept, so it cannot be uninstalled
		// through this set.
		new TreePopupMachine(this).install(tree);
	}

	/**
	 * Shorthand for <code>(new TablePopupMachine(this)).install(table)</code>.
	 * 
	 * @see TablePopupMachine
	 */
	public void installOnTable(JTable table) {
		new TablePopupMachine(this).install(table);
	}

	private final List items;
}

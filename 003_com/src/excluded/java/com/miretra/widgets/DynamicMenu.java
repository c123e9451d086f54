package com.miretra.widgets;

import com.miretra.util.model.Model;
import com.miretra.util.model.ModelListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * A <code>DynamicMenu</code> is a menu whose items are taken from a
 * {@link Model}.
 */
public abstract class DynamicMenu implements ModelListener {

	private final JMenu menu;

	private final List items = new ArrayList();

	private final List fixedItems = new ArrayList();

	/**
	 * Construct a new instance to service the specified <code>menu</code> with
	 * items from <code>model</code>.
	 * 
	 * @param startIndex
	 *            the index of the first 'dynamic' item within the menu. Fixed
	 *            items after this index will be shifted as the dynamic items
	 *            are updated when the content of the menu is rebuilt.
	 */
	public DynamicMenu(Model model, JMenu menu, int startIndex) {

		this.menu = menu;

		// Every component from startIndex to the end is treated as fixed and kept after the
		// dynamic items on each rebuild.
		for (int i = startIndex; i < menu.getMenuComponentCount(); i++)
			fixedItems.add(menu.getMenuComponent(i));

		model.addModelListener(this);

	}

	/**
	 * Called when the user chooses the specified <code>item</code>.
	 */
	public abstract void onSelect(Object item);

	/**
	 * The model this menu is based on has changed, so we need to rebuild the
	 * items within it.
	 */
	public void modelChanged(final Model model) {
		
		// The rebuild runs on the event thread. runLater runs it at once when the caller is
		// already there.
		Startup.runLater(new Runnable() {
			public void run() {

				for (Iterator i = items.iterator(); i.hasNext();)
					menu.remove((Component) i.next());
				items.clear();

				Component comp;

				for (int i = 0; i < model.getSize(); i++) {

					// The separator is added only when the model is non-empty, so an empty model
					// leaves no separator.
					if (i == 0) {
						comp = new JSeparator();
						menu.add(comp);
						items.add(comp);
					}

					Object item = model.get(i);

					// Labels are numbered from 1, e.g. model entry 0 is shown as "1. value".
					AbstractAction ia = new ItemAction(i + 1, item);
					comp = menu.add(ia);
					items.add(comp);

				}

				// bring fixed items to the end
				for (Iterator i = fixedItems.iterator(); i.hasNext();) {
					comp = (Component) i.next();
					// Removing before adding moves each fixed item after the new dynamic ones and
					// keeps their relative order.
					menu.remove(comp);
					menu.add(comp);
				}

			}
		});

	}

	private class ItemAction extends AbstractAction {

		final int index;

		final Object value;

		ItemAction(int index, Object value) {
			super(String.valueOf(index) + ". " + value);
			this.index = index;
			this.value = value;
		}

		public void actionPerformed(ActionEvent e) {
			onSelect(value);
		}
	}

}

package com.miretra.widgets.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;

/**
 * <p>
 * Class to aid in grouping and managing the selection of a set of
 * menu items/radiobuttons. This is more sophisticated than ButtonGroup and has
 * provisions for cascading selection levels and associating an object with each
 * button in order to ascribe significance to the button separately from any
 * interface changes such as position, label, icon etc.
 * </p>
 * <p>
 * If any changes must be made to the button list then the
 * {@link #updateSelection()} method must be called to update the group.
 */
public class ValueButtonGroup extends ButtonGroup implements ActionListener {

	/**
	 * Holds entries in the order added; values are compared with equals, buttons by identity.
	 */
	private final List entries = new ArrayList();
	private final SelectionListener selectionListener;
	private final List groups;
	private final ValueButtonGroup root;

	/**
	 * A root group keeps the selection listener and a list of every group sharing it, itself
	 * first.
	 */
	public ValueButtonGroup(SelectionListener sl) {
		selectionListener = sl;
		root = this;
		groups = new ArrayList();
		groups.add(this);
	}

	/**
	 * root must come from the other constructor, since only such groups have a groups list. A
	 * child has no listener of its own.
	 */
	public ValueButtonGroup(ValueButtonGroup root) {
		this.root = root;
		selectionListener = null;
		groups = null;
		root.groups.add(this);
	}

	public final boolean isRoot() {
		return this == root;
	}

	public final int size() {
		return entries.size();
	}

	private final ButtonEntry getEntry(int index) {
		return (ButtonEntry) entries.get(index);
	}

	public final AbstractButton getButton(int index) {
		return getEntry(index).button;
	}

	public final Object getValue(int index) {
		return getEntry(index).value;
	}

	public final void addButton(AbstractButton button, Object value) {
		super.add(button);
		button.addActionListener(this);
		entries.add(new ButtonEntry(button, value));
		// the group handles the button's events, so a bound action gets the no-op handler
		Action action = button.getAction();
		if (action != null && action instanceof HandlerAction) {
			((HandlerAction)action).setHandler(NoOpAction.getInstance());
		} else if (action instanceof CommandAction) {
			((CommandAction)action).setHandler(NullActionAdapter.getInstance());
		}
	}
	
	/**
	 * remove button
	 * 
	 * @param button
	 * @param value
	 */
	public final void removeButton(AbstractButton button, Object value) {
	  // For a button not in this group, findEntry throws IllegalArgumentException after the button
	  // has already left the ButtonGroup and lost this listener.
	  super.remove(button);
	  button.removeActionListener(this);
	  entries.remove(findEntry(button));
	}

	private final ButtonEntry findEntry(AbstractButton b) {
		for (Iterator i = entries.iterator(); i.hasNext();) {
			ButtonEntry e = (ButtonEntry) i.next();
			if (e.button == b) {
				return e;
			}
		}
		throw new IllegalArgumentException(
				"Passed button does not belong to this group!");
	}

	/**
	 * Entries whose value throws in equals, such as null values, are skipped. With no match this
	 * throws rather than returning null.
	 */
	private final ButtonEntry findEntryByValue(Object v) {
		for (Iterator i = entries.iterator(); i.hasNext();) {
			final ButtonEntry entry = (ButtonEntry) i.next();
			try {
				if (entry.value.equals(v)) {
					return entry;
				}
			} catch (Exception e) {
				// don't care
			}
		}
		throw new IllegalArgumentException(
				"Passed object " + v
				+ " does not belong to this group!");
	}

	public final Action getActionForValue(Object v) {
		ButtonEntry b = findEntryByValue(v);
		if (b != null) {
			return b.button.getAction();
		}
		return null;
	}

	/**
	 * Buttons are matched by action identity; an unknown action throws.
	 */
	public final Object getValueForAction(Action a) {
		for (Iterator i = entries.iterator(); i.hasNext();) {
			ButtonEntry e = (ButtonEntry) i.next();
			if (e.button.getAction() == a) {
				return e.value;
			}
		}
		throw new IllegalArgumentException(
				"Passed button does not belong to this group!");
	}

	public Object getSelectedValue() {
		for (int i = 0; i < size(); i++) {
			if (getButton(i).isSelected()) {
				return getValue(i);
			}
		}
		return null;
	}

	public int getSelectedIndex() {
		for (int i = 0; i < size(); i++) {
			if (getButton(i).isSelected()) {
				return i;
			}
		}
		return -1;
	}

	public void setAllEnabled(boolean enabled) {
		for (int i = 0; i < size(); i++) {
			getButton(i).setEnabled(enabled);
		}
	}

	public void setSelectedValue(Object value) {
		// Every group under the root must hold an entry equal to value, or findEntryByValue
		// throws partway through the groups.
		for (Iterator i = root.groups.iterator(); i.hasNext();) {
			((ValueButtonGroup) i.next()).selectEntry(value);
		}
		// A BaseAction value is run with a null action instead of being passed to the listener.
		if (value instanceof BaseAction) {
			((BaseAction) value).perform(null);
		} else {
			root.selectionListener.itemSelected(value);
		}
	}

	public void setSelectedIndex(int index) {
		if (index >= 0 && index < size()) {
			getButton(index).setSelected(true);
		}
	}

	/**
	 * Update the group's selection from the root group's selected value. To be
	 * called after a selection list changes in size.
	 */
	public void updateSelection() {
		// The root does nothing. A child copies the root's selection and throws
		// IllegalArgumentException if the root has none.
		if (!isRoot()) {
			selectEntry(root.getSelectedValue());
		}
	}

	private void selectEntry(Object value) {
		findEntryByValue(value).button.setSelected(true);
	}

	public final void actionPerformed(ActionEvent e) {
		// Clicks in any group go through the root, so all groups sharing it stay selected on the
		// same value.
		ButtonEntry entry = findEntry((AbstractButton) e.getSource());
		root.setSelectedValue(entry.value);
	}

	private class ButtonEntry {

		private final AbstractButton button;
		private final Object value;

		ButtonEntry(AbstractButton b, Object d) {
			button = b;
			value = d;
		}
	}
}// ValueButtonGroup

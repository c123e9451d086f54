package com.miretra.widgets.actions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JToggleButton;

/**
 * <p>
 * Utility class used to manage a set of toggle buttons whereby only one may be
 * active at a time, and where a callback to notify of changes is useful. Each
 * button is associated with an arbitrary object.
 * </p>
 * <p>
 * This class is also a Handler class for the actions set into it: actions
 * added via {@link #addButton(HandlerAction, Object)} get this class set as
 * their handler.
 * </p>
 */
public class ToggleActionHandler extends BaseAction {

	/**
	 * Holds ValueToggleButton instances only; getEntry and getSelectedValue cast to that type.
	 */
	private final List buttons = new ArrayList();
	private final ToggleGroupListener listener;
	private boolean updating = false;

	public ToggleActionHandler(ToggleGroupListener listener) {
		this.listener = listener;
	}

	/**
	 * Add an action to this group
	 * 
	 * @param action   action to add
	 * @param dataIndex the data to use for this entry
	 */
	public void addButton(HandlerAction action, Object dataIndex) {
		ValueToggleButton b = new ValueToggleButton(action, dataIndex);
		// The button shows no text, only what else the action supplies, such as its icon.
		b.setText(null);
		buttons.add(b);
		// From here this group's perform runs whenever this action fires.
		action.setHandler(this);
	}

	/**
	 * Add a command action to this group; every perform of the action is passed to this group.
	 * 
	 * @param action   action to add
	 * @param dataIndex the data to use for this entry
	 */
	public void addButton(CommandAction action, Object dataIndex) {
		ValueToggleButton b = new ValueToggleButton(action, dataIndex);
		b.setText(null);
		buttons.add(b);
		action.setHandler(new ActionAdapter() {
			@Override
			public void performAction(Action source) {
				perform(source);
			}
		});
	}

	/**
	 * Get the number of entries in this set
	 */
	public int getButtonCount() {
		return buttons.size();
	}

	public void setAllEnabled(boolean enabled) {
		for (int i = 0; i < getButtonCount(); i++) {
			getButton(i).setEnabled(enabled);
		}
	}

	/**
	 * Get the action at the given index. This returns a button instead of an
	 * action to minimise casting requirements
	 * 
	 * @param index The index to get from
	 * @return The button built with the action constructed as part of this group
	 */
	public JToggleButton getButton(int index) {
		// Indexes outside 0..getButtonCount()-1 throw IndexOutOfBoundsException.
		return (JToggleButton) buttons.get(index);
	}

	/**
	 * Get the button entry at the given index
	 * 
	 * @param index The index to get from
	 */
	private ValueToggleButton getEntry(int index) {
		return (ValueToggleButton) buttons.get(index);
	}

	/**
	 * Get the action at the given index
	 * 
	 * @param index The index to get from
	 */
	public HandlerAction getActionAt(int index) {
		return (HandlerAction) getButton(index).getAction();
	}

	/**
	 * Get the data index at the specified index number
	 * 
	 * @param index The index to get from
	 */
	public Object getValueAt(int index) {
		return getEntry(index).value;
	}

	/**
	 * Get the index into this group of the currently selected action
	 * 
	 * @return The index of the currently selected action, -1 if none
	 */
	public int getSelectedIndex() {
		for (int i = 0; i < getButtonCount(); i++) {
			if (getButton(i).isSelected()) {
				return i;
			}
		}
		return -1;
	}

	public Object getSelectedValue() {
		for (int i = 0; i < getButtonCount(); i++) {
			ValueToggleButton b = (ValueToggleButton) getButton(i);
			if (b.isSelected()) {
				return b.value;
			}
		}
		return null;
	}

	/**
	 * Selects the action at the given index
	 * 
	 * @param index The index of the action to select
	 */
	public void setSelectedIndex(int index) {
		// Negative indexes are ignored; indexes at or past the count throw.
		if (index >= 0) {
			getButton(index).setSelected(true);
			perform(getButton(index).getAction());
		}
	}

	@Override
	public void perform(Action action) {
		// Calls made while the loop below is running return at once, without notifying the
		// listener.
		if (updating) {
			return;
		}
		updating = true;
		// Other buttons are cleared by action identity. The firing button keeps whatever state its
		// click gave it, so clicking the selected one leaves nothing selected and getSelectedIndex
		// returns -1.
		for (int i = 0; i < getButtonCount(); i++) {
			if (action != ((ValueToggleButton) getButton(i)).getAction()) {
				getButton(i).setSelected(false);
			}
		}
		updating = false;
		// Called after every change, including one that leaves nothing selected; the listener must
		// not be null.
		listener.onSelectionChanged(this);
	}

	private class ValueToggleButton extends JToggleButton {
		final Object value;

		ValueToggleButton(Action action, Object value) {
			super(action);
			this.value = value;
		}
	}
}// ToggleActionHandler

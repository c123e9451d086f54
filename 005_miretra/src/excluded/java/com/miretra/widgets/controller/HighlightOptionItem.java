/*
 * Binds one DisplayState option to toggle menu items and buttons. The group starts in the option's
 * current state, and each component it builds routes its toggles to onToggle, which writes the
 * option back to the state.
 */
package com.miretra.widgets.controller;

import com.miretra.widgets.actions.ComponentFactory;
import com.miretra.widgets.actions.HandlerAction;
import com.miretra.widgets.actions.ToggleActionGroup;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

/**
 * Creates a menu item that can toggle a specified highlighting option.
 */

public class HighlightOptionItem extends ToggleActionGroup {
	public final DisplayState state;
	public final int option;

	public HighlightOptionItem(DisplayState state, int option) {
		this.state = state;
		this.option = option;
		setSelected(state.getOption(option));
	}

	public String getOptionName() {
		return DisplayState.OPTION_NAMES[option];
	}

	public JCheckBoxMenuItem createMenuItem(JMenu menu, String text) {
		return createMenuItem(menu, new HandlerAction(text));
	}

	/**
	 * Making this group the handler is what links the check box to onToggle; the item's first tick
	 * comes from the group's own state.
	 */
	public JCheckBoxMenuItem createMenuItem(JMenu menu, HandlerAction action) {
		action.setHandler(this);
		JCheckBoxMenuItem item = new ComponentFactory().addCheckBoxItem(menu, action);
		item.setSelected(isSelected2());
		return item;
	}

	public AbstractButton createButton(String text, boolean iconOnly) {
		return createButton(new HandlerAction(text), iconOnly);
	}

	public AbstractButton createButton(HandlerAction action, boolean iconOnly) {
		action.setHandler(this);
		AbstractButton button = new ComponentFactory().createToggle(action, iconOnly);
		button.setSelected(isSelected2());
		return button;
	}

	/**
	 * setOption fires optionChanged only if the value really differs.
	 */
	@Override
	public void onToggle(Action action, boolean selected) {
		state.setOption(option, selected);
	}
}

/*
 * Draws each combo entry as a plan's name followed by its action count in parentheses. The share
 * icon appears only when the plan is active, and an empty entry shows nothing.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import com.miretra.foundation.restructuring.tangle.RestructuringPlan;

class ActionListCellRenderer extends JLabel implements ListCellRenderer {

	final ActionListPanel owner;

	public ActionListCellRenderer(ActionListPanel owner) {
		super();

		this.owner = owner;

		// Without opacity a JLabel never paints its background, so the selection and white
		// backgrounds chosen below would not appear.
		setOpaque(true);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {

		RestructuringPlan actionList = (RestructuringPlan) value;

		if (actionList != null) {

			if (actionList.isActive()) {

				setIcon(owner.controller.getApplication().getIconFactory()
						.getIconDef("clipboard-task-share.gif").getImageIcon());
			} else {
				setIcon(null);
			}

			// For example, a plan named Refactor holding three actions is shown as "Refactor (3)".
			setText(actionList.getName() + " "
					+ "(" + actionList.getActions().size() + ")");
		} else {
			setIcon(null);
			setText("");
		}

		if (isSelected || cellHasFocus) {
			setBackground(list.getSelectionBackground());
			setForeground(Color.white);
		} else {
			setBackground(Color.white);
			setForeground(Color.black);
		}

		// The same label is reconfigured and returned for every cell, so each property must be set
		// on every call.
		return this;
	}
}

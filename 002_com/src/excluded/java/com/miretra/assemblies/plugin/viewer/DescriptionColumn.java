/*
 * Action column that shows the description instead of the ID, takes its title from actionHeader,
 * prefers 1100 pixels and sets its sorter direction to true; its sort key is still the inherited
 * ID.
 */
package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.restructuring.api.IAction;

import javax.swing.JLabel;

public class DescriptionColumn extends ActionColumn {
	final BuildActionsPanel panel;

	public DescriptionColumn(BuildActionsPanel panel) {
		super(panel, BuildActionsPanel.actionHeader);
		this.panel = panel;		
		
		// setting the display
		setPreferredWidth(1100);
		
		// setting the sorting order
		getSorter().setSortDirection(true);
	}
	
	@Override
	protected void renderLabel(JLabel label, IAction action) {
		label.setText(action.getDescription());
	}

}

package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.restructuring.api.IAction;

import javax.swing.JLabel;

/**
 * <p>Table column showing the description of a build action.</p>
 *
 * <p>The following line will render the description into the {@link JLabel} passed in:
 * <code>
 * DescriptionColumn dc = new DescriptionColumn(actionsPanel);
 * dc.renderValue(label, action);
 * </code>
 * </p>
 */
public class DescriptionColumn extends ActionColumn {

	// the owning ActionsPanel
	final ActionsPanel panel;


	/**
	 * panel.actionHeader is a static field read through the instance.
	 */
	public DescriptionColumn(ActionsPanel panel) {
		super(panel, panel.actionHeader);

		// Hides the panel field of ActionColumn; both fields hold the same panel.
		this.panel = panel;

		// set the column width for the large descriptions
		setWidth(1100);

		// Enables header sorting, the column option of the table, unlike DeltaColumn, which disables it.
		setSortable(true);
	}

	/**
	 * Only the displayed text changes; extractKey is inherited, so this column still sorts by action
	 * id.
	 */
	@Override
	protected void renderValue(JLabel c, IAction a) {
		c.setText(a.getDescription());
	}

}

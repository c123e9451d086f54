/*
 * Violations table model that holds the severity labels for existing and new violations, "Warn"
 * and "Error" until loadSeverities reads them from user settings, and shows severity, violation
 * and fromHeader columns.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.assemblies.plugin.settings.UserSettings;
import com.miretra.widgets.layering.views.DependencyColumnTableModel;

public class SeveritySettings extends DependencyLayeringModel {

	public String violationsSeverity = "Warn";
	public String newViolationsSeverity = "Error";

	public SeveritySettings(UserSettings userSettings2) {
		loadSeverities(userSettings2);
	}

	public void loadSeverities(UserSettings userSettings2) {
		violationsSeverity = userSettings2.getViolationsSeverity();
		newViolationsSeverity = userSettings2.getNewViolationsSeverity();
	}

	@Override
	protected void buildColumns() {
		model.addColumn(new SeverityCellRenderer(this));
		model.addColumn(new DependencyViolationRenderer(this));
		DependencyColumnTableModel column = createColumn(fromHeader);
		model.addColumn(column);
	}

}

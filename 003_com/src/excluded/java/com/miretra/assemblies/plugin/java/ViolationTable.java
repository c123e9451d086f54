/*
 * Shows layering violations in a table with a severity column, a description column and a text
 * column. The severity labels come from the user settings, one label for new violations and one
 * for existing ones.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.assemblies.plugin.UserSettings;
import com.miretra.foundation.graph.vol.StatefulItem;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.widgets.layering.violations.ViolationsView;
import com.miretra.widgets.table2.ColumnSpec;

import java.awt.Color;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class ViolationTable extends DependencyTableView {

	/**
	 * These defaults are replaced by loadSeverities in the constructor, and refreshGUIComponents
	 * reloads them later.
	 */
	public String violationsSeverity = "Warn";
	public String newViolationsSeverity = "Error";

	public ViolationTable(UserSettings settings) {
		loadSeverities(settings);
	}

	public void loadSeverities(UserSettings userSettings) {
		violationsSeverity = userSettings.getViolationsSeverity();
		newViolationsSeverity = userSettings.getNewViolationsSeverity();
	}

	@Override
	protected void initColumns() {
		// Columns appear in this order: severity, description, then the text column.
		model.addColumn(new SeverityColumn());
		model.addColumn(new DescriptionColumn());
		ViolationsView.TextColumn textColumn = createTextColumn(fromTitle);
		model.addColumn(textColumn);
	}

	/** A column showing the severity of a violation. */
	public class SeverityColumn extends ColumnSpec {
		final DefaultTableCellRenderer cellRenderer;

		public SeverityColumn() {
			setName("  ");

			cellRenderer = new DefaultTableCellRenderer();
			// The placeholder text only sizes the column: its preferred width plus 10 pixels
			// becomes the fixed width.
			cellRenderer.setText("xxxxxx");
			cellRenderer.setBackground(Color.GRAY);
			cellRenderer.setForeground(Color.BLUE);
			cellRenderer.setHorizontalAlignment(SwingConstants.CENTER);

			setRenderer(cellRenderer);
			setFixedWidth(cellRenderer.getPreferredSize().width + 10);
			setTooltip("Severity");
		}

		@Override
		public Object getValue(Object row) {
			// Rows that are not StatefulItem show nothing; others show the new or existing label
			// padded with one space each side, e.g. " Error ".
			if (row instanceof StatefulItem) {
				if (((StatefulItem) row).isNew()) {
					// The column shares one renderer, so each getValue call recolours it for the
					// label just computed.
					colourSeverity(newViolationsSeverity);
					return " " + newViolationsSeverity + " ";
				} else {
					colourSeverity(violationsSeverity);
					return " " + violationsSeverity + " ";
				}
			}

			return null;
		}

		private void colourSeverity(String severity) {
			// An unrecognised label leaves the previous colour in place.
			if (severity.equals("Ignore")) {
				cellRenderer.setForeground(Color.LIGHT_GRAY);
			} if (severity.equals("Info")) {
				cellRenderer.setForeground(Color.CYAN);
			} if (severity.equals("Warn")) {
				cellRenderer.setForeground(Color.ORANGE);
			} if (severity.equals("Error")) {
				cellRenderer.setForeground(Color.RED);
			}
		}
	}

	/** A column describing the violation. */
	public class DescriptionColumn extends ColumnSpec {
		final DefaultTableCellRenderer cellRenderer;

		public DescriptionColumn() {
			setName("  ");

			cellRenderer = new DefaultTableCellRenderer();
			// The placeholder text sets the preferred width; that width plus 10 pixels becomes the
			// fixed column width.
			cellRenderer.setText("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxzzzzzzzzzzzzzzzzzzzzz");
			cellRenderer.setHorizontalAlignment(SwingConstants.LEFT);

			setRenderer(cellRenderer);
			setFixedWidth(cellRenderer.getPreferredSize().width + 10);
			setTooltip("Severity");
		}

		@Override
		public Object getValue(Object row) {
			// For a dependency, the text names its target, e.g. "Dependency on X violates
			// architecture and is new" when it is a new stateful item; other rows show nothing.
			if (row instanceof LSRDependency) {
				StringBuffer descr = new StringBuffer();
				descr.append("Dependency on ");
				descr.append(((LSRDependency) row).getTarget().toString());
				descr.append(" violates architecture");
				if (row instanceof StatefulItem && ((StatefulItem) row).isNew()) {
					descr.append(" and is new");
					return descr.toString();
				}
				return descr.toString();
			}

			return null;
		}
	}

}

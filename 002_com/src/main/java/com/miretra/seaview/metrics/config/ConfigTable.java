/*
 * Editable table of one working XSConfiguration, one row per config entry. Presets are copied into
 * this table-owned configuration rather than shown directly, so edits stay local until SaveAction
 * copies them back. Switching mode rebuilds the column model, and each accepted cell edit fires a
 * MODIFIED event through the panel.
 */
package com.miretra.seaview.metrics.config;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ToolTipManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import com.miretra.widgets.table.SortableTable;
import com.miretra.widgets.table.SortableTableModel;

/**
 * Appears in the dialog as a table of configuration settings. Users may edit this to create custom
 * configurations
 */
public class ConfigTable extends SortableTable {

	private final ConfigPanel panel;
	final Component parent;

	SortableTableModel model;

	private final XSConfiguration configuration;

	final TableCellRenderer cellRenderer = new MetricCellRenderer(this);

	private boolean editable;

	/**
	 * Creates a working panel for the user to configure
	 */
	public ConfigTable(Component parentComponent, ConfigPanel panel, boolean editable) {
		super(false);
		this.panel = panel;
		this.parent = parentComponent;
		this.configuration = new XSConfiguration(panel.config);

		// Starting from the opposite value makes setEditable pass its change check and build the
		// first model.
		this.editable = !editable;
		setEditable(editable);

		// register this for tool tips
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	public XSConfiguration getConfiguration() {
		return configuration;
	}

	public boolean isEditable() {
		return editable;
	}

	private ConfigEntry getMetricEntry(int row) {
		return (ConfigEntry) model.getRow(row);
	}

	private ConfigColumn getColumn(int col) {
		return (ConfigColumn) model.getColumn(col);
	}

	public void setConfiguration(XSConfiguration source) {

		// Skipping the copy when the source is the working copy itself lets setEditable re-filter
		// rows without reloading anything.
		if (configuration != source) {
			configuration.copyFrom(source);
		}

		List entries = new ArrayList();

		for (int i = 0; i < configuration.entryCount(); i++) {
			// Read-only mode lists enabled entries only; edit mode lists every entry so disabled
			// ones can be switched on.
			if (configuration.getEntry(i).isEnabled() || editable) {
				entries.add(configuration.getEntry(i));
			}
		}

		((SortableTableModel) getModel()).setRows(entries);
	}

	/**
	 * Switches the table between editable and read-only mode
	 */
	public void setEditable(boolean editable) {
		if (this.editable != editable) {
			this.editable = editable;
			model = new SortableTableModel(false);

			// The checkbox column exists only in edit mode, which makes it column 0 there.
			if (editable) {
				model.addColumn(new EnabledColumn(this));
			}
			model.addColumn(new ColorColumn(this));
			model.addColumn(new MetricColumn(this));
			model.addColumn(new ThresholdConfigItem(this));

			setModel(model);

			setConfiguration(configuration);
		}
	}

	public TableCellEditor getCellEditor(int row, int column) {
		if (editable) {
			ConfigEntry entry = getMetricEntry(row);
			// Column 0, the checkbox, is always editable; other cells only for enabled entries
			// whose bounds allow more than one value, e.g. bounds 5..5 give a fixed value and no
			// editor.
			if (column == 0 || (entry.isEnabled() && entry.getFixedValue() == null)) {
				return getColumn(column).getEditor(entry);
			}
		}
		return null;
	}

	public void setValueAt(Object value, int row, int column) {
		if (editable && getColumn(column).setValue(getMetricEntry(row), value)) {
			model.fireTableRowsUpdated(row, row);
			panel.fireChange(new ConfigEvent(this, configuration, ConfigEvent.MODIFIED));
		}
	}
}

/*
 * Builds a wizard page for editing rules: the table's scroll pane sits in the center, a column of
 * buttons on the east and activate/deactivate links in the south. The buttons offered depend on
 * the rule format's field count and on the hasExamples2 and hasImportExport hooks that subclasses
 * override. One chooser, keyed by the preference key, is shared by the import and export actions.
 * The readOnly flag reaches only the footer links.
 */
package com.miretra.widgets.rules;

import com.miretra.widgets.application.ChooserBinder;
import com.miretra.widgets.application.FileChooserFactory;
import com.miretra.widgets.carousel.ButtonBoxes;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

public class RulesPanel extends WizardPanel {

	public final RulesTable table;

	private final ChooserBinder settings;

	protected final JPanel panel;
	public RulesPanel(RulesTable table, String preferenceKey) {
		
		// Defaults to editable.
		this(table, preferenceKey, false);
		
	}
	
	public RulesPanel(RulesTable table, String preferenceKey, boolean readOnly) {
		super(true);
		// Import and export each set the save mode before using this shared chooser, so neither is
		// affected by the other's last use.
		settings = FileChooserFactory.getInstance().createPickerWithOptions(preferenceKey);
		this.table = table;
		// Must be assigned before createFooter below reads it.
		this.readOnly = readOnly;
		
		// createButtonBar and createFooter are overridable and run inside this constructor, before
		// any subclass constructor body, so overrides cannot rely on subclass fields being set
		// yet.
		panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.add(table.createScrollPane(), BorderLayout.CENTER);
		panel.add(createButtonBar(), BorderLayout.EAST);
		panel.add(createFooter(), BorderLayout.SOUTH);
		
		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);
	}

	protected Box createButtonBar() {
		List buttons = buildButtons();

		// The array is sized exactly, so toArray fills it in list order, null entries included.
		JButton[] jbuttons = new JButton[buttons.size()];
		buttons.toArray(jbuttons);

		return ButtonBoxes.createBox(jbuttons);
	}

	/**
	 * Null entries are passed on to ButtonBoxes.createBox unchanged.
	 */
	protected List buildButtons() {
		List buttons = new ArrayList();

		buttons.add(table.rowAction.getComponent());
		buttons.add(table.moveAction.getComponent());
		buttons.add(table.deleteAction.getComponent());

		// Field count 1 is the exclusion format, matching RulesTable's choice of editor.
		if (table.getRuleModel().format.getFieldCount() != 1) {
			// exclusions don't have these extra functions
			buttons.add(table.clearAction.getComponent());
			buttons.add(table.resetAction.getComponent());

			buttons.add(null);

			if (hasExamples2())
				buttons.add(new ExamplesAction(this).getComponent());

			buttons.add(new ImportAction(settings, table, "Import")
					.getComponent());
			// With the default getExportName returning null, the export chooser keeps its previous
			// file name.
			buttons.add(new ExportAction(settings, table, "Export",
					getExportName()).getComponent());

		} else {
			// For a single field, Examples needs hasExamples2(), and import/export needs both
			// hasExamples2() and hasImportExport().
			if (hasExamples2()) {
				buttons.add(null);
				buttons.add(new ExamplesAction(this).getComponent());
				if (hasImportExport()) {
					buttons.add(new ImportAction(settings, table, "Import")
							.getComponent());
					buttons.add(new ExportAction(settings, table, "Export",
							getExportName()).getComponent());
				}
			}
		}

		return buttons;
	}

	protected JPanel createFooter() {
		// This local panel is a new footer container, not the panel field.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setOpaque(false);

		panel.add(new com.miretra.widgets.actions.LinkLabel(table.activateAllAction, readOnly));
		panel.add(new com.miretra.widgets.actions.LinkLabel(table.deactivateAllAction, readOnly));

		return panel;
	}

	/**
	 * Override together with getExamplesText2(), which ExamplesAction shows.
	 */
	protected boolean hasExamples2() {
		return false;
	}

	protected boolean hasImportExport() {
		return false;
	}

	protected String getExamplesText2() {
		return "If you override hasExamples(), you should override getExamplesText() as well!";
	}

	/**
	 * Values are appended as raw HTML with no escaping.
	 */
	protected void appendRow(StringBuffer html, String old, String replacement) {
		// For example, old "a" and replacement "b" append <tr><td>a</td><td>b</td></tr>; the
		// caller must supply the surrounding table tags.
		html.append("<tr>").append("<td>").append(old).append("</td>").append(
				"<td>").append(replacement).append("</td>").append("</tr>");
	}

	public String getTitle() {
		return "Rules";
	}

	public String getDescription() {
		return "Subclasses really ought to override getDescription() to indicate what the feck this panel is for";
	}

	public void init(Object o) {
	}

	public String checkSettings() {
		return null;
	}

	protected String getExportName() {
		return null;
	}

	/**
	 * Always reports success without writing anything to pref.
	 */
	public boolean commitTo(Object pref) {
		return true;
	}

	private final boolean readOnly;

}

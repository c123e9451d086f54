/*
 * Table of rules backed by a RuleTableModel and built for one RuleFormat. The format's field count
 * picks the RuleEditor. The constructor creates the button actions, the mouse and selection
 * listeners and the Delete key binding, all bound to this table. Only the first column can be
 * edited, and only while editable is true.
 */
package com.miretra.widgets.rules;

import com.miretra.util.pattern.RuleFormat;

import java.awt.Color;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class RulesTable extends JTable {

	final RuleTableModel model;

	public final ButtonAction rowAction;

	public final ButtonAction deleteAction;

	public final ButtonAction moveAction;

	public final ButtonAction clearAction;

	public final ButtonAction resetAction;

	public final ButtonAction activateAllAction;

	public final ButtonAction deactivateAllAction;

	RuleEditor ruleEditor;

	boolean editable = true;

	private boolean opaque = false;

	public RulesTable(RuleFormat fmt) {
		this(fmt, false);
	}

	public RulesTable(RuleFormat fmt, boolean opaque) {
		this(fmt, new RuleTableModel(fmt), opaque);
	}

	public RulesTable(RuleFormat fmt, RuleTableModel model, boolean opaque) {
		this.model = model;

		setModel(model);

		RuleCellRenderer r = new RuleCellRenderer(this);
		setDefaultRenderer(String.class, r);

		setGridColor(Color.white);
		setShowVerticalLines(false);
		setShowHorizontalLines(false);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		this.opaque = opaque;

		// One field selects ExclusionPatternEditor, two select TwoPatternEditor and three select
		// WildcardPairEditor. Any other count throws IllegalArgumentException before the actions
		// and listeners are created.
		if (fmt.getFieldCount() == 1)
			ruleEditor = new ExclusionPatternEditor(fmt);
		else if (fmt.getFieldCount() == 2)
			ruleEditor = new TwoPatternEditor(fmt);
		else if (fmt.getFieldCount() == 3)
			ruleEditor = new WildcardPairEditor(fmt);
		else
			throw new IllegalArgumentException("Unknown nature");

		rowAction = new RowAction(this);
		deleteAction = new DeleteAction(this);
		moveAction = new MoveAction(this);
		clearAction = new ClearAction(this);
		resetAction = new ResetAction(this);
		activateAllAction = new ToggleAllAction(this, "Activate all", true);
		deactivateAllAction = new ToggleAllAction(this, "Deactivate all", false);

		addMouseListener(new RulesMouseListener(this));

		// One handler receives both selection changes and model changes.
		RulesSelectionListener handler = new RulesSelectionListener(this);
		getSelectionModel().addListSelectionListener(handler);
		model.addTableModelListener(handler);

		// the delete key triggers the delete action
		registerKeyboardAction(deleteAction, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
						JComponent.WHEN_FOCUSED);
	}

	/**
	 * JTable's own constructor calls this with a default model before this class's fields are set,
	 * so the instanceof guard limits the 20-pixel cap on column 0 to rule models.
	 */
	public void setModel(TableModel model) {
		super.setModel(model);

		if (model instanceof RuleTableModel) {
			TableColumn col = getColumnModel().getColumn(0);
			col.setMaxWidth(20);
		}
	}

	public RuleTableModel getRuleModel() {
		return model;
	}

	public JScrollPane createScrollPane() {
		JScrollPane p = new JScrollPane(this);

		// A non-opaque table gets a white viewport, so the area not covered by rows is white too.
		if (!opaque)
			p.getViewport().setBackground(Color.WHITE);

		return p;
	}

	public RuleEditor getRuleEditor() {
		return ruleEditor;
	}

	public boolean isCellEditable(int row, int col) {
		return editable && col == 0;
	}

}

/*
 * JTable for rules backed by a RuleTableModel. It has a custom cell renderer, one editor chosen by
 * the format's field count, and the button actions that act on it. The actions, renderer,
 * listeners and mouse handler all read the package-private model, editor and editable fields
 * directly. A RuleTableListener keeps the actions' enabled state in step with selection and model
 * changes.
 */
package com.miretra.widgets.rules;

import com.miretra.util.pattern.RuleFormat;

import java.awt.Color;
import java.awt.event.KeyEvent;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

public class RuleTable extends JTable {

    final RuleTableModel model;

    public final ButtonAction addAction, removeAction, editAction, moveUpAction, moveDownAction, activateAllAction, deactivateAllAction;

    RuleEditor editor;

    boolean editable = true;

    public RuleTable(RuleFormat spec) {

        // Creates a fresh model for the format when none is supplied.
        this(spec, new RuleTableModel(spec));

    }

    public RuleTable(RuleFormat spec, RuleTableModel model) {

        this.model = model;

        setModel(model);

        RuleCellRenderer customRenderer = new RuleCellRenderer(this);

        // Registered for String columns only; column 0 reports Boolean and keeps JTable's default
        // checkbox renderer.
        setDefaultRenderer(String.class, customRenderer);

        setGridColor(Color.WHITE);
        setShowVerticalLines(false);
        setShowHorizontalLines(false);

        this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // One field uses the single-pattern dialog, two use the input/output pair editor, and
        // three use the pair editor with wildcard-pair help; any other count throws.
        if (spec.getFieldCount() == 1)
            this.editor = new ExcludeRuleEditor(spec);
        else if (spec.getFieldCount() == 2)
            this.editor = new RulePairEditor(spec);
        else if (spec.getFieldCount() == 3)
            this.editor = new PairRuleEditor(spec);
        else
            throw new IllegalArgumentException("Unknown nature");

        addAction = new AddAction(this);
        removeAction = new RemoveAction(this);
        editAction = new EditAction(this);
        moveUpAction = new MoveUpAction(this);
        moveDownAction = new MoveDownAction(this);
        activateAllAction = new ToggleAllAction(this, "Activate all", true);
        deactivateAllAction = new ToggleAllAction(this, "Deactivate all", false);

        addMouseListener(new RuleTableMouseListener(this));

        // The listener's constructor updates the actions at once, so it must be created after all
        // the actions above exist.
        RuleTableListener listener = new RuleTableListener(this);

        getSelectionModel().addListSelectionListener(listener);
        model.addTableModelListener(listener);

        // Pressing Delete while the table has focus runs the same removal as the Remove button.
        registerKeyboardAction(removeAction, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), WHEN_FOCUSED);

    }

    public void setModel(TableModel dataModel) {

        super.setModel(dataModel);

        // JTable's own constructor calls setModel with a default model before this class is set
        // up; the instanceof check limits the 20-pixel checkbox column to rule models.
        if (dataModel instanceof RuleTableModel)
            getColumnModel().getColumn(0).setMaxWidth(20);

    }

    public RuleTableModel getRuleModel() {
        return model;
    }

    public JScrollPane createScrollPane() {

        JScrollPane sp = new JScrollPane(this);

        sp.getViewport().setBackground(Color.WHITE);

        return sp;

    }

    public RuleEditor getEditor() {
        return editor;
    }

    /**
     * Only the enabled checkbox column is editable, and only while editable is true; pattern text
     * changes go through the editor dialog.
     */
    public boolean isCellEditable(int row, int column) {

        return editable && column == 0;

    }

}

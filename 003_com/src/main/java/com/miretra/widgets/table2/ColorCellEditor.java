package com.miretra.widgets.table2;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * From the table's side the editor is a borderless button. The modal color chooser dialog is what
 * the user edits in.
 */
public class ColorCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
    Color currentColor;
    JButton button;
    JColorChooser colorChooser;
    JDialog dialog;
    protected static final String EDIT_COMMAND = "edit";

    public ColorCellEditor(Component invoker) {
        // Set up the editor (from the table's point of view),
        // which is a button.
        // This button brings up the color chooser dialog,
        // which is the editor from the user's point of view.
        button = new JButton();
        button.setActionCommand(EDIT_COMMAND);
        button.addActionListener(this);
        button.setBorderPainted(false);

        // Set up the dialog that the button brings up.
        colorChooser = new JColorChooser();
        // With no invoker the dialog is parented to the button. This listener is also the dialog's
        // OK handler, so OK arrives in actionPerformed with a command other than EDIT_COMMAND.
        dialog = JColorChooser.createDialog(invoker == null ? button : invoker, "Pick a Color", true, // modal
                colorChooser, this, // OK button handler
                null); // no CANCEL button handler
    }

    /**
     * Handles events from the editor button and from the dialog's OK button.
     */
    public void actionPerformed(ActionEvent e) {
        if (EDIT_COMMAND.equals(e.getActionCommand())) {
            // The user has clicked the cell, so
            // bring up the dialog.
            button.setBackground(currentColor);
            colorChooser.setColor(currentColor);
            // The dialog is modal, so this call returns only once it closes. By then currentColor
            // holds the OK choice, or the old color if the dialog was cancelled.
            dialog.setVisible(true);

            fireEditingStopped(); // Make the renderer reappear.

        } else { // User pressed dialog's "OK" button.
            currentColor = colorChooser.getColor();
        }
    }

    // Implement the one CellEditor method that AbstractCellEditor doesn't.
    public Object getCellEditorValue() {
        return currentColor;
    }

    // Implement the one method defined by TableCellEditor.
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The value must be a Color or null; any other type throws ClassCastException.
        currentColor = (Color) value;
        return button;
    }
}

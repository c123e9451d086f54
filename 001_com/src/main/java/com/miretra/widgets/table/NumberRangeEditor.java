package com.miretra.widgets.table;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableCellEditor;

/**
 * Edits a whole-number cell with a spinner that keeps the value between a lower and an upper
 * bound; the edited value is an Integer.
 */
public class NumberRangeEditor extends AbstractCellEditor implements TableCellEditor {

  private final SpinnerNumberModel range;
  private final JSpinner spinner;

  public NumberRangeEditor(int lower, int upper) {
    // Starts at the lower bound and steps by 1.
    range = new SpinnerNumberModel(lower, lower, upper, 1);
    spinner = new JSpinner(range);
  }

  public Object getCellEditorValue() {
    // Always an Integer, even if the spinner holds another kind of Number.
    return range.getNumber().intValue();
  }

  /**
   * Takes the typed text first; text that is no number in the range keeps the editor open.
   */
  @Override
  public boolean stopCellEditing() {
    try {
      // Without commitEdit, text typed but not yet committed would be lost and the previous value
      // returned.
      spinner.commitEdit();
    } catch (ParseException e) {
      return false;
    }
    return super.stopCellEditing();
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
      int column) {
    // SpinnerNumberModel.setValue throws IllegalArgumentException for null or a value that is not
    // a Number.
    range.setValue(value);
    return spinner;
  }
}

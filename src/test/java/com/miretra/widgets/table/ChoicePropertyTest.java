/*
 * Builds a two-row property model, choice first and colour second, and asks the table for each
 * row's editor in the value column.
 */
package com.miretra.widgets.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.widgets.table2.ColorCellEditor;
import java.awt.Color;
import java.util.Arrays;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import org.junit.jupiter.api.Test;

/**
 * The property table edits a choice property's value in its combo of options, and a colour
 * property's in the colour editor.
 */
class ChoicePropertyTest {

  @Test
  void theTableEditsAChoiceInItsComboAndAColourInTheColourEditor() {
    ChoiceProperty choice = new ChoiceProperty("Mode", Arrays.asList(new ChoiceOption(1, "One"), new ChoiceOption(2, "Two")));
    // The value is given as the option's number in text form; the combo editor is expected to show
    // the matching label, "Two".
    choice.setValue("2");
    ColorProperty colour = new ColorProperty("Background");
    colour.setValue(Color.red);
    PropertyTableModel model = new PropertyTableModel();
    model.addProperty(choice);
    model.addProperty(colour);
    PropertyTable table = new PropertyTable();
    table.setModel(model);

    // Row 0, column 1 is the choice's value cell; the cast needs a DefaultCellEditor there.
    DefaultCellEditor editor = (DefaultCellEditor) table.getCellEditor(0, 1);
    assertTrue(editor.getComponent() instanceof JComboBox, "" + editor.getComponent());
    assertEquals("Two", editor.getCellEditorValue().toString());
    assertTrue(table.getCellEditor(1, 1) instanceof ColorCellEditor, "" + table.getCellEditor(1, 1));
  }
}

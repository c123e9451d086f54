package com.miretra.widgets.table;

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

import com.miretra.widgets.DialogPositioner;

/**
 * Allows for the editing of a table cell which displays a color chooser component
 * dialog.
 */
public class ColorCellEditor extends AbstractCellEditor implements ActionListener, TableCellEditor {
  /**
   * The button is the editing component; clicking it opens the chooser.
   */
  JButton editButton = new JButton();
  JColorChooser colorChooser;
  JDialog dialog;
  protected Color color;

  public ColorCellEditor(Component parent_) {
    editButton.setActionCommand("edit");
    editButton.addActionListener(this);
    editButton.setBorderPainted(false);

    // set up the color chooser dialog
    colorChooser = new JColorChooser();
    // The dialog is modal and this object is its OK listener; cancel has no listener, so color
    // stays unchanged.
    dialog = JColorChooser.createDialog(
      parent_ == null ? editButton : parent_, 
      "Pick a Color", 
      true, 
      colorChooser, 
      this, 
      null);

    DialogPositioner.installCloseKeys(dialog);
  }

  //--------------------------------------------------------------------
  // ActionListener implementation
  public void actionPerformed(ActionEvent e_) {
    // The "edit" command comes from the button; any other command is the dialog's OK button.
    if ("edit".equals(e_.getActionCommand())) {
      editButton.setBackground( color );
      colorChooser.setColor( color );
      // This blocks until the modal dialog closes, so color already holds an OK choice when
      // editing stops.
      dialog.setVisible(true);
      fireEditingStopped(); // Make the renderer reappear.
    } else { // User pressed dialog's "OK" button.
      color = colorChooser.getColor();
    }
  }

  //--------------------------------------------------------------------
  //CellEditor implementation

  public Object getCellEditorValue() {
    return color;
  }

  //--------------------------------------------------------------------
  //TableCellEditor implementation

  public Component getTableCellEditorComponent(JTable table, Object value_,
                           boolean isSelected_, int row_, int col_) {

    // Each edit begins from the cell's own value, so Cancel leaves the cell as it was.
    color = (Color)value_;
      
    return editButton ;
  }
}

/*
 * Wraps a combo box of choices in a DefaultCellEditor, so the combo's current selection is the
 * property's value. applyValue selects the item by the object itself or by its key text, or resets
 * to the first item on null.
 */
package com.miretra.widgets.table;

import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ChoiceProperty extends Property {
  private DefaultCellEditor editor = null;

  public ChoiceProperty(String label, List choices) {
    super(label);
    buildEditor(choices);
  }

  public void buildEditor(List choices) {
    JComboBox cb = new JComboBox();
    // A null or empty list yields one placeholder option with key 0, so index 0 always exists when
    // applyValue(null) selects it.
    if(choices!=null && choices.size()!=0) {
      for(int i = 0; i<choices.size(); i++) cb.addItem(choices.get(i));
    }
    else cb.addItem(new ChoiceOption(0, "None"));
    editor = new DefaultCellEditor(cb);
  }

  public TableCellEditor getEditor(JTable table) {
    return editor;
  }

  public Object getValue() {
    return editor.getCellEditorValue();
  }

  public String getDisplayText() {
    return getValue()==null? null : (((ChoiceOption)getValue()).getKey()+"");
  }

  protected void applyValue(Object obj) {
    if(obj==null) ((JComboBox)editor.getComponent()).setSelectedIndex(0);
    else if(obj instanceof ChoiceOption) {
      ((JComboBox)editor.getComponent()).setSelectedItem(obj);
    }

    else {
      JComboBox jc = (JComboBox) editor.getComponent();
      // Matches on the key's string form, so the value "3" selects the option whose key is 3. If
      // nothing matches, the selection stays as it was.
      for(int i = 0; i<jc.getItemCount(); i++) {
        if(obj.toString().equals(((ChoiceOption)jc.getItemAt(i)).getKey()+"")) {
          jc.setSelectedIndex(i);
          break;
        }
      }
    }
  }


}

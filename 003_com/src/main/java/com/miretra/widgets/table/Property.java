package com.miretra.widgets.table;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A Property is a linkage of an object with a name, and
 * associated methods to determine how an editor and
 * renderer should apply to its value.
 * 
 */
public abstract class Property {
  protected final String name;

  /**
   * hasValue only records whether setValue ran since the last clearValue; it is independent of
   * whether getValue returns null.
   */
  private boolean hasValue, editable;

  private String requiredText = "(required)";

  /**
   * Properties made with a name alone are editable.
   */
  public Property(String s) {
    this(s, true);
  }

  public Property(String s, boolean b) {
    name    = s;
    editable = b;
  }

  public abstract Object getValue();

  protected abstract void applyValue(Object o);

  public boolean isSelectable() {
    return true;
  }

  public TableCellRenderer getRenderer(JTable t) {
    return t.getDefaultRenderer(Object.class);
  }

  public TableCellEditor getEditor(JTable t) {
    return t.getDefaultEditor(String.class);
  }

  public boolean isDefined() {
    // An editable property counts as defined even with a null value; a read-only one only once its
    // value is non-null.
    return isEditable() || getValue() != null;
  }

  public boolean isValid() {
    return isDefined();
  }

  public String getStringValue() {
    return getValue() == null ? null : getValue().toString();
  }

  public Object getDisplayValue() {
    return getStringValue();
  }

  public final String getName() {
    return name;
  }

  public final void setValue(Object o) {
    // applyValue runs before the flag is set, so if it throws, isValueSet keeps its previous
    // answer.
    applyValue(o);
    hasValue = true;
  }

  public final void clearValue() {
    // The flag drops first, then null is passed on, so every applyValue must accept null.
    hasValue = false;
    applyValue(null);
  }

  public final boolean isValueSet() {
    return hasValue;
  }

  /**
   * @return true if the user can edit this property, false otherwise
   */
  public final boolean isEditable() {
    return editable;
  }

  /**
   * @param b set to true to make this property editable, false otherwise
   */
  public final void setEditable(boolean b) {
    editable = b;
  }

  public final String getRequiredText() {
    return requiredText;
  }

  /**
   * @param s the text to display for this property when in an undefined
   * state and required
   */
  public final void setRequiredText(String s) {
    // A null argument is ignored, so getRequiredText never returns null.
    if (s != null)
      requiredText = s;
  }

  private String tooltip = null;

  public String getTooltip() {
    return tooltip;
  }

  public void setTooltip(String s) {
    tooltip = s;
  }

  public String toString() {
    return "[Property: " + name + "=" + getValue() + "]";
  }
}

package com.miretra.widgets.duallist;

/** 
 * A selectable item
 */
public class SelectableItem {

  private final Object value;
  private boolean selected;
  private boolean changed;
  
  public SelectableItem(Object value) {
    this(value, false);
  }
  
  public SelectableItem(Object value, boolean selected) {
    this.value = value;
    this.selected = selected;
  }
  
  public Object getValue() {
    return value;
  }
  
  public boolean isSelected() {
    return selected;
  }

  public String toString() {
    return value==null ? "null" : value.toString();
  }
  
  /**
   * Unlike toggle, this leaves the changed flag alone, so the panel will not highlight the item
   * after its next rebuild.
   */
  public void setSelected(boolean yes) {
    this.selected = yes;
  }
  
  /**
   * Has the selected state changed since the last time it was
   * reset?
   */
  boolean isChanged() {
    return changed;
  }
  
  /**
   * toggle the selected state
   */
  void toggle() {
    selected = !selected;
    // The panel's rebuild selects changed items in their new list and then clears the flag, so
    // each move is highlighted once.
    changed = true;
  }
  
  /**
   * clear the changed flag
   */
  void clearChanged() {
    changed = false;
  }
  
}

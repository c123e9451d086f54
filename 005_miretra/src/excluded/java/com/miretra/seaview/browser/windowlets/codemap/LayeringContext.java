package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.Link;
import com.miretra.foundation.views.Item;
import com.miretra.seaview.browser.NavigationEvent;

/**
 * Navigation event that also carries the layering hierarchy and an optional set of selected
 * components.
 */
public class LayeringContext extends NavigationEvent {

  public LayeringContext(Object source, Item item, Container2 hierarchy) {
    this(source, item, hierarchy, null);
  }

  /**
   * items may be null; hasItems treats null and empty alike.
   */
  public LayeringContext(Object source, Item item, Container2 hierarchy, Component2[] items) {
    super(source, item, null, items);
    this.hierarchy = hierarchy;
        this.items = items;
       }

  //---------------------------------------------------------------------------  properties

  public Container2 getHierarchy() {
    return hierarchy;
  }

  //---------------------------------------------------------------------------  items

  /**
   * True if this event has selected items (depending on circumstances it may have
   * an associated item but no selected items).
   */
  public boolean hasItems() {
    return items != null && items.length > 0;
  }

  public Component2[] getItems() {
    return items;
  }

  public Component2 getFirstItem() {
    return hasItems() ? items[0] : null;
  }

  /**
   * Get the selected unit...
   * @return The selected unit, or null if this event is not associated
   * with a unique unit
   */
  public Cell getUniqueUnit() {
    // Non-Cell items are ignored, so one Cell among several Links still counts as unique; a second
    // Cell makes the result null.
    if (hasItems()) {
      Cell result = null;

      for (int i = 0; i < items.length; i++) {
        Component2 c = items[i];
        if (c instanceof Cell)
          if (result == null)
            result = (Cell) c;
          else {
            //more than one unit, so ambiguous
            result = null;
            break;
          }
      }

      return result;
    } else
      return null;
  }

  /**
   * Get the selected dependency...
   * @return The selected dependency, or null if this event is not associated
   * with a unique dependency
   */
  public Link getUniqueDependency() {
    // Non-Link items are ignored, so one Link among several Cells still counts as unique; a second
    // Link makes the result null.
    if (hasItems()) {
      Link result = null;

      for (int i = 0; i < items.length; i++) {
        Component2 c = items[i];
        if (c instanceof Link)
          if (result == null)
            result = (Link) c;
          else {
            //more than one dependency, so ambiguous
            result = null;
            break;
          }
      }

      return result;
    } else
      return null;
  }

  // Data

  private final Container2 hierarchy;
  private final Component2[] items;

}

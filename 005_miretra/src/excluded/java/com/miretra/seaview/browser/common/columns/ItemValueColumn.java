package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.views.Item;
import com.miretra.widgets.ItemLookup;
import com.miretra.widgets.table.ColumnSpec;
import com.miretra.widgets.table.SpecialValue;

public abstract class ItemValueColumn extends ColumnSpec {

  /**
   * Special rows go through specialValue; objects that do not resolve to an active item are
   * returned unchanged instead of being extracted.
   */
  public Object valueOf(Object obj) {
    if (obj instanceof SpecialValue) {
      return specialValue((SpecialValue) obj);

    } else {
      Item item = asItem(obj);
      return (item != null) ? extractValue(item) : obj;
    }
  }

  /**
   * Pop out the required value from the given Item
   */
  abstract public Object extractValue(Item item);

  /**
   * Returns the value shown for a special row.
   * The default implementation returns <code>null</code>.
   */
  public Object specialValue(SpecialValue sv) {
    return null;
  }

  /**
   * Returns the underlying <code>Item</code> if the given object can
   * be thought of as one and that item is active; else null. The default
   * implementation calls <code>ItemLookup.toItem(obj)</code>.
   */
  public Item asItem(Object obj) {
    Item item = ItemLookup.toItem(obj);
    // Inactive items are treated like non-items.
    if (item != null && item.isActive()) {
      return item;
    }
    return null;
  }

}

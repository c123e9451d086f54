/*
 * Column that shows the item itself through the element renderer's label painter; through
 * ItemValueColumn, inactive or non-item rows pass through unchanged and special rows show their
 * own text.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemSorters;
import com.miretra.seaview.browser.common.ElementRenderer;
import com.miretra.widgets.LabelCellRenderer;
import com.miretra.widgets.table.SpecialValue;

public class ItemColumn extends ItemValueColumn {

  private final boolean expanded, flagged;
  private final ElementRenderer context;

  public ItemColumn(ElementRenderer context) {
    this.expanded = context.isRelativeMode();
    this.flagged = context.getShortForm();
    this.context = context;

    super.setHeader("Item");
    super.setValueClass(Item.class);
    // Relative mode gets a wider 400-pixel column instead of the 150-pixel default.
    super.setPreferredWidth(expanded ? 400 : 150);
    super.setRenderer(new LabelCellRenderer(context));
    super.setSorter(ItemSorters.countingSorter(true, true));
  }

  public Object extractValue(Item item) {
    return item;
  }

  public Object getDetail(Item item) {
    return item.getLabel(true);
  }

  public String describe(Object value) {
    return String.valueOf(value);
  }

  public Object specialValue(SpecialValue specialValue) {
    // Overrides the null default so that special rows display their string form.
    return specialValue.toString();
  }

  public ElementRenderer getContext() {
    return context;
  }

}

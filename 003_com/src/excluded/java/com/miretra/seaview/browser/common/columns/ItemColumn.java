/*
 * Defines the "Item" column, whose value is the hierarchy node itself, drawn by a renderer that
 * delegates to the supplied ElementLabelRenderer. The label options are read once at construction,
 * and qualified labels widen the column from 150 to 400 pixels. NoneOption rows show their own
 * string, and display text is String.valueOf of the value.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.ValueExtractor;
import com.miretra.widgets.DelegatingCellRenderer;
import com.miretra.widgets.table2.NoneOption;
import com.miretra.seaview.browser.common.ElementLabelRenderer;

/**
 * A column containing item labels.
 * 
 */
public class ItemColumn extends MetricColumn {

  private final ElementLabelRenderer options;

  public ItemColumn(ElementLabelRenderer options) {
    this.wide = options.getQualified();
    this.expanded = options.getAbbreviated();
    this.options = options;

    /* base settings */
    super.setName("Item");
    super.setColumnClass(HierarchyNode.class);
    super.setWidth(wide ? 400 : 150);
    super.setRenderer(new DelegatingCellRenderer(options));
    // Sorting uses the comparator built by ValueExtractor in place of the default sorter.
    super.setSorter(ValueExtractor.createComparator(true, true));
  }

  @Override
  public Object extractValue(HierarchyNode item) {
    return item;
  }

  public Object toValue(HierarchyNode item) {
    return item.getPathString(true);
  }

  /* overrides ColumnSpec */
  @Override
  public String getText(Object value) {
    return String.valueOf(value);
  }

  /* overrides MetricColumn */
  @Override
  public Object textFor(NoneOption noneOption) {
    return noneOption.toString();
  }

  private final boolean wide, expanded;

  public ElementLabelRenderer getOptions() {
    return options;
  }
}

/*
 * Integer threshold column for ConfigValue rows: the cell shows the current value, a RangeEditor
 * bounded by the row's range edits it, and applyValue writes back only a differing value. Tooltips
 * give either the fixed value or the range and its recommended value.
 */
package com.miretra.seaview.metrics.config;

import javax.swing.table.TableCellEditor;

class ThresholdConfigEntry extends MetricConfigEntry {

  final MetricConfig config2;


  ThresholdConfigEntry(MetricConfig config) {

    super(config);

    this.config2 = config;

    setTitle("Threshold");
    setColumnClass(Number.class);
    setEditable(true);
    setRenderer(config.metric);
    setToolTip("Highest permitted value for metric before items are deemed to be problematic");

  }


  @Override
  public Object getValue(ConfigValue cv) {
    return new Integer(cv.currentValue());
  }


  @Override
  TableCellEditor createEditor(ConfigValue cv) {
    return new com.miretra.widgets.table.RangeEditor(cv.range().min(), cv.range().max());
  }


  @Override
  boolean applyValue(ConfigValue cv, Object value) {
    
    // The value must be an Integer: null fails unboxing with NullPointerException, and any other
    // type fails with ClassCastException.
    int i = (Integer) value;

    // E.g. current 10 and edited 10 give false with no setValue call; edited 12 sets 12 and
    // returns true.
    boolean changed = cv.currentValue() != i;

    if (changed) cv.setValue(i);

    return changed;

  }


  @Override
  public String getToolTipFor(Object object) {

    ConfigValue cv = (ConfigValue) object;

    Object fv = cv.fixedValue();

    if (fv != null) {
      return "Fixed value of " + fv + " (not editable)";
    }
    else {

      ValueRange vr = cv.range();

      StringBuffer text = new StringBuffer();

      text.append("Defined range: ").append(vr.min()).append(" to ").append(vr.max());

      text.append("  Recommended value: ").append(vr.recommended());

      return text.toString();

    }

  }

}

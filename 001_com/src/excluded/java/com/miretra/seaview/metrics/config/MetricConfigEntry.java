/*
 * Base for table columns whose rows are ConfigValue objects: getCellValue casts each row and
 * delegates to getValue, and each subclass also builds the row's cell editor and applies an edited
 * value.
 */
package com.miretra.seaview.metrics.config;

import com.miretra.widgets.table.TableColumnDef;

import javax.swing.table.TableCellEditor;

abstract class MetricConfigEntry extends TableColumnDef {


  final MetricConfig config;


  MetricConfigEntry(MetricConfig config) {
    this.config = config;
  }

  @Override
  public final Object getCellValue(Object object) {
    return getValue((ConfigValue) object);
  }


  public abstract Object getValue(ConfigValue cv);


  abstract TableCellEditor createEditor(ConfigValue cv);


  abstract boolean applyValue(ConfigValue cv, Object value);


}

package com.miretra.seaview.metrics.config;

import javax.swing.table.TableCellEditor;


/** column specification for a metric configuration table. */
abstract class MetricConfigItem extends ConfigColumn {

	final ConfigTable config;
	
  /** creates an instance for the specified configuration table */
  MetricConfigItem(ConfigTable config) {
  	super(config);
  	this.config = config;
  }

  /** implementation of abstract method */
  @Override
  public final Object getValue(Object o) {
  	// This is final so every column reads through readValue. Rows must be ConfigEntry objects, or
  	// the cast throws ClassCastException.
  	return readValue((ConfigEntry)o);
  }

  /** implementation must read the current value of the column */
  public abstract Object readValue(ConfigEntry o);
  
  /** creates an editor component for an entry */
  abstract TableCellEditor createEditor(ConfigEntry entry);

  /** apply a value, returning whether it changed */
  abstract boolean applyValue(ConfigEntry entry, Object value);

  @Override
  public Object getValue(ConfigEntry entry) {
    return readValue(entry);
  }

  @Override
  TableCellEditor getEditor(ConfigEntry entry) {
    return createEditor(entry);
  }

  @Override
  boolean setValue(ConfigEntry entry, Object value) {
    return applyValue(entry, value);
  }

}

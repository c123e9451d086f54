package com.miretra.seaview.metrics.config;

import javax.swing.table.TableCellEditor;

import com.miretra.widgets.table.NumberRangeEditor;

/** A single column specification for the threshold of a metric configuration entry */

class ThresholdConfigItem extends MetricConfigItem {

	final ConfigTable table;
	
  /** basic constructor */
  ThresholdConfigItem(ConfigTable config) {
  	super(config);
  	table = config;

  	setTitle("Threshold");
  	setColumnClass(Number.class);
  	setEditable(true);
  	setCellRenderer(config.cellRenderer);
  	setTooltip("Highest permitted value for metric before items are deemed to be problematic");
  }

  /** read the threshold value from an entry */
  @Override
  public Object readValue(ConfigEntry entry) {  	
  	// The threshold is boxed as an Integer because applyValue casts the edited value back to
  	// Integer.
  	return new Integer(entry.getThreshold());
  }

  /** get an editor component */
  @Override
  TableCellEditor createEditor(ConfigEntry entry) {
  	// Each entry gets its own editor, limited to that entry's metric bounds.
  	return new NumberRangeEditor(entry.getBounds().getLower(), entry.getBounds().getUpper());
  }

  /** apply the value to the entry */
  @Override
  boolean applyValue(ConfigEntry entry, Object value) {
  	// The value must be an Integer. Any other Number type throws ClassCastException, and null
  	// throws NullPointerException.
  	int newVal = ((Integer)value).intValue();
  	// The entry is written only on a real change, so the result tells the caller whether anything
  	// was modified.
  	boolean changed = entry.getThreshold() != newVal;
  	if (changed)
  		entry.setThreshold(newVal);
  	return changed;
  }

  @Override
  public String getText(Object o) {
  	// This receives the whole ConfigEntry, not the Integer from readValue.
  	ConfigEntry csd = (ConfigEntry)o;

  	// test for fixed entry
  	Object fixedValue = csd.getFixedValue();
  	if (fixedValue!=null) {
  		return "Fixed value of "+fixedValue+" (not editable)";
  	} else {
    	// not fixed
    	MetricBounds b = csd.getBounds();    	
  		StringBuffer buff = new StringBuffer();
  		// Gives, e.g., "Defined range: 0 to 100  Recommended value: 10".
  		buff.append("Defined range: ").append(b.getLower()).append(" to ").append(b.getUpper());
  		buff.append("  Recommended value: ").append(b.getDefaultValue());
  		return buff.toString();
  	}
  }
  
}

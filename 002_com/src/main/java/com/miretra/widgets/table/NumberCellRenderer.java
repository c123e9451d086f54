/*
 * Text renderer that shows non-null values through a NumberFormat with the given alignment, right
 * by default.
 */
package com.miretra.widgets.table;

import java.text.NumberFormat;

import javax.swing.SwingConstants;

public class NumberCellRenderer extends TextCellRenderer {

	protected final NumberFormat format;
	protected final int alignment;	

	public NumberCellRenderer(NumberFormat format) {
		this(format, SwingConstants.RIGHT);		
	}
	public NumberCellRenderer(NumberFormat format, int alignment) {
		this.format = format; 
		this.alignment = alignment;
	}
	
	@Override
	public void setValue(Object value) {
		if(value != null) {
			try {
				// If formatting throws, the raw value is shown instead and the alignment is not
				// applied.
				super.setValue(format.format(value));
				super.setHorizontalAlignment(alignment);
				return;			
			} catch(Exception e) {}
		}
		super.setValue(value);
	}
}

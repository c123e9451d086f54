/*
 * Renders numbers as text produced by the given NumberFormat, right aligned; null values, and
 * values the format rejects, are shown as they are.
 */
package com.miretra.widgets.table2;

import java.text.NumberFormat;

import javax.swing.SwingConstants;

/**
 * Formats Number values.
 */
public class NumberCellRenderer extends EnabledCellRenderer {

    protected final NumberFormat format;
    
    /**
     * Constructor for NumberCellRenderer.
     */
    public NumberCellRenderer(NumberFormat format) {
        this.format = format;
    }
    
    @Override
    public void setValue(Object value) {
        if(value != null) {
            try {
                super.setValue(format.format(value));
                // Right alignment is applied only when formatting succeeds.
                super.setHorizontalAlignment(SwingConstants.RIGHT);
                return;
                
            } catch(Exception e) {
                // Ignore - not a good number
            }
        }
        
        super.setValue(value);
    }
}

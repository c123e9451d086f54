/*
 * Renders cell values as text formatted by the given DateFormat, and falls back to the raw value
 * when it is null or the format throws.
 */
package com.miretra.widgets.table2;

import java.text.DateFormat;

/**
 * Formats Date values.
 */
public class DateCellRenderer extends EnabledCellRenderer {

    protected final DateFormat dateFormat;
    
    /**
     * Constructor for DateCellRenderer.
     */
    public DateCellRenderer(DateFormat dateFormat) {
        this.dateFormat = dateFormat;        
    }
    
    @Override
    public void setValue(Object value) {
        if(value != null) {
            try {
                // Returning here skips the fallback once formatting has succeeded.
                super.setValue(dateFormat.format(value));
                return;
                
            } catch(Exception e) {
                // Ignore - bad date
            }
        }
        
        super.setValue(value);
    }
}

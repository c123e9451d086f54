/*
 * Draws one or more horizontal bars in a table cell, each covering a fraction of the cell width.
 * The table passes the cell value to getTableCellRendererComponent, which stores it as an array
 * and returns this shared panel; when the panel is painted, it draws the stored values.
 */
package com.miretra.widgets.table2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class BarCellRenderer extends JPanel implements TableCellRenderer {    
    
    private static final Double[] DEFAULT_VALUES = new Double[] { new Double(0.0) };
    
    private static final int BAR_SPACING = 5;
    
    private static final int BAR_OFFSET = 2;  
    
    private final Color[] colors;        
    
    /**
     * Replaced on each render call: a Double is wrapped in a one-element array, and any other
     * value becomes a single 0.0, which draws nothing.
     */
    private Double[] values = DEFAULT_VALUES;
    
    public BarCellRenderer(Color color) {
        this(new Color[] { color });
    }
    
    public BarCellRenderer(Color color1, Color color2) {
        this(new Color[] { color1, color2 });
    }
    
    public BarCellRenderer(Color[] colors) {
        this.colors = colors;
    }

    public Component getTableCellRendererComponent(JTable table, 
            Object valuesObject, boolean isSelected, boolean hasFocus, 
            int row, int column) {               
                
        if(valuesObject instanceof Double[]) {
            values = (Double[])valuesObject;
            
        } else if(valuesObject instanceof Double) {
            values = new Double[] { (Double)valuesObject };
            
        } else {
            values = DEFAULT_VALUES;
        }
                  
        return this;
    }
    
    @Override
    protected void paintComponent(Graphics g) {        
        Graphics2D g2 = (Graphics2D)g;
                                
        // BAR_OFFSET is left free on both sides; each bar fills the full cell height.
        int width = this.getWidth() - BAR_OFFSET * 2;
        int height = this.getHeight();
        
        for(int i = 0; i < values.length; i++) {
            Double value = values[i];
            
            // Values must lie between 0.0 and 1.0; nulls and values outside that range are
            // skipped.
            if(value == null || value < 0.0 || value > 1.0) {
                continue;
            }
                        
            // Rounded up, so on a 104 pixel cell (100 usable) a value of 0.456 gives 46 pixels.
            // All bars start at the same x, so later bars paint over earlier ones.
            int barWidth = (int)Math.ceil(width * value);            
                        
            if(barWidth > 0) {
                barWidth = adjustLength(barWidth, i);                            
            }
                        
            // Bars whose index is past the end of the color array are drawn black.
            g2.setPaint(i >= colors.length ? Color.BLACK : colors[i]);                                    
            g2.fillRect(BAR_OFFSET, 0, barWidth, height);
        }
    }
            
    /**
     * Adjusts the length of the bar at the given index; currently
     * returns the length unchanged.
     */
    private int adjustLength(int length, int index) {
        return length;
    }
}

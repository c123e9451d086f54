package com.miretra.widgets.matrix;

import com.miretra.widgets.SizeTracker;

import java.awt.Dimension;

/**
 * Tracks the size of the corner panel of the scroll pane
 * and resizes the header panels accordingly.
 */
class ResizeTracker extends SizeTracker {
    
    final MatrixScrollPane scrollPane;
    
    ResizeTracker(MatrixScrollPane scrollPane) {
        // Tracks the corner panel; the meaning of 3 is defined in SizeTracker.
        super(scrollPane.cornerPanel, 3);
        this.scrollPane = scrollPane;
        setActive(true);
    }
    
    @Override
    protected void sizeChanged(Dimension d) {
        
        // Corner height sets the column header thickness and corner width sets the row header
        // thickness.
        scrollPane.matrix.getColumnHeader().setHeaderSize(d.height);
        scrollPane.matrix.getRowHeader().setHeaderSize(d.width);
        
    }
    
}

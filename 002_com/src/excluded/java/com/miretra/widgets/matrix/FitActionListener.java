/*
 * Turns an action event into a call that resizes the scroll pane's matrix cells to fit its
 * viewport.
 */
package com.miretra.widgets.matrix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FitActionListener implements ActionListener {

    final MatrixScrollPane scrollPane;
    
    FitActionListener(MatrixScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }
    
    @Override
    public void actionPerformed(ActionEvent evt) {
        scrollPane.fitCellSize();        
    }
}

/*
 * Forwards every action event, which here comes from the exporter combo box, to the owning
 * dialog's onExporterChosen.
 */
package com.miretra.widgets.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportActionListener implements ActionListener {

    final ExportDialog owner;
    ExportActionListener(ExportDialog owner) {
        this.owner = owner ;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        owner.onExporterChosen();
    }
}

/*
 * Calls the dialog's refresh on each action event from the File and Clipboard buttons, so the
 * option list and file picker follow the chosen target.
 */
package com.miretra.widgets.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportFormatListener implements ActionListener{
    final ExportDialog owner;
    
    ExportFormatListener(ExportDialog owner){
        this.owner = owner ;
    }
    
    @Override
    public void actionPerformed(ActionEvent e){
        owner.refresh();
    }
}

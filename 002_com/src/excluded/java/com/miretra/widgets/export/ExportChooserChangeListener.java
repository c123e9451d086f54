/*
 * Forwards change events from the dialog's file picker panel to onChooserChanged, which
 * re-evaluates whether OK is enabled.
 */
package com.miretra.widgets.export;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ExportChooserChangeListener implements ChangeListener{

    final ExportDialog  owner;
    ExportChooserChangeListener (ExportDialog owner){
        this.owner = owner;
    }
  
  @Override
  public void stateChanged(ChangeEvent e) {
    owner.onChooserChanged();
  }
}

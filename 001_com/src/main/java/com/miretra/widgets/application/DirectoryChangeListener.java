package com.miretra.widgets.application;

import com.miretra.util.HostUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * On Windows, clears the selected file after a directory change and
 * disables the approve button of an open dialog.
 *
 */

class DirectoryChangeListener implements PropertyChangeListener {

  final JFileChooser chooser;
  final ChooserBinder picker;

  DirectoryChangeListener(final ChooserBinder picker, final JFileChooser chooser) {
    this.picker = picker;
    this.chooser = chooser;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {

    // Outside Windows a directory change keeps the current selection. The empty File replaces the
    // selection rather than nulling it.
    if (HostUtils.getInstance().isWindows()) {

      chooser.setSelectedFile(new File(""));
      if(picker.approveButton!=null){
        // Save dialogs keep approve enabled so a typed name can be confirmed.
        if(chooser.getDialogType()==JFileChooser.OPEN_DIALOG)
        {
          picker.approveButton.setEnabled(false);

        }
      }

    }
  }


}

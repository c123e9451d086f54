package com.miretra.widgets.application;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFileChooser;

/**
 * Listens for file filter change events on the supplied JFileChooser instance.  If the new filter is a Marker, then
 * the file selection mode is set to directories only.  If it is a Flag, the selection mode is set to files only.
 *
 *
 */

class FileFilterChangeListener implements PropertyChangeListener {

  /**
   * Directory selection mode for Marker filters, files only for Flag filters.
   */
  final JFileChooser chooser;
  final ChooserBinder picker;

  FileFilterChangeListener(final ChooserBinder picker, final JFileChooser chooser) {
    this.picker = picker;
    this.chooser = chooser;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {

    if (chooser != null && chooser.getFileFilter() != null) {

      boolean isFlagFilter;
      boolean isMarkerFilter;

      if (chooser.getFileFilter() instanceof Marker) {
        isMarkerFilter = true;
        isFlagFilter = false;
      } else if (chooser.getFileFilter() instanceof Flag) {
        isFlagFilter = true;
        isMarkerFilter = false;
      } else {
        // Any other filter leaves the selection mode set by configureChooser unchanged.
        return;
      }

      if (isMarkerFilter) {
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

      } else if (isFlagFilter) {
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

      }

    }
  }


}

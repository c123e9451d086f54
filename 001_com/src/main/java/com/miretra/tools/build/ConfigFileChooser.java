/*
 * Picker panel for choosing where the XML config is saved, keeping the text field and the
 * chooser's selection in step.
 */
package com.miretra.tools.build;

import com.miretra.widgets.application.ChooserBinder;
import com.miretra.widgets.application.FilePickerPanel;

import java.io.File;

/**
 * File chooser for Build config files.
 *
 */
public class ConfigFileChooser extends FilePickerPanel {

  public ConfigFileChooser(ChooserBinder chooserBinder) {
    super(chooserBinder);

    pathField.addKeyListener(new PathFieldKeyListener(this));
  }

  /**
   * Copies the typed path into the chooser's selection.
   */
  final void applyTypedPath() {
    picker.setSelectedFile(new File(pathField.getText()));
  }

  @Override
  protected void browse() {
    File f = picker.chooseSaveFile(this, "XML configuration file");
    // The save dialog result updates the field, the selection and the starting directory for the
    // next browse.
    pathField.setText(f.getAbsolutePath());
    picker.setSelectedFile(f);
    picker.setCurrentDirectory(f.getParentFile());
  }

  public void setFile(File file) {
    picker.setCurrentDirectory(file.getParentFile());
    pathField.setText(file.getAbsolutePath());
    picker.setSelectedFile(file);
  }
}

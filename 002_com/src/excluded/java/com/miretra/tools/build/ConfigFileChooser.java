/*
 * File picker field for the XML configuration file. It keeps the typed text, the browse result and
 * setFile all pointing the underlying picker at the same file. A key listener copies the field
 * text into the picker after every key release, so a typed path takes effect without browsing.
 */
package com.miretra.tools.build;

import com.miretra.widgets.dialogs.FileChooser;
import com.miretra.widgets.dialogs.FilePickerPanel;

import java.io.File;

/**
 * 
 * A file picker for the XML configuration file.
 * 
 */

public class ConfigFileChooser extends FilePickerPanel {

    public ConfigFileChooser(FileChooser _options) {
        super(_options);

        this.textField.addKeyListener(new ConfigKeyListener(this));
    }

    final void applyTypedPath() {
        String path = textField.getText();
        File file = new File(path);
        this.picker.setSelectedFile(file);
    }

    @Override
	protected void browse() {
        File file = this.picker.chooseFile(this, "XML configuration file");
        // The text, the selection and the starting directory are updated together, so the next
        // browse opens beside the chosen file.
        textField.setText(file.getAbsolutePath());
        this.picker.setSelectedFile(file);
        this.picker.setCurrentDirectory(file.getParentFile());
    }

    public void setFile(File _file) {
        // The directory is set to the file's folder, so a later browse starts next to the file
        // shown.
        this.picker.setCurrentDirectory(_file.getParentFile());
        this.textField.setText(_file.getAbsolutePath());
        this.picker.setSelectedFile(_file);
    }
}

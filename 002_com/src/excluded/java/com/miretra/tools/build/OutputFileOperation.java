/*
 * Adds an output-file text field to the operation panel and registers it under "output-file" so
 * saved values can be loaded into it. bindProject fills the field with the subclass's fileName
 * inside the output directory. toElement stores the field's path relative to the configuration
 * file's folder, then lets the base class write all arguments.
 */
package com.miretra.tools.build;

import com.miretra.widgets.wizard.SettingsPanel;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdom.Element;

/**
 * 
 * A superclass of the various reporting operations.
 *
 */

public abstract class OutputFileOperation extends BuildOperation {
    protected JTextField outputField = SettingsPanel.createTextField(64, null);
    protected String fileName;

    public OutputFileOperation() {
        // The isAOutput flag makes unbindProject move a loaded path into the current output
        // directory.
        outputField.putClientProperty("isAOutput", true);
        SettingsPanel.addRow(panel, new Object[] { new JLabel("Output file:"), outputField }, 5);
        components.put("output-file", outputField);
        outputField.putClientProperty("isAPath", true);
    }

    @Override
	public void bindProject(HeadlessConfig _config) {
        super.bindProject(_config);
        // For example, output directory /build/out with fileName report-metrics.xml gives
        // /build/out/report-metrics.xml.
        outputFile = new File(_config.getOutputDir(), fileName);
        outputField.setText(outputFile.getAbsolutePath());
    }


    @Override
	public Element toElement(HeadlessConfig _config) {
        arguments.put("output-file", PathHelper.getRelativePath(_config.getProjectFile().getParent(), outputField.getText()));
        return super.toElement(_config);
    }
}

/*
 * Export model that persists its selections under a named child of an options tree. save writes
 * the exporter name, encoding, mode and file path only after at least one job was created. restore
 * feeds the stored values back through the model's setters, which ignore unknown names and
 * encodings.
 */
package com.miretra.widgets.export;

import com.miretra.util.options.Options;
import com.miretra.util.options.Persistable;

import java.io.File;

/**
 * Remembers the settings of an export dialog
 */
public class ExportSettings extends ExportModel implements Persistable {

	protected final  String elementName;

	public ExportSettings() {
		this("export");
	}

	public ExportSettings(String elementName) {
		this.elementName  = elementName;
	}

	public void save(Options ops) {
		if (getExportCount() > 0) {
			Options optionsSettings = ops.child(this.elementName);
			try {
				optionsSettings.put("type", getExporter().getName());
				optionsSettings.put("image-encoding", getImageEncoding());
				optionsSettings.put("mode", super.getMode());	
				if(getJobCount() > 0) {
					optionsSettings.put("file", super.getFile().getAbsolutePath());
				}
			} catch (Exception ex) {
			}
		}
	}

	public void restore(Options ops) {
		Options optionsSettings = ops.child(this.elementName);
		// Any exception aborts the rest of the restore silently, keeping the values set so far.
		try {
			selectExporterByName(optionsSettings.get("type"));
			setImageEncoding(optionsSettings.get("image-encoding"));
			setMode(optionsSettings.getInt("mode", ExportModel.MODE_FILE));
			String fileName = optionsSettings.get("file");
			if(fileName != null) {
				setFile(new File(fileName));
			}
		} catch (Exception ex) {
		}
	}
}

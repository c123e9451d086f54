/*
 * Saves the current exporter name, image encoding, mode and output file into a named options
 * section, and restores them from it; an exception in either direction silently skips the
 * remaining entries, so values already written or set before it stay.
 */
package com.miretra.widgets.export;

import com.miretra.util.properties.Options;
import com.miretra.util.properties.OptionsListener;

import java.io.File;

/**
 * An export manager whose state is saved to and loaded from an options
 * store.
 * 
 */

public class ExportSettings extends ExportManager implements OptionsListener {
	
	protected final String sectionName;
	
	public ExportSettings() {
		this("export");
	}
	
	public ExportSettings(String sectionName) {
		this.sectionName = sectionName;
	}
	
	public void beforeSave(Options options) {
		// Nothing is written while getExportCount() is zero.
		if (getExportCount() > 0) {
		
			Options s = options.section(sectionName);
			try {
				s.put("type", getCurrentExporter().getName());
				s.put("image-encoding", getFormat());
				s.put("mode", super.getExportMode());
				// The output file path is stored only when getExportRequestCount() is positive.
				if (getExportRequestCount() > 0) {
					s.put("file", super.getOutputFile().getAbsolutePath());
				}
			} catch (Exception e) {
				// do nothing - don't save this information
			}
		
		}
	}
	
	public void loadFrom(Options options) {
		
		Options s = options.section(sectionName);
		try {
			selectExporterByName(s.getString("type"));
			setFormat(s.getString("image-encoding"));
			// 0 is passed as the fallback mode.
			setExportMode(s.getInt("mode", 0));
			String file = s.getString("file");
			// A null file string leaves the current output file unchanged.
			if (file != null) {
				setOutputFile(new File(file));
			}
		} catch (Exception e) {
			// invalid options are ignored
		}

	}
}

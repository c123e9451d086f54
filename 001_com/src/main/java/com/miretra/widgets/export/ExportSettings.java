package com.miretra.widgets.export;

import com.miretra.util.properties.Options;
import com.miretra.util.properties.Optionable;

import java.io.File;

/**
 * Reads/writes {@link ExportManager} settings to an
 * {@link com.miretra.util.properties.Options} object.
 */


public class ExportSettings
		extends ExportManager
		implements Optionable {

	/**
	 * Defaults to "export".
	 */
	protected final String optionsKey;

	/**
	 * Constructs an instance using the options key "export".
	 * 
	 * @see #ExportSettings(String)
	 */
	public ExportSettings() {
		this("export");
	}

	/**
	 * Constructs an instance using the specified options key. This is the location where the exporter options are saved in the options object. Maybe
	 * useful when there is more than one ExportSettings instance.
	 */
	public ExportSettings(String optionsKey) {
		// Each key gets its own child options node, so several instances can be stored side by
		// side.
		this.optionsKey = optionsKey;
	}

	/**
	 * Saves export options to the specified options collection, once at least one export has been made.
	 */
	@Override
	public void save(Options options) {
		// Nothing is written until at least one task has been created, so restored values survive
		// sessions that never export.
		if (getExportCount() > 0) {
			Options eopts = options.getOptions(optionsKey);

			// Any failure, such as having no current exporter, skips the remaining keys. Keys
			// already set stay written.
			try {
				eopts.setString("type", getCurrentExporter().getName());
				eopts.setString("image-encoding", getImageFormat());
				eopts.setInt("mode", super.getExportMode());

				// only save the file name after an export
				if (getTotalExportCount() > 0) {
					eopts.setString("file", super.getFile().getAbsolutePath());
				}

			} catch (Exception ignored) {}
		}
	}

	/**
	 * Restores options from the specified options collection.
	 */
	@Override
	public void restore(Options options) {
		Options eopts = options.getOptions(optionsKey);

		try {
			// Restores exporter, format, mode, then file. A missing or unknown value keeps the
			// current setting because each setter ignores it. An exception stops the remaining
			// steps.
			selectExporter(eopts.getString("type"));
			setImageFormat(eopts.getString("image-encoding"));
			setExportMode(eopts.getInt("mode", 0));

			String filename = eopts.getString("file");
			if (filename != null) {
				setFile(new File(filename));
			}

		} catch (Exception ignored) {}
	}
}

package com.miretra.widgets.export;

import java.awt.datatransfer.Transferable;
import java.io.File;

/**
 * getName is also the key ExportSettings stores and selectExporterByName matches.
 */
public interface Exportable {
	
	/** Returns a human-readable name for the exporter */
	public abstract String getName();

	/** write to the clipboard */
	public Transferable getTransferable() throws Exception;

	/** write to a file */
	public void writeToFile(File file) throws Exception;

	/** The extension to be used for exported files e.g. "txt" */
	public abstract String getFileExtension();


}

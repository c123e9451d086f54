/*
 * Runs a text export as a single progress step named "Collating data", writing either to a file or
 * to the system clipboard.
 */
package com.miretra.widgets.export;

import com.miretra.util.job.Task;

import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.io.File;

/**
 * Task using a text-based exporter to export data to a selected target. 
 */

public class DataExportTask extends ExportTask {
	
	public DataExportTask(TextExport exporter, File file) {
		super(exporter, file);
	}
	
	@Override
	protected Object execute() {
		
		Transferable transferable = null;
		TextExport textExporter = (TextExport)exporter;
		
		Task jobEvent = new Task(this, "Collating data");
		onTaskStart(jobEvent);
		
		// A null file selects clipboard export; the result is either the file written or the
		// transferable placed on the clipboard.
		if (file != null) {
			textExporter.saveToFile(file);
			onTaskEnd(jobEvent);
			return file;
		}
		
		transferable = textExporter.toTransferable();
		
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transferable, null);
		
		onTaskEnd(jobEvent);
		
		return transferable;
	}
	
}

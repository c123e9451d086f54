/*
 * Job that runs a text exporter once. It writes to the given file or, when the file is null, puts
 * the exporter's transferable on the system clipboard, and returns the file or the transferable.
 */
package com.miretra.widgets.export;

import com.miretra.util.job.ProgressStep;

import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.io.File;

public class TextExportJob extends ExportJob {

	public TextExportJob(TextExporter exporter) {
		this(exporter, null);
	}

	public TextExportJob(TextExporter exporter, File file) {
		super(exporter, file);
	}

	@Override
	protected Object doExecute() throws Exception {
		Transferable transferable = null;
		TextExporter textExporter = (TextExporter) exporter;
		// The progress label names the target file, or says the data is being collated for the
		// clipboard.
		String message = file != null ? "Writing file " + file.getAbsolutePath() : "Collating data";
		ProgressStep progress = new ProgressStep(this, message);
		beginStep(progress);
		if (this.file != null) {
			textExporter.writeToFile(file);
			return file;
		} else {
			transferable = textExporter.getTransferable();
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transferable, null);
		}
		endStep(progress);
		return transferable;
	}
}

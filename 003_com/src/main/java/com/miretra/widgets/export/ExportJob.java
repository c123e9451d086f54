/*
 * Base for export jobs: holds the exporter and target file, where subclasses treat a null file as
 * clipboard output.
 */
package com.miretra.widgets.export;

import com.miretra.util.job.Job;

import java.io.File;

public abstract class ExportJob extends Job {

	public final Exportable exporter;
	public final File file;

	public ExportJob(Exportable exporter) {
		this(exporter, null);
	}

	public ExportJob(Exportable exporter, File file) {
		super("Export", false, false);
		this.exporter = exporter;
		this.file = file;
	}
}

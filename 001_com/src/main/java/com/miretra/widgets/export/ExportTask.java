package com.miretra.widgets.export;

import com.miretra.util.job.Job;

import java.io.File;

/**
 * Job used to export data from an exporter.
 */
public abstract class ExportTask extends Job {

	/**
	 * Exporter defining the type of data to export.
	 */
	public final Exporter exporter;

	/**
	 * Target file for export - may be <code>null</code>.
	 */
	public final File file;

	/**
	 * Subclasses treat a null file as a clipboard export.
	 */
	public ExportTask(Exporter exporter, File file) {
		super("Export", false, false);
		this.exporter = exporter;
		this.file = file;
	}
}

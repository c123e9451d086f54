/*
 * Holds the state of an export dialog: the registered exporters, one file filter per exporter plus
 * one per image encoding for image exporters, and the selected exporter, encoding, mode and target
 * file. Setters drop nulls, unregistered exporters and unknown encodings, so the selection stays
 * among registered values. createJob turns the current state into an image or text job, passing a
 * null file in clipboard mode. showExportDialog and exportToClipboard are the two entry points
 * that end in it.
 */
package com.miretra.widgets.export;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

public class ExportModel {

	public static final int MODE_FILE = 0;
	public static final int MODE_CLIPBOARD = 1;
	/**
	 * Order matters: the first entry is the default encoding and the one exportToClipboard forces.
	 */
	private static final String[] ENCODINGS = { "png", "jpeg" };

	private final List exporters = new ArrayList();
	private final List filters = new ArrayList();
	private JFrame owner;
	private int mode = MODE_FILE;
	private Exportable exporter;
	private String imageEncoding = ENCODINGS[0];
	private File file;
	private String title = "Export";

	/** Stats **/
	int exportCount = 0;
	int fileExportCount = 0;
	
	public ExportModel() {
		try {
			// The default target is untitled.abc in the home directory; if building that path
			// throws, a bare relative name is used.
			this.file = new File(new File(System.getProperty("user.home")), "untitled.abc");
		} catch (Exception ignore) {
			this.file = new File("untitled.abc");
		}
	}

	public void addExporter(Exportable exporter) {
		this.exporters.add(exporter);
		filters.add(new ExportFileFilter(exporter, null));
		//User can select from any of the encodings if an image exporter
		if(exporter instanceof ImageExporter) {
			for (int i = 0; i < ENCODINGS.length; i++) {
				filters.add(new ExportFileFilter(exporter, ENCODINGS[i]));
			}
		}
		// The first exporter added becomes the selection, so a model with any exporter never has a
		// null selection.
		if (this.exporter == null) {
			this.exporter = exporter;
		}
	}

	public Exportable getExporter() {
		return exporter;
	}

	public int getExporterCount() {
		return exporters.size();
	}

	public Exportable getExporterAt(int index) {
		return (Exportable) exporters.get(index);
	}

	/**
	 * Returns the number of filters in the model. Each filter corresponds to an
	 * exporter & encoding combination.
	 */
	int getFilterCount() {
		return filters.size();
	}

	ExportFileFilter getFilterAt(int i) {
		return (ExportFileFilter) filters.get(i);
	}

	public void setExporter(Exportable exporter) {
		if (exporter != null) {
			if (exporters.contains(exporter)) {
				this.exporter = exporter;
			}
		}
	}

	/** Set the image encoding to be used. Valid values are "png" and "jpeg" - others are ignored */
	public void setImageEncoding(String encoding) {
		for (int i = 0; i < ENCODINGS.length; i++) {
			if (ENCODINGS[i].equalsIgnoreCase(encoding)) {
				this.imageEncoding = ENCODINGS[i];
				return;
			}
		}
	}

	public void selectExporterByName(String name) {
		for (int i = 0; i < getExporterCount(); i++) {
			if (getExporterAt(i).getName().equals(name)) {
				this.exporter = getExporterAt(i);
				return;
			}
		}
	}

	public String getImageEncoding() {
		return imageEncoding;
	}

	public int getMode() {
		return mode;
	}

	public boolean isFileMode() {
		return mode == MODE_FILE;
	}

	public File getFile() {
		return file;
	}

	public JFrame getOwner() {
		return owner;
	}

	public String getTitle() {
		return title;
	}

	public int getExportCount() {
		return exportCount;
	}
	
	public int getJobCount() {
		return exportCount;
	}
	

	public void setMode(int mode) {
		if(mode == MODE_CLIPBOARD) {
			this.mode = MODE_CLIPBOARD;
		} else {
			this.mode = MODE_FILE;
		}
	}

	public void setFile(File file) {
		if (file != null) {
			this.file = file;
		}
	}

	public void setFileName(String fileName) {
		// Appends the selected exporter's extension and keeps the current parent directory, e.g.
		// "report" with a text exporter becomes report.txt next to the old file; failures are
		// swallowed.
		fileName += "." + exporter.getFileExtension();
		try {
			setFile(new File(getFile().getParent(), fileName));
		} catch (Exception ex) {

		}

	}

	public void setOwner(JFrame owner) {
		this.owner = owner;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ExportJob createJob() {
		exportCount++;
		if(isFileMode()) {
			fileExportCount++;
		}
		// A null file is what makes the job copy to the clipboard instead of writing a file.
		File file = isFileMode() ? this.file : null;
		if(exporter instanceof ImageExporter) {
			ImageExportJob imageExportJob = new ImageExportJob((ImageExporter)exporter, file);
			// The encoding only matters for file output; clipboard images are not encoded.
			if (isFileMode()) {
				imageExportJob.setFormat(imageEncoding);
			}
			return imageExportJob;
		} else {
			return new TextExportJob((TextExporter)exporter, file);
		}
	}

	public ExportJob exportToClipboard() {
		ExportJob job = null;
		// --- select the first image exporter ----
		Exportable chosenExporter = null;
		// Switches the model to clipboard mode for good, even when no image exporter exists and
		// null is returned.
		setMode(MODE_CLIPBOARD);
		for (int i = 0; i < this.getExporterCount(); ++i) {
			if(this.getExporterAt(i) instanceof ImageExporter) {
				chosenExporter = this.getExporterAt(i);
				break;
			}
		}
		if (null != chosenExporter) {
			this.setExporter(chosenExporter);
			this.setImageEncoding(ENCODINGS[0]);
			job = this.createJob();
		}
		return job;
	}
	
	public ExportJob showExportDialog() {
		ExportJob job = null;
		ExportDialog export = new ExportDialog(this);
		export.setVisible(true);

		if (export.confirmed) {
			job = createJob();
		}
		return job;
	}

}

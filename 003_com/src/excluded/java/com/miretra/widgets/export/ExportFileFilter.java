/*
 * File-chooser filter that pairs one exporter with an optional explicit extension. A null
 * extension falls back to the exporter's own, so an image exporter's plain filter uses "img" while
 * its encoding filters use "png" or "jpeg", giving descriptions like "Image Files (*.png)".
 */
package com.miretra.widgets.export;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class ExportFileFilter extends FileFilter {
	
	final Exportable exporter;
	final String extension;

	ExportFileFilter(Exportable exporter, String extension) {
		this.exporter = exporter;
		this.extension = extension;
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer(exporter.toString());
		if(extension != null)
			buf.append(" (").append(extension).append(")");
		buf.append("   ");
		return buf.toString();
	}
	
	/**
	 * With no encodings, the image exporter's plain "img" filter is hidden and its per-encoding
	 * filters are shown; with any encodings it is the reverse.
	 */
	boolean isAllowed(int encodingCount) {
		if(exporter instanceof ImageExporter) {
			if(encodingCount == 0)
				return extension != null;
			else
				return extension == null;
		} else
			return true;
	}

	String getExtension() {
		return extension != null ? extension : exporter.getFileExtension();
	}

	@Override
	public String getDescription() {
		return new StringBuffer(exporter.getName()).append(" Files (*.").append(getExtension()).append(")").toString();
	}

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith(getExtension());
	}
	
}

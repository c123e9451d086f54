package com.miretra.widgets.export;

import com.miretra.util.StreamUtils;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import lombok.SneakyThrows;

/**
 * Base class for any exports that result in plain text.
 * 
 */
public abstract class TextExport implements Exporter {

	/**
	 * Render the text to the given stream.
	 */
	public abstract void writeTo(OutputStream out);

	/**
	 * Write the text to a given file.
	 */
	@SneakyThrows
	public final void saveToFile(File file) {
		// Left null until the stream opens, so the finally block can run even if opening fails.
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			writeTo(out);
		} finally {
			// The stream is closed even when writeTo throws; @SneakyThrows lets checked IO
			// exceptions pass unchecked.
			StreamUtils.closeQuietly(out);
		}
	}

	/**
	 * Build a StringSelection containing the text, suitable to paste on the
	 * clipboard.
	 */
	public final Transferable toTransferable() {
		// The whole text is buffered in memory and decoded with the default charset.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeTo(out);
		return new StringSelection(out.toString());
	}

	public String toString() {
		return getName();
	}

	/**
	 * Default extension; subclasses may override.
	 */
	public String getExtension() {
		return "txt";
	}
}

/*
 * Base for text exporters: subclasses implement write once, and both file and clipboard export run
 * through it. File export writes into a file stream that is closed afterward; clipboard export
 * writes into a memory buffer that becomes a string selection.
 */
package com.miretra.widgets.export;

import com.miretra.util.IoUtils;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public abstract class TextExporter implements Exportable {

	/** Write the data to the given output stream. The caller closes the stream. */
	public abstract void write(OutputStream stream) throws Exception;

	public final void writeToFile(File file) throws Exception {
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
			write(stream);
		} finally {
			IoUtils.closeQuietly(stream);
		}
	}

	public final Transferable getTransferable() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		write(bytes);
		// The buffered bytes are decoded with the platform default charset.
		return new StringSelection(bytes.toString());
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public String getFileExtension() {
		return "txt";
	}
}

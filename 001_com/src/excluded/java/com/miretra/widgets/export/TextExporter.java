package com.miretra.widgets.export;

import com.miretra.util.StreamUtils;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Base class for text-based exporters. Users of this class simply implement {@link #writeTo(java.io.OutputStream)} and
 * everything else happens automatically.
 */

public abstract class TextExporter implements Exporter {
	
	/**
	 * Writes the content of this exporter to the specified stream.
	 */
	public abstract void writeTo(OutputStream out);
	
	/**
	 * Saves the content of this exporter to the specified file.
	 */
	public final void saveToFile(File file) {
		
		FileOutputStream out = null;
		
		try {
			try {
				// The finally closes the stream even when writeTo throws. Any failure, checked or
				// not, then propagates unchanged through rethrow.
				out = new FileOutputStream(file);
				writeTo(out);
			} finally {
				StreamUtils.closeQuietly(out);
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
	/**
	 * Returns a transferable wrapping the content of this exporter.
	 */
	public final Transferable getTransferable() {
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeTo(out);
		
		// Bytes are decoded with the platform default charset, so writeTo output must use that
		// charset too.
		return new StringSelection(out.toString());
	}
	
	/**
	 * Implemented to call {@link #getType()}. 
	 */
	@Override
	public String toString() {
		// The exporter shows as its type name wherever it is rendered as text.
		return getType();
	}
	
	/**
	 * Implemented to return 'txt'.
	 */
	@Override
	public String getExtension() {
		// Subclasses override this for other file types. ExportManager.saveAs appends it to the
		// base name.
		return "txt";
	}
	
	/**
	 * The cast to T is erased, so the original throwable propagates unchanged without being
	 * declared.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T)t;
	}
}

package com.miretra.util.io;

import java.io.OutputStream;

/**
 * An output stream that drops everything written to it.
 */
public class NullOutputStream extends OutputStream {

	@Override
	public void write(int b) {
	}

	/**
	 * Overridden too, so an array write skips OutputStream's byte-by-byte loop.
	 */
	@Override
	public void write(byte[] b, int off, int len) {
	}
}

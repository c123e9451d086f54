package com.miretra.util.io;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Represents a NullPrintStream that silences all stdout and stderr sent to it
 */
public class NullPrintStream extends PrintStream {

	/**Flag indicating if the stream has been silenced or not*/
	private boolean silenced = false;

	/**
	 * NullOutputStream that actually does nothing!
	 */
	private static final OutputStream NULL_STREAM = new NullOutputStream();

	/**
	 * Creates a new instance of NullPrintStream
	 */
	public NullPrintStream() {
		// Everything printed is discarded by the shared null stream.
		super(NULL_STREAM);
	}

}

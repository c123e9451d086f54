/*
 * A read-only AWT text area with an OutputStream; each byte or byte range written to the stream is
 * appended to the text. Every constructor routes through the four-argument form, which disables
 * editing.
 */
package com.miretra.widgets;

import java.awt.TextArea;
import java.io.OutputStream;

/**
 * A read-only text area that displays anything written to its output stream
 * (see {@link #getOutput()}).
 */
public class ConsoleTextArea extends TextArea {

	public ConsoleTextArea() {
		this("", 0, 0, SCROLLBARS_BOTH);
	}

	public ConsoleTextArea(String text) {
		this(text, 0, 0, SCROLLBARS_BOTH);
	}

	public ConsoleTextArea(int rows, int columns) {
		this("", rows, columns, SCROLLBARS_BOTH);
	}

	public ConsoleTextArea(String text, int rows, int columns) {
		this(text, rows, columns, SCROLLBARS_BOTH);
	}

	public ConsoleTextArea(String text, int rows, int columns,
			int scrollbars) {
		super(text, rows, columns, scrollbars);
		this.setEditable(false);
	}

	private final OutputStream output = new TextAreaStream();
	
	public OutputStream getOutput() {
		return output;
	}
	
	class TextAreaStream extends OutputStream {
		@Override
		public synchronized void write(int b) {
			// Only the low 8 bits are kept, and each byte becomes the char with the same code,
			// e.g. 0x41 appends "A".
			append(String.valueOf((char) (b & 0xff)));
		}
		@Override
		public synchronized void write(byte b[], int off, int len) {
			// Decodes the range with the platform default charset.
			append(new String(b, off, len));
		}
	}


}

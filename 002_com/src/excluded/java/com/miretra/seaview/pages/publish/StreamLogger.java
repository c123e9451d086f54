/*
 * Forwards each line read from a stream to its ScriptRunner's log, with the reader's prefix in
 * front.
 */
package com.miretra.seaview.pages.publish;

import com.miretra.util.io.LineReaderThread;

import java.io.InputStream;

class StreamLogger extends LineReaderThread {

	final ScriptRunner owner;

	StreamLogger(ScriptRunner owner, InputStream is) {
		super(is);
		this.owner = owner;
	}

	@Override
	protected void handleLine(String prefix, String text) {
		owner.log(prefix + text);
	}

}

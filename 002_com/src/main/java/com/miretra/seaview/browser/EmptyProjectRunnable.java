/*
 * Runs on the event thread after a reload finds an empty repository and only logs that fact.
 */
package com.miretra.seaview.browser;

import com.miretra.logging.HeadwayLogger;

class EmptyProjectRunnable implements Runnable {

	final ReloadModelThread thread;

	EmptyProjectRunnable(ReloadModelThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		HeadwayLogger.info("Empty project created.");
	}

}

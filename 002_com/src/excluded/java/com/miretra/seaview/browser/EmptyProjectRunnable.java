package com.miretra.seaview.browser;

class EmptyProjectRunnable implements Runnable {

	final ReloadModelThread thread;

	EmptyProjectRunnable(ReloadModelThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		// An empty project gets a log note, not an error.
		thread.controller.getApplication().getMessages().logMessage("Empty project created.");
	}

}

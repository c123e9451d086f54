package com.miretra.seaview.browser;

class ModelSetupRunnable implements Runnable {
	final ReloadModelThread thread;

	ModelSetupRunnable(ReloadModelThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		// Reloads only when a model is already loaded; mode 2 is passed on as a boolean.
		if (thread.controller.project.getCurrentModel() != null) {
			thread.controller.loadProjectAsync(thread.reload, thread.mode == 2);
		}
	}
}

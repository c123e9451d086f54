package com.miretra.seaview.browser;

class ModelSetupRunnable implements Runnable {
	final ReloadModelThread thread;

	ModelSetupRunnable(ReloadModelThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		// Reloads only when a model is already loaded, in the thread's own mode.
		if (thread.controller.currentModel.getModel() != null) {
			thread.controller.reloadModel(thread.options, thread.clearContext);
		}
	}
}

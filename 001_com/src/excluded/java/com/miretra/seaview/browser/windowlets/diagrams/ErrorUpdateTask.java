/*
 * Runs as a cancellable background task to report a failed refresh: it clears the windowlet's tree
 * to an empty model and shows the error's text in the message panel.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.util.thread.CancellableThread;

import javax.swing.tree.DefaultTreeModel;

class ErrorUpdateTask extends CancellableThread {

	ErrorUpdateTask(NodeMappingsWindowlet windowlet, Throwable error) {
		this.windowlet = windowlet;
		this.error = error;
	}

	@Override
	public void execute() {
		windowlet.setTreeModel(new DefaultTreeModel(null));
		windowlet.messagePanel.showMessage("<html>Refresh failed: " + error);
	}

	final NodeMappingsWindowlet windowlet;

	final Throwable error;

}

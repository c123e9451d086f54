/*
 * Adapts ViolationDiagram.renderImage to Runnable, so it can run on the AWT event thread with the
 * stored view.
 */
package com.miretra.seaview;

import com.miretra.foundation.hinode.HierarchyModel;

class ImageGenerationTask implements Runnable {
	final HierarchyModel view;
	final ViolationDiagram owner;
	ImageGenerationTask(ViolationDiagram owner, HierarchyModel view) {
		this.owner = owner;
		this.view = view;
	}
	@Override
	public void run() {
		owner.renderImage(view);
	}
}

/*
 * Runs as a cancellable task that shows a finished mapping result in the windowlet: a titled tree
 * with an item count when a tree exists, otherwise an empty tree with a "(none)" message.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.util.thread.CancellableThread;

import java.text.NumberFormat;

import javax.swing.tree.DefaultTreeModel;

class MappingsUpdateTask extends CancellableThread {

	MappingsUpdateTask(final NodeMappingsWindowlet windowlet, NodeMappingResult result) {
		this.windowlet = windowlet;
		this.result = result;
	}

	/**
	 * Shows the mapping result in the windowlet
	 */
	@Override
	public void execute() {

		if (result.tree != null) {

			// The count uses the default locale's number format; for example, 1234 items gives "
			// (1,234)" in an English locale.
			String countLabel = " (" + NumberFormat.getInstance().format(result.items.size()) + ")";

			String label = windowlet.mapping.getLabel(result.source) + countLabel;

			// The title turns red only when the mapping is strict and has at least one item.
			if (result.items.size() > 0 && windowlet.mapping.isStrict()) {
				label = "<html><font color=\"#C00000\">" + label + "</font>";
			}

			windowlet.updateTitle(label);
			windowlet.setTreeModel(new DefaultTreeModel(result.tree.getRoot()));

			windowlet.messagePanel.hideMessage();

		} else {

			windowlet.setTreeModel(new DefaultTreeModel(null));
			windowlet.messagePanel.showMessage("(none)");

		}

	}

	final NodeMappingResult result;

	final NodeMappingsWindowlet windowlet;

}

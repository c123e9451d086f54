/*
 * Performs one export of the chosen source through the browser model's exporter, passing the
 * owning action, which is a task listener, to the Task base.
 */
package com.miretra.seaview.browser.common;

import com.miretra.util.job.Task;
import com.miretra.widgets.export.ExportSource;

class ExportTask extends Task {

	final ExportSource node;
	final ExportImageAction outer;

	ExportTask(ExportImageAction outer, ExportSource node) {
		super(outer);
		this.outer = outer;
		this.node = node;
	}

	protected void perform() {
		outer.controller.getModel().getExporter().export(node);
	}

}

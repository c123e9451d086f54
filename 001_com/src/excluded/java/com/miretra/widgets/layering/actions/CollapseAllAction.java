package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.EditContext;

import java.util.List;

public class CollapseAllAction extends LayerAction {

	final LayeringContext host;

	public CollapseAllAction(LayeringContext host) {
		super(host, host.actionFactory.create("Collapse all", "collapseall1.gif"));
		this.host = host;

	}

	@Override
	protected EditContext createCommand() {
		// With nothing selected, collapsing falls back to every cell of the diagram.
		List cells = host.canvas.getSelection();
		if (cells != null && cells.size() > 0) {
			return new com.miretra.foundation.layering.operations.CollapseOperation(cells);
		} else
			return new com.miretra.foundation.layering.operations.CollapseOperation(host.canvas.getDiagram().getCells());
	}

}

/*
 * Exports the base graph of the controller's current model as XML text through XmlWriter, offered
 * as "Graph as XML" with the xml extension.
 */
package com.miretra.widgets.views;

import com.miretra.foundation.graph.XmlWriter;
import com.miretra.widgets.controller.GraphController;
import com.miretra.widgets.export.TextExporter;

import java.io.OutputStream;

/**
 * <p>Description: Export the current graph as XML.</p>
 *
 */
public class XmlGraphExporter extends TextExporter {

	protected final GraphController model;

	public XmlGraphExporter(GraphController model) {

		super();
		this.model = model;
	}

	public String getName() {

		return "Graph as XML";
	}

	/**
	 * @see com.miretra.widgets.export.TextExporter#getFileExtension()
	 */
	@Override
	public String getFileExtension() {

		return ("xml");
	}

	/**
	 * @see com.miretra.widgets.export.TextExporter#write(java.io.OutputStream)
	 */
	@Override
	public void write(OutputStream os) throws Exception {

		// The model is read at the moment of writing, so the export reflects whichever model is
		// current then.
		new XmlWriter().write(model.getCurrentModel().getBaseGraph(), os);
	}
}

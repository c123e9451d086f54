/*
 * A text export that writes the graph of the controller's current selection as XML through
 * GraphIO, with the file extension xml. It needs a current selection: with none,
 * getCurrentSelection returns null.
 */
package com.miretra.widgets.feedback.view;

import com.miretra.foundation.graph.GraphIO;
import com.miretra.widgets.export.TextExport;
import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.feedback.FeedbackState;

import java.io.OutputStream;

public class XmlExporter extends TextExport {

	protected final FeedbackController controller;
		
	public XmlExporter(FeedbackController controller) {
		this.controller = controller;
	}
	
	@Override
	public String getName(){
		return "Graph as XML";
	}
	
	@Override
	public String getExtension() {
		return "xml";
	}
	
	@Override
	public void writeTo(OutputStream out) {
		FeedbackState c = controller.getCurrentSelection();
		new GraphIO().write(c.getGraph(), out);					
	}
}

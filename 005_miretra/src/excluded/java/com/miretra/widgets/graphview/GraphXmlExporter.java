/*
 * Adds an export choice that writes the graph of the current view as XML. write asks the display
 * state for its current view, turns it into a graph and passes that graph, along with the caller's
 * stream, to a new GraphXmlWriter.
 */
package com.miretra.widgets.graphview;

import com.miretra.foundation.graph.GraphXmlWriter;
import com.miretra.widgets.export.ExportFormat;
import com.miretra.widgets.viewer.DisplayState;

import java.io.OutputStream;

public class GraphXmlExporter extends ExportFormat {
  protected final DisplayState view;

  public GraphXmlExporter(DisplayState displayState) {
    this.view = displayState;
  }

  public String getDescription() {
    return "Graph as XML";
  }

  @Override
  public String getExtension() {
    return "xml";
  }

  @Override
  public void write(OutputStream outputStream) throws Exception {
    // The view is read at write time, so the export matches whatever the display shows at that
    // moment.
    new GraphXmlWriter().write(this.view.getCurrentView().asGraph(), outputStream);
  }
}

/*
 * Exports the diagram canvas as an image through the inherited image saver, first making the shown
 * diagram's name the suggested file name.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.ExportImageAction;
import com.miretra.widgets.painting.export.ComponentImageSource;

import javax.swing.Action;

// exports the diagram image, using the diagram name as the default name
class DiagramActionHandler
    extends ExportImageAction {

  final DiagramViewerWindowlet windowlet;

  DiagramActionHandler(
      DiagramViewerWindowlet windowlet, BrowserController bc) {
    super(bc);
    this.windowlet = windowlet;
    // The image source wraps the canvas itself, so the windowlet must have built diagramView
    // before it creates this handler.
    imageSaver.setImageSource(new ComponentImageSource(
        windowlet.diagramView));
  }

  @Override
  public void execute(Action ap) {
    // With no canvas or no diagram the export does nothing; a diagram without a name keeps
    // whatever default name was set earlier.
    if (windowlet.diagramView != null && windowlet.diagramView.getDiagram() != null) {
      String diagramName = windowlet.diagramView.getDiagram().getName();

      if (diagramName != null)
        imageSaver.setDefaultName(diagramName);

      super.execute(ap);
    }
  }
}

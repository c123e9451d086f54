/*
 * Base for the summary save actions: handle asks for a file and passes the windowlet's document to
 * the subclass's writeDocument. The label, suggested name and file filter all derive from the
 * format string, so format html gives the label Save as HTML... and the error title Error writing
 * HTML.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.widgets.action.BoundActionHandler;

import java.io.File;

import javax.swing.Action;

import org.jdom.Document;

abstract class SaveAction extends BoundActionHandler {

  private final String format;
  final SummaryWindowlet windowlet;

  SaveAction(SummaryWindowlet windowlet, String format) {
    super(windowlet.controller.getApplication().getActionFactory().createAction(
        new StringBuilder().append("Save as ").append(format.toUpperCase())
            .append("...").toString()));
    this.windowlet = windowlet;
    this.format = format;
  }

  abstract void writeDocument(Document doc, File f);

  @Override
  public final void handle(Action action) {
    // Without a document there is nothing to save, so no dialog is shown.
    if (windowlet.document != null) {
      File f = chooseFile();
      // A null result is treated as no file chosen.
      if (f != null) {
        try {
          writeDocument(windowlet.document, f);
        }
        catch (Exception e2) {
          windowlet.controller.getApplication().getErrorReporter().showError(
              new StringBuilder().append("Error writing ").append(format.toUpperCase()).toString(),
              e2);
        }
      }
    }
  }

  File chooseFile() {

    try {
      // Suggests projectName-summary.format in the toolbar's directory, for example
      // demo-summary.html for a project named demo.
      windowlet.toolbar.setSelectedFile(new File(windowlet.toolbar.getDirectory(),
          new StringBuilder().append(windowlet.controller.getProject().getName())
              .append("-summary.").append(format).toString()));
      windowlet.toolbar.getChooser();
      windowlet.toolbar.addFilter(format, new StringBuilder().append(format.toUpperCase())
          .append(" files (*.").append(format).append(")").toString());

    }
    catch (Exception e) {
    }

    // Setup failures above are swallowed so the save dialog still opens.
    return windowlet.toolbar.showSaveDialog(windowlet.controller.getApplication().getFrame(),
        new StringBuilder().append("Save as ").append(format.toUpperCase()).toString());
  }

}

/*
 * Base for save buttons: when a report exists, it proposes a file named after the current model
 * and format, asks the user where to save, and hands the report and chosen file to the subclass's
 * writeReport. Write failures are logged with the upper-cased format name, not rethrown.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.actions.ButtonAction;

import java.io.File;

import javax.swing.Action;

import org.jdom2.Document;

abstract class SaveReportAction extends ButtonAction {
  private final String format;

  final SummaryWindowlet summaryWindowlet;

  SaveReportAction(SummaryWindowlet w, String _format) {
    super(w.browser.getApplication().getActionFactory().createAction("Save as " + _format.toUpperCase() + "..."));
    this.summaryWindowlet = w;
    this.format = _format;
  }

  abstract void writeReport(Document _doc, File _selected);

  @Override
  public final void performAction(Action _a) {
    if (this.summaryWindowlet.report != null) {

      // A null choice writes nothing.
      File _selected = chooseFile();

      if (_selected != null) {
        try {
          writeReport(this.summaryWindowlet.report, _selected);
        } catch (Exception e) {
          HeadwayLogger.severe("Error writing " + this.format.toUpperCase(), e);
        }
      }

    }

  }

  File chooseFile() {
    // Any failure while preparing the suggestion is ignored, so the dialog still opens.
    try {
      // For a model short name app and format html, the proposed file is app-summary.html in the
      // chooser's current directory.
      File _new = new File(this.summaryWindowlet.fileChooser.getCurrentDirectory(), this.summaryWindowlet.browser.getCurrentModel().getShortName() + "-summary." + this.format);
      this.summaryWindowlet.fileChooser.setSelectedFile(_new);
      this.summaryWindowlet.fileChooser.reset();
      this.summaryWindowlet.fileChooser.addExtensionFilter(this.format, this.format.toUpperCase() + " files (*." + this.format + ")");
    } catch (Exception e) {
      // ignore
    }
    return this.summaryWindowlet.fileChooser.chooseSaveFile(this.summaryWindowlet.browser.getApplication().getFrame(), "Save as " + this.format.toUpperCase());
  }
}

/*
 * Writes one diagram to an XML file chosen by the user. runOn switches the shared chooser to save
 * mode and asks for a file. It then has the runtime export the diagram, tagged with the current
 * model's short name, and writes the resulting element as a document.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.util.StreamUtils;
import com.miretra.util.xml.XmlUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.jdom.Document;
import org.jdom.Element;

/**
 *  Exports the diagram to XML.
 */
public class ExportDiagramAction extends DiagramAction {

  final LayeringRuntime2 diagram;

  ExportDiagramAction(DiagramSelectorWindowlet windowlet, LayeringRuntime2 diagram) {
    super(windowlet, windowlet.browser.getApplication().getActionFactory().createAction("Export...", null));
    this.diagram = diagram;
  }

  @Override
  void runOn(LayeringRuntime rtm) {
    windowlet.importExportChooser.setSaveMode(true);
    File file = windowlet.importExportChooser.chooseSaveFile(windowlet.browser.getApplication().getFrame(), "Export diagram(s) to XML");
    // When no file is chosen, nothing is written.
    if (file != null) {
      FileOutputStream out = null;
      try {
        out = new FileOutputStream(file);
        Element el = rtm.exportDiagram(diagram, 0, windowlet.browser.getCurrentModel().getShortName());
        XmlUtil.OUTPUTTER.output(new Document(el), out);
      } catch (Exception ex) {
        // Any failure, including opening the file, is shown in an error dialog. The stream is
        // closed in finally either way.
        createDialog().showErrorWithDetail("Error exporting architecture", ex);
      } finally {
        StreamUtils.closeQuietly(out);
      }
    }
  }
}

/*
 * Loads diagrams from a user-chosen XML file into the windowlet's runtime. runOn puts the shared
 * chooser in open mode and parses the file with external entity and DTD loading switched off. It
 * then submits a LoadXmlOp, built from the root element, through the runtime's update. The merge
 * flag is fixed at construction and passed on to that op.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.operations.LoadXmlOp;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

/**
 *  Imports a layering into an existing runtime
 */
public class ImportDiagramAction extends DiagramAction {

  final boolean merge;

  ImportDiagramAction(DiagramSelectorWindowlet windowlet, boolean merge) {
    super(windowlet, windowlet.browser.getApplication().getActionFactory().createAction("Import...", null));
    this.merge = merge;
  }

  @Override
  void runOn(LayeringRuntime rtm) {
    // The chooser is shared with export, so its mode is reset before every use.
    windowlet.importExportChooser.setSaveMode(false);
    File file = windowlet.importExportChooser.chooseFile(windowlet.browser.getApplication().getFrame(), "Import diagrams from XML");
    if (file != null) {
      FileInputStream in = null;
      try {
        in = new FileInputStream(file);
        SAXBuilder builder = new SAXBuilder();
        // external entities and DTDs are not resolved when reading the imported file
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = builder.build(in);
        // The op targets the selection target's layering runtime, while the update is issued on
        // the runtime passed in.
        rtm.update(new LoadXmlOp(windowlet.getSelectionTarget().getLayeringRuntime(), doc.getRootElement(), this.merge));
      } catch (Exception ex) {
        createDialog().showErrorWithDetail("An error occurred importing the architecture", ex);
      } finally {
        StreamUtils.closeQuietly(in);
      }
    }
  }
}

/*
 * Writes the current graph's layering as XML. A Layering of the controller's view model, built
 * with FesFactory.createSccDriven(), becomes one layering element holding a layer element per
 * layer index and a member element per node in that layer.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.graph.layering.FesFactory;
import com.miretra.foundation.graph.layering.Layering;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.io.codec.XmlWriter;
import com.miretra.widgets.controller.GraphController;
import com.miretra.widgets.export.TextExporter;

import java.io.OutputStream;

public class LayeringXmlExporter extends TextExporter {


  protected final PatternProvider patternProvider;

  protected final GraphController graphController;


  public LayeringXmlExporter(PatternProvider patternProvider, GraphController graphController) {
    super();
    this.patternProvider = patternProvider;
    this.graphController = graphController;
  }


  public String getName() {
    return "Layering as XML";
  }


  @Override
  public String getFileExtension() {
    return "xml";
  }


  @Override
  public void write(OutputStream ost) throws Exception {

    // create
    Layering layering = new Layering(graphController.getView().getModel(), FesFactory.createSccDriven());

    // iterate
    XmlWriter xw = new XmlWriter(ost);
    xw.startElement("layering");

    for (int i = 0; i < layering.layerCount(); i++) {

      // enter
      Layering.Layer layer = layering.layer(i);
      xw.startElement("layer");
      xw.attribute("index", i);

      for (int m = 0; m < layer.size(); m++) {

        xw.startElement("member");
        // Each layer entry's data is cast to HierarchyNode, so the model's nodes must carry
        // HierarchyNode data.
        HierarchyNode node = (HierarchyNode)layer.node(m).data;

        // Each member gets exactly one attribute: the pattern when the provider has one, otherwise
        // the node's path string.
        String pattern = patternProvider.getPatternFor(node);
        if (pattern != null) {
          xw.attribute("pattern", pattern);
        } else {
          xw.attribute("name", node.getPathString(true));
        }

        xw.endElement("member");

      }

      xw.endElement("layer");

    }

    xw.endElement("layering");

  }


}

package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.cluster.RelationBuilder;
import com.miretra.foundation.layering.runtime.RuntimeEdge;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.composition.GraphEdgeViewerWindowlet;
import com.miretra.seaview.browser.windowlets.diagrams.DiagramSelection;

import org.jdom2.Element;

/**
 * Shows the edges of the codemap diagram for its owning windowlet. resolveModel builds a
 * RelationBuilder from the single selected runtime edge and returns null for any request that is
 * not a diagram selection.
 */
class CodemapPAEdgeViewerWindowlet extends GraphEdgeViewerWindowlet {

  CodemapPAEdgeViewerWindowlet(CodemapPADiagramViewerWindowlet owner, RegionalController controller, Element node) {
    super(controller, node);
    this.owner = owner;
  }

  @Override
  protected RelationBuilder resolveModel(GraphRequest s) {
    if (s instanceof DiagramSelection) {
      DiagramSelection runtimeEdgeSelection = (DiagramSelection) s;
      // The selection's sole cell must be a RuntimeEdge, or the cast fails.
      return new RelationBuilder((RuntimeEdge) runtimeEdgeSelection.getSoleCell(), false);
    }
    return null;
  }

  @Override
  protected String optionsKey() {
    // Viewer options are saved under a key named after the owning diagram windowlet.
    return "CodemapPADiagramViewerWindowlet.edgeViewer";
  }

  @Override
  protected String getDefaultTitle() {
    // An empty default title leaves the viewer without a caption of its own.
    return "";
  }

  final CodemapPADiagramViewerWindowlet owner;

}

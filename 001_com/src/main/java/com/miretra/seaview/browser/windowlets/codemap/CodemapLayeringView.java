/*
 * Carries a graph request for one node together with the diagram root and the layer items it
 * shows; the layers are also handed to the base request, and the root and layers are kept for the
 * getters.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.seaview.browser.GraphRequest;

public class CodemapLayeringView extends GraphRequest {

  private final Diagram root;
  private final LayeringItem[] layers;

  public CodemapLayeringView(Object source, HiNode node, Diagram root, LayeringItem[] layers) {
    super(source, node, null, layers);
    this.root = root;
    this.layers = layers;
  }

  public Diagram getRoot() {
    return root;
  }

  public LayeringItem[] getLayers() {
    return layers;
  }

}

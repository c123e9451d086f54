/*
 * Subtype of CodemapLayerEvent whose constructors pass an optional nodes array straight to the
 * parent, so its accessors behave unchanged.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringElement;

public class CodemapNodeEvent extends CodemapLayerEvent {

  public CodemapNodeEvent(Object source, Grid layering) {
    this(source, layering, null);
  }

  public CodemapNodeEvent(
    Object source, Grid layering, LayeringElement[] nodes
    ) {

    super(source, layering, nodes);
  }

}

/*
 * Subtype of CodemapLayerEvent whose constructors pass an optional links array straight to the
 * parent, so its accessors behave unchanged.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringElement;

public class CodemapLinkEvent extends CodemapLayerEvent {

  public CodemapLinkEvent(Object source, Grid layering) {
    this(source, layering, null);
  }

  public CodemapLinkEvent(
    Object source, Grid layering, LayeringElement[] links
    ) {

    super(source, layering, links);
  }

}

/*
 * Graph request that also carries a layering cell; it always passes null as the superclass's
 * second argument.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.seaview.browser.GraphRequest;

public class LayerNodeItem extends GraphRequest {

  public final LayeringCell cell;

  public LayerNodeItem(Object source, LayeringCell cell) {
    super(source, null);
    this.cell = cell;
  }
}

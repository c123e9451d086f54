/*
 * Request with only a source set, broadcast to signal an empty selection.
 */
package com.miretra.seaview.browser.windowlets.general;

import com.miretra.seaview.browser.GraphRequest;

public class BlankSelectionEvent extends GraphRequest {
  public BlankSelectionEvent(Object source) {
    super(source, null, null, null);
  }
}

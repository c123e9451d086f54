/*
 * GraphRequest carrying only its source; the other three constructor arguments are null.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.GraphRequest;

public abstract class CodemapEventBase extends GraphRequest {

  public CodemapEventBase(Object source) {
    super(source, null, null, null);
  }

}

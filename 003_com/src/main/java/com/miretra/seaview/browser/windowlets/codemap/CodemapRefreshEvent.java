/*
 * Requests a codemap refresh, for example after view changes that produced none.
 */
package com.miretra.seaview.browser.windowlets.codemap;

public class CodemapRefreshEvent extends CodemapEventBase {

  public CodemapRefreshEvent(Object source) {
    super(source);
  }

}

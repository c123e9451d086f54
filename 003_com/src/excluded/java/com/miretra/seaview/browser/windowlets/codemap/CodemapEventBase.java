package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.BrowserEvent;

/**
 * Base for codemap events that carry no node or selection payload.
 */
public abstract class CodemapEventBase extends BrowserEvent {

  public CodemapEventBase(Object source) {
    super(source, null, null, null);
  }

}

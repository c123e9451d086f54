package com.miretra.seaview.browser.windowlets.codemap;

/**
 * A CodemapSelectionEvent subtype that only passes its source to the parent constructor.
 */
public class WrappedItem extends CodemapSelectionEvent {

  public WrappedItem(Object source) {
    super(source);
  }

}

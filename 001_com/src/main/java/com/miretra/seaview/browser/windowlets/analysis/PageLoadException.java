package com.miretra.seaview.browser.windowlets.analysis;

/**
 * A page of the summary windowlet could not be loaded.
 */
public class PageLoadException extends RuntimeException {

  public PageLoadException() {
    super();
  }
}

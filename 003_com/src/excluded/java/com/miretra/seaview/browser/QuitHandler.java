package com.miretra.seaview.browser;

/**
 * Forwards a quit request to the {@link ProjectBrowser}.
 */
public class QuitHandler {

  ProjectBrowser host = null;

  public QuitHandler(ProjectBrowser host) {
    this.host = host;
  }

  /**
   * Quit goes through confirmExit rather than ending the program directly.
   */
  public void quit() {
    host.confirmExit();
  }

}

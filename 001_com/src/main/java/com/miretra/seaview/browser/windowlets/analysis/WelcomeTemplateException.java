package com.miretra.seaview.browser.windowlets.analysis;

/**
 * The welcome page template (conf/welcome-jfx.xsl) could not be found or read.
 */
public class WelcomeTemplateException extends PageLoadException {

  public WelcomeTemplateException() {
    super();
  }
}

package com.miretra.seaview.browser.windowlets.analysis;

class ClickTask implements Runnable {
  final LinkClickHandler handler;
  private final String href;

  ClickTask(LinkClickHandler linkClickHandler, String href) {
    this.handler = linkClickHandler;
    this.href = href;
  }

  @Override
  public void run() {
	  // the welcome browser's dispatch of link commands, on the controller it holds
	  WelcomeBrowser.handleCommand(href);
  }
}

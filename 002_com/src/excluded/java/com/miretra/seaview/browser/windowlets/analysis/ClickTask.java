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
	  // A new dispatcher is created on each click, so it reads the settings at that moment.
	  CommandDispatcher dispatcher = new CommandDispatcher();
	  dispatcher.dispatch(href);
  }
}

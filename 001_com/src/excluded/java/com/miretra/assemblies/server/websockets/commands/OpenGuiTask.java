package com.miretra.assemblies.server.websockets.commands;

import com.miretra.seaview.browser.BrowserController;

import java.io.File;

class OpenGuiTask implements Runnable {
  final BrowserController controller;
  final OpenS101GuiCommand command;

  OpenGuiTask(OpenS101GuiCommand command, BrowserController controller) {
    this.command = command;
    this.controller = controller;
  }

  @Override
  public void run() {
    controller.getContext().getFrame().setVisible(true);
    BrowserController.forMode(command.mode).open(new File(command.hspFile));
  }
}

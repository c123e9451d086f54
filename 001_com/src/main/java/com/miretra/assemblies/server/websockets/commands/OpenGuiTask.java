/*
 * Runnable that shows the application frame, then opens the command's file.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.brivimex.api.commands.OpenS101GuiCommand;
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
    controller.getApplication().getFrame().setVisible(true);
    // The file opens through the controller that forMode returns for the command's mode; the
    // controller field only supplies the frame.
    BrowserController.forMode(command.getMode()).openFile(new File(command.getHspFile()));
  }
}

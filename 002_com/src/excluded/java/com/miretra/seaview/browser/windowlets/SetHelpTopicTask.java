/*
 * A cancellable task that sets a ContextHelpDialog's help viewer to one topic; ContextHelpDialog
 * runs it through invokeAndWait when a topic is requested off the event dispatch thread. Failures
 * are logged only as info, with the topic.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.cancel.CancellableThread;

class SetHelpTopicTask extends CancellableThread {

  final ContextHelpDialog dialog;
  private final String topic;

  SetHelpTopicTask(ContextHelpDialog contextHelpDialog, String topic) {
    this.dialog = contextHelpDialog;
    this.topic = topic;
  }

  @Override
  public void execute() {
    try {
      dialog.helpViewer.setCurrentID(topic);
    }
    catch (Exception e) {
      HeadwayLogger.info("Error showing help topic for " + topic);
    }
  }

}

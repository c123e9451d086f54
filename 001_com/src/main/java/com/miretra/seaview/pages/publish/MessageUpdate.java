/*
 * Appends one log line to the publish dialog's list and scrolls to it; PublishDialog.logLine
 * queues it on the Swing event thread.
 */
package com.miretra.seaview.pages.publish;

class MessageUpdate implements Runnable {

  final String msg;
  final PublishDialog owner;

  MessageUpdate(PublishDialog scriptRunner, String msg) {
    owner = scriptRunner;
    this.msg = msg;
  }

  @Override
  public void run() {
    owner.listModel.addElement(msg);
    owner.list.ensureIndexIsVisible(owner.listModel.size() - 1);
  }
}

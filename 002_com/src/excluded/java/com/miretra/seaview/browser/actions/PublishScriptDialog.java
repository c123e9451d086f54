/*
 * Settings dialog that hosts a publish script panel. When hidden, it clears its value, makes the
 * panel release its parsed script, and drops its own reference to the panel.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.widgets.wizard.SettingsDialog;

import javax.swing.JFrame;

class PublishScriptDialog extends SettingsDialog {

  final PublishScriptAction action;

  private PublishScriptPanel panel;

  public PublishScriptDialog(PublishScriptAction action, JFrame owner, PublishScriptPanel content) {
    super(owner, content);
    this.action = action;
    panel = content;
  }

  @Override
  public void setVisible(boolean b) {
    
    super.setVisible(b);
    
    if (!b) {
      clearValue();
      panel.release();
      panel = null;
    }
    
  }

}

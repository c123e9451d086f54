/*
 * Forwards a file chooser's approve action to the owner of the deferred panel, which then advances
 * or finishes the wizard through onOk().
 */
package com.miretra.widgets.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeferredChooserActionListener implements ActionListener {

 final DeferredFileChooserPanel owner;

 DeferredChooserActionListener(DeferredFileChooserPanel owner) {
   this.owner = owner;
 }

 @Override
 public void actionPerformed(ActionEvent evt) {
   // Only the command a JFileChooser fires when a file is approved reaches onOk(). Any other
   // command, such as a cancel, is ignored.
   if ("ApproveSelection".equals(evt.getActionCommand()))
     owner.owner.onOk();
 }

 
}

/*
 * Calls onOk() on the owner of the wrapped FileChooserPanel when its JFileChooser reports an
 * approved selection.
 */
package com.miretra.widgets.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileChooserActionListener implements ActionListener {

 final FileChooserPanel owner;

 FileChooserActionListener(FileChooserPanel owner) {
   this.owner = owner;
 }

 @Override
 public void actionPerformed(ActionEvent evt) {
   // Compares against the chooser's approve command, so cancel and other commands do nothing.
   if ("ApproveSelection".equals(evt.getActionCommand()))
     owner.owner.onOk();
 }

 
}

/*
 * Swing action that copies the current contents of a shared StringBuilder to the system clipboard
 * each time it fires.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CopyClipboardAction extends AbstractAction {

   /**
    * The text is read only when the action fires, so anything appended after construction is
    * included.
    */
   final StringBuilder text;
   final AboutLicensePanel owner;

   CopyClipboardAction(AboutLicensePanel owner, String label, StringBuilder text2) {
      super(label);

      this.owner = owner;
      this.text = text2;
   }

   public void actionPerformed(ActionEvent e) {
      Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      StringSelection stringSelection = new StringSelection(this.text.toString());
      // The selection is registered as its own clipboard owner.
      systemClipboard.setContents(stringSelection, stringSelection);
   }

}

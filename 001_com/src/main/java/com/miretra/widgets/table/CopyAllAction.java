/*
 * Copies the text dump of the panel's item groups to the system clipboard and tells the user
 * whether it worked.
 */
package com.miretra.widgets.table;

import com.miretra.logging.HeadwayLogger;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class CopyAllAction extends AbstractAction {

  final CategoryPanel owner;
  
  CopyAllAction(CategoryPanel issuePanel_) {
    super("Copy all");
    this.owner = issuePanel_;
  }
  
  public void actionPerformed(ActionEvent e_) {
    // With no groups loaded, the action has no effect.
    if (this.owner.issues != null) {
      try {
        // write the issues into memory and wrap them as a string selection
        ByteArrayOutputStream testString = new ByteArrayOutputStream();
        // PrintStream and ByteArrayOutputStream.toString both use the platform default charset, so
        // the text round-trips unchanged.
        this.owner.issues.dump(new PrintStream(testString));
        StringSelection contents= new StringSelection(testString.toString());

        // copy the selection to the clip board
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, null);

        JOptionPane.showMessageDialog(
          this.owner.table,
          "The issues data has been copied to your clipboard",
          "Copy",
          JOptionPane.INFORMATION_MESSAGE);
      }
      catch (Exception e2) {
        // Any failure while dumping or while reaching the clipboard lands here; it is shown to the
        // user and also logged.
        JOptionPane.showMessageDialog(
          this.owner.table,
          "Error copying model to clipboard\n\n " + e2.toString(),
          "Error",
          JOptionPane.ERROR_MESSAGE);

        HeadwayLogger.logStackTrace(e2);
      }
    }
  }
  
  
}

/*
 * A wizard page that embeds a JFileChooser with its own buttons hidden. Any chooser property
 * change re-checks validity, and approving a selection in the chooser asks the owning model to
 * accept the wizard. The page is valid only while a file is selected.
 */
package com.miretra.widgets.panel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;

public abstract class FileChooserPanel2 extends ValidatedPanel {
  protected final JFileChooser chooser;

  public FileChooserPanel2(JFileChooser chooser) {
    setLayout(new BorderLayout());
    setBorder(null);
    this.chooser = chooser;

    // The dialog supplies OK and Cancel, so the chooser's own buttons would duplicate them.
    chooser.setControlButtonsAreShown(false);
    add(chooser, BorderLayout.CENTER);

    chooser.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        // Reacts to every property change, not only selection changes.
        refreshValidity();
      }
    });

    chooser.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The action command is compared with the literal "ApproveSelection", the value of
        // JFileChooser.APPROVE_SELECTION. This requires model to be set before the user approves.
        if ("ApproveSelection".equals(e.getActionCommand()))
          model.accept();
      }
    });
  }

  public File getSelectedFile() {
    return chooser.getSelectedFile();
  }

  public void setSelectedFile(File f) {
    chooser.setSelectedFile(f);
  }

  // ----------- abstracts ----------------------------

  public String getError() {
    File f = getSelectedFile();
    if (f == null)
      return "Please select a valid file";

    return null;
  }

  /**
   * Empty, so a binding never changes the selected file.
   */
  public void update(Object binding) {
  }
}

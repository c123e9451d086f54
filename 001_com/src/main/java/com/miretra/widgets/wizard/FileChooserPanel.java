package com.miretra.widgets.wizard;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Wraps a supplied JFileChooser without its own buttons; approving a file finishes the wizard.
 */
public abstract class FileChooserPanel extends WizardPanel {


  protected final JFileChooser chooser;


  public FileChooserPanel(JFileChooser chooser) {

    setLayout(new BorderLayout());
    // Cleared so the chooser fills the panel edge to edge.
    setBorder(null);

    this.chooser = chooser;

    // The wizard's buttons replace the chooser's own approve and cancel buttons.
    chooser.setControlButtonsAreShown(false);
    add(chooser, BorderLayout.CENTER);

    // Any chooser property change, including selection, rechecks validity.
    chooser.addPropertyChangeListener(new FileChooserPropertyListener(this));

    // Double click or Enter on a file approves and leads to finish().
    chooser.addActionListener(new FileChooserActionListener(this));

  }


  public File getSelectedFile() {
    return chooser.getSelectedFile();
  }


  public void setSelectedFile(File file) {
    chooser.setSelectedFile(file);
  }


  /**
   * Valid only while a file is selected.
   */
  @Override
  public String checkSettings() {

    return getSelectedFile() == null ? "Please select a valid file" : null;

  }


  /**
   * Does nothing.
   */

  @Override
  public void init(Object data) {
    // does nothing
  }


}

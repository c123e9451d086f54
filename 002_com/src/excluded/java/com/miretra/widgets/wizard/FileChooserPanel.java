package com.miretra.widgets.wizard;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * A wrapper around <code>JFileChooser</code> presenting it as a wizard page.
 * Any property change on the chooser refreshes the page, and an approved
 * selection invokes the owner's <code>onOk()</code>.
 */
public abstract class FileChooserPanel extends WizardPage {

  /**
   * Reference to the chooser.
   */
  protected final JFileChooser chooser;

  /**
   * The chooser's own buttons are hidden; the wizard's buttons are used instead.
   */
  public FileChooserPanel(JFileChooser chooser) {
    setLayout(new BorderLayout());
    setBorder(null);

    this.chooser = chooser;
    chooser.setControlButtonsAreShown(false);
    add(chooser, BorderLayout.CENTER);

    // Any property change, such as a change of selection, refreshes the page, so the wizard
    // buttons follow the chosen file.
    chooser.addPropertyChangeListener(new FileChooserPropertyListener(
        this));
    chooser.addActionListener(new FileChooserActionListener(this));
  }

  public File getSelectedFile() {
    return chooser.getSelectedFile();
  }

  public void setSelectedFile(File file) {
    chooser.setSelectedFile(file);
  }

  /**
   * Return null if a file has been selected.
   */
  @Override
  public String getError() {
    // The page is complete once any file is selected; whether it exists is not checked.
    return getSelectedFile() == null ? "Please select a valid file" : null;
  }

  /**
   * Does nothing.
   */
  @Override
  public void setData(Object data) {
  }

}

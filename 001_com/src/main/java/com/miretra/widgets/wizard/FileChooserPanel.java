package com.miretra.widgets.wizard;

import com.miretra.widgets.application.ChooserBinder;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Wraps a supplied JFileChooser without its own buttons; approving a file finishes the wizard.
 */
public abstract class FileChooserPanel extends WizardPanel {


  protected final JFileChooser chooser;

  /** The chooser's own name field, where a path can be typed; null when its look has none */
  private final JTextField nameField;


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

    // a path typed into the chooser's name field is checked as a selection is
    nameField = ChooserBinder.findNameField(chooser);
    if (nameField != null)
      nameField.getDocument().addDocumentListener(new DocumentListener() {
        public void insertUpdate(DocumentEvent e) { checkValidity(); }
        public void removeUpdate(DocumentEvent e) { checkValidity(); }
        public void changedUpdate(DocumentEvent e) { checkValidity(); }
      });

  }


  public File getSelectedFile() {
    // a typed name is the file it names (in the folder shown, unless it is a full path)
    String typed = nameField == null ? "" : nameField.getText().trim();
    if (typed.length() == 0)
      return chooser.getSelectedFile();
    return new File(typed).isAbsolute() ? new File(typed) : new File(chooser.getCurrentDirectory(), typed);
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

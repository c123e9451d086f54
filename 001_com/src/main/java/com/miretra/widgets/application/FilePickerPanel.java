/*
 * Shows an editable path beside a browse button. A click makes the typed path the ChooserBinder's
 * selected file, runs its open dialog and writes any chosen absolute path back into the field.
 * Every change to the field's text, whether typed or set in code, reaches the registered
 * ChangeListeners unless events are suppressed. The field starts from the binder's remembered
 * selected file.
 */
package com.miretra.widgets.application;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 *
 * Panel containing a text field and a browse button, which pops up a file picker dialog when clicked,
 * then updates the text box with the resulting filename.
 *
 */

public class FilePickerPanel extends JPanel implements DocumentListener {

  protected final ChooserBinder picker;
  protected final JTextField pathField;
  protected final JButton browseButton;

  private final List listeners = new ArrayList();

  private String dialogTitle = null;
  /**
   * While true, fireChange drops events outright; they are not queued for later.
   */
  private boolean suppressEvents = false;

  public FilePickerPanel(ChooserBinder picker) {

    super(new GridLayout(1, 1));

    this.picker = picker;
    pathField = new JTextField(40);

    browseButton = new JButton("...");

    browseButton.addActionListener(new BrowseButtonListener(this));

    browseButton.setMaximumSize(browseButton.getPreferredSize());
    browseButton.setMinimumSize(browseButton.getPreferredSize());

    // Both sizes take the button's preferred height, so the field lines up with the button in the
    // box, while its width may range from 100 to 1000.
    pathField.setMaximumSize(new Dimension(1000, browseButton.getPreferredSize().height));
    pathField.setMinimumSize(new Dimension(100, browseButton.getPreferredSize().height		));


    Box outer = Box.createHorizontalBox();
    outer.add(pathField);
    outer.add(Box.createHorizontalStrut(10));
    outer.add(browseButton);

    add(outer);

    // Registered before the field is first filled, while the listener list is still empty, so the
    // initial text notifies no one.
    pathField.getDocument().addDocumentListener(this);

    updateFromPicker();

  }


  public void updateFromPicker() {
    // With no selected file in the binder, the field keeps its current text.
    if (picker.getSelectedFile() != null)
      pathField.setText(picker.getSelectedFile().getAbsolutePath());
  }

  public void addChangeListener(ChangeListener l) {
    listeners.add(l);
  }

  public void fireChange() {
    if (suppressEvents)
      return;
    ChangeEvent e = new ChangeEvent(this);
    for (int i = 0; i < listeners.size(); i++)
      ((ChangeListener) listeners.get(i)).stateChanged(e);
  }

  protected void browse() {

    File selected = null;

    try {
      // The typed text, even an empty one, becomes the binder's selected file so the dialog opens
      // on it; configureChooser drops it again if no such file exists.
      selected = new File(pathField.getText());
      picker.setSelectedFile(selected);
    } catch (Exception e) {
      //bad filename, ignore it; the picker can be used to choose a new one.
    }

    File retval = picker.chooseFile(browseButton, dialogTitle);
    // On Cancel the dialog returns null, and the field keeps its text.
    if (retval != null)
      pathField.setText(retval.getAbsolutePath());
  }

  public final void setDialogTitle(String title) {
    dialogTitle = title;
  }

  public final ChooserBinder getPicker() {
    return picker;
  }

  public void setPath(String path) {
    pathField.setText(path);
  }

  public final File getPath() {

    File path = null;

    try {

      // Text that is empty or only whitespace gives a null path.
      String t = pathField.getText().trim();

      if (t.length() > 0) {
        path = new File(t);
      }
    } catch (Exception e) {
      //couldn't get file from field
      path = null;
    }

    return path;
  }

  @Override
  public final void setEnabled(boolean enabled) {
    browseButton.setEnabled(enabled);
    pathField.setEnabled(enabled);
  }

  /**
   * Only the button's state is reported; setEnabled always sets the field to match it.
   */
  @Override
  public final boolean isEnabled() {
    return browseButton.isEnabled();
  }

  @Override
  public void changedUpdate(DocumentEvent e) {

    fireChange();

  }

  @Override
  public void insertUpdate(DocumentEvent e) {

    fireChange();
  }

  @Override
  public void removeUpdate(DocumentEvent e) {

    fireChange();

  }

  public void setSuppressEvents(boolean supp) {

    suppressEvents = supp;

  }

}

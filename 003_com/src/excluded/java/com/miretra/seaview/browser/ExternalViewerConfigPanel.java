/*
 * Builds a settings form for an external source viewer. The form has an executable path, picked
 * through a file-chooser field, and an arguments string, and both are pre-filled from the given
 * Options. accepts() rejects the input with a message box unless the arguments contain the file
 * token. Otherwise it writes the chosen path, if any, and the trimmed arguments back to the same
 * Options under the CommandLineViewer keys. Nothing is stored before accepts() succeeds.
 */
package com.miretra.seaview.browser;

import com.miretra.common.prefs.Options;
import com.miretra.brands.Branding;
import com.miretra.widgets.panel.ValidatedPanel;
import com.miretra.widgets.ui.FileChooserField;
import com.miretra.widgets.ui.FilePicker;
import com.miretra.widgets.ui.FilePickerFactory;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.Box;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class ExternalViewerConfigPanel
  extends ValidatedPanel {

  private final ProjectBrowser context;
  private final FileChooserField viewerFileChooser;
  private final JTextField argumentsField;
  private final Options settings;


  public ExternalViewerConfigPanel(ProjectBrowser context, Options settings) {
    super();

    this.context = context;
    this.settings = settings;

    // The picker allows plain files only. When a path was saved before, it opens on that file and
    // its folder; any exception while doing so is swallowed, so a bad stored path just leaves the
    // picker at its default.
    FilePicker dialog = FilePickerFactory.getInstance().createPicker();
    dialog.setSelectionMode(JFileChooser.FILES_ONLY);
    String oldPath = settings.get(CommandLineViewer.cmdlinePathKey);
    if (oldPath != null) {
      try {
        File file = new File(oldPath);
        dialog.setSelectedFile(file);
        dialog.setCurrentDirectory(file.getParentFile());
      } catch (Exception ignored) {
      }
    }
    viewerFileChooser = new FileChooserField(dialog);
    viewerFileChooser.setTitle("Please select the viewer application");

    String oldArgs = settings.get(CommandLineViewer.cmdlineArgsKey);
    // With no saved arguments, the field starts as the file token, then " -line ", then the line
    // token, which gives a first-time user a line-number template.
    if (oldArgs == null) {
      oldArgs = CommandLineViewer.fileToken + " -line " + CommandLineViewer.lineToken;
    }
    argumentsField = new JTextField(oldArgs);

    String help =
      "<html>Variables: <br>" +
        "<code>%FILE%</code> - resolves to the file to be displayed (required)<br>" +
        "<code>%LINE%</code> - resolves to the line to which to navigate (optional)";

    Box box = Box.createVerticalBox();
    addRow(box, new Object[]{labelledPanel(viewerFileChooser, "Viewer application:")}, 20);
    addRow(box, new Object[]{labelledPanel(argumentsField, "Viewer arguments:")}, 10);
    addRow(box, new Object[]{help}, 0);

    // Putting the box at NORTH of a BorderLayout keeps the rows at their preferred height instead
    // of stretching them with the dialog.
    setLayout(new BorderLayout());
    add(box, BorderLayout.NORTH);
  }


  @Override
  public String getTitle() {
    return "Configure external source viewer";
  }


  @Override
  public String getMessage() {
    return "By default, " + Branding.getBrand().getAppName() + " displays source files in an internal viewer. " +
      "However, you can also tell it to use an external viewer of your choice - just specify the path to " +
      "your executable or script plus command line arguments in the text fields below.<br><br>" +
      "<b>Tip:</b><br>" +
      "We recommend you use an external viewer (such as JEdit or Notepad++) that supports rerouting invocations to an " +
      "existing instance, tabbed source panes and line number switches.";
  }


  @Override
  public void update(Object input) {
  }


  @Override
  public String getError() {
    // Only the file token is checked, because the help text marks the line token optional; an
    // arguments string holding just the line token fails.
    return !argumentsField.getText().trim().contains(CommandLineViewer.fileToken) ?
      "The arguments string must include %FILE%." : null;
  }


  @Override
  public boolean accepts(Object input) {
    // Validation runs first. On an error the message appears in an information dialog, false is
    // returned, and no setting is touched.
    String error = getError();
    if (error != null) {
      JOptionPane.showMessageDialog(this, error, Branding.getBrand().getAppName(), JOptionPane.INFORMATION_MESSAGE);
      return false;
    }

    // An empty chooser keeps whatever path was stored before, while the arguments are always
    // overwritten.
    if (viewerFileChooser.getFile() != null) {
      settings.set(CommandLineViewer.cmdlinePathKey, viewerFileChooser.getFile().getAbsolutePath());
    }
    settings.set(CommandLineViewer.cmdlineArgsKey, argumentsField.getText().trim());
    return true;
  }


  public void onDialogClosed() {
  }

}

/*
 * Settings panel that collects a target repository, an XML script file, per-snapshot memory and
 * heap limits and a simulate flag, then starts a publish job with them. Changes from the file
 * picker and the repository chooser arrive through stateChanged. It parses the chosen file into a
 * snapshot script, shows the script's summary or an error in the status label, and notifies
 * listeners so getError can be checked again. apply remembers the script path in the publisher
 * preferences, opens the repository and starts the job. The hosting dialog calls release when it
 * is hidden.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryLocation;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.pages.publish.PublishJob2;
import com.miretra.seaview.pages.publish.SnapshotFile;
import com.miretra.seaview.repositories.RepositoryChooserPanel;
import com.miretra.util.AppException;
import com.miretra.widgets.dialogs.FilePickerPanel;
import com.miretra.widgets.dialogs.MessageDialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PublishScriptPanel extends com.miretra.widgets.wizard.SettingsPanel implements ChangeListener {

  private final BrowserController controller;

  private final RepositoryChooserPanel repositoryChooser;

  private final FilePickerPanel scriptFile;

  private final JLabel statusLabel;

  private final JCheckBox simulateBox;

  private final JSpinner memorySpinner;

  private final JSpinner heapSpinner;

  private final com.miretra.util.properties.Options options;

  /**
   * Parsed form of the chosen script file; null while no valid file is selected, which getError
   * reports as an error.
   */
  private SnapshotFile script;

  public PublishScriptPanel(final BrowserController controller) {

    this.controller = controller;

    repositoryChooser = new RepositoryChooserPanel(controller.getProjectAdapter(), controller.getWorkspace().getActions().get("repository-new")
        .getAction());

    com.miretra.widgets.dialogs.FileChooser main = com.miretra.widgets.dialogs.FilePickerFactory.getInstance().newPicker();
    main.setFileSelectionMode(JFileChooser.FILES_ONLY);

    // Preferences node used both here and in apply: it holds the last script path and supplies the
    // publish key passed to the job.
    options = controller.getApplication().getPreferences().getNode("publisher");

    String prev = options.getString("last-script");

    // A stored path preselects that file and opens the chooser in its folder; any failure is
    // ignored, so the picker simply starts without a selection.
    if (prev != null) {
      try {
        File f = new File(prev);
        main.setSelectedFile(f);
        main.setCurrentDirectory(f.getParentFile());
      } catch (Exception ex) {
      }
    }

    scriptFile = new FilePickerPanel(main);
    scriptFile.setTitle("Please select the XML script file");

    statusLabel = new JLabel();

    // Memory is in megabytes: it starts at 256, steps by 64 and cannot go below 64.
    memorySpinner = new JSpinner(new SpinnerNumberModel(256, 64, Integer.MAX_VALUE, 64));
    memorySpinner.setMaximumSize(new Dimension(30, memorySpinner.getPreferredSize().height));
    // Narrows the text field when the spinner uses a default editor; for any other editor the cast
    // fails and is ignored, leaving the size unchanged.
    try {

      JTextField edit = ((JSpinner.DefaultEditor) memorySpinner.getEditor()).getTextField();
      edit.setMaximumSize(new Dimension(20, edit.getPreferredSize().height));
      edit.setPreferredSize(edit.getMaximumSize());
      edit.setColumns(7);

    } catch (Exception ex) {
    }

    // Heap uses the same range and step as memory, but starts at 512 and is labelled in kilobytes.
    heapSpinner = new JSpinner(new SpinnerNumberModel(512, 64, Integer.MAX_VALUE, 64));
    heapSpinner.setMaximumSize(new Dimension(30, heapSpinner.getPreferredSize().height));
    try {

      JTextField edit = ((JSpinner.DefaultEditor) heapSpinner.getEditor()).getTextField();
      edit.setMaximumSize(new Dimension(20, edit.getPreferredSize().height));
      edit.setPreferredSize(edit.getMaximumSize());
      edit.setColumns(7);

    } catch (Exception ex) {
    }

    Box north = Box.createVerticalBox();

    addRow(north, new Object[] { createLabeledPanel(repositoryChooser, "Target repository:") }, 20);
    addRow(north, new Object[] { createLabeledPanel(scriptFile, "Script file:") }, 5);
    addRow(north, new Object[] { statusLabel }, 30);
    addRow(north, new Object[] { "Max memory allocation (per snapshot publish): ", memorySpinner, " (MB)", null }, 20);
    addRow(north, new Object[] { "Max heap allocation (per snapshot publish): ", heapSpinner, " (KB)", null }, 20);

    simulateBox = new JCheckBox("Simulate only");

    Box south = Box.createVerticalBox();
    addRow(south, new Object[] { simulateBox, null }, 0);

    this.setLayout(new BorderLayout());

    this.add(north, BorderLayout.NORTH);
    this.add(south, BorderLayout.SOUTH);

    scriptFile.addChangeListener(this);
    repositoryChooser.addChangeListener(this);

    // Runs the state handler once, so a remembered script is parsed and the status label filled
    // before the panel is first shown.
    stateChanged(null);

  }

  /**
   * @see com.miretra.widgets.wizard.SettingsPanel#getTitle()
   */
  @Override
  public String getTitle() {
    return "Run publish script";
  }

  @Override
  public String getDescription() {
    return "Publish multiple snapshots as defined in an XML script file";
  }

  @Override
  public void load(Object target) {
  }

  @Override
  public String getError() {

    // The checks run in order, so only the first missing input is reported: repository, then
    // script, then memory; null means apply may proceed.
    if (repositoryChooser.getSelectedRepository() == null) return "Please select a valid repository";

    if (script == null) return "Please select a valid script file";

    // getMemoryMb returns -1 for values under 16 or an unreadable spinner, so both cases fail this
    // check.
    if (getMemoryMb() < 16) return "Please enter a sensible memory allocation";

    return null;

  }

  @Override
  public boolean apply(Object target) {

    // The path is stored before the repository is opened, so it is remembered even if opening
    // fails.
    options.setString("last-script", scriptFile.getFile().getAbsolutePath());

    com.miretra.seaview.Repository r = openRepository();

    // A null repository means opening failed and an error dialog was already shown, so apply
    // reports false.
    if (r != null) {

      // The job receives the parsed script, both limits, the frame as owner, the publish key read
      // from preferences and the simulate flag, and starts at once.
      new PublishJob2(controller.getApplication(), controller.getWorkspace().getProject(), r, script, getMemoryMb(), getHeapKb(), controller
          .getApplication().getFrame(), (String) options.get(com.miretra.seaview.pages.publish.PublishJob.PUBLISH_KEY_PROPERTY),
          simulateBox.isSelected()).start();

      return true;

    }

    return false;

  }

  /**
   * Builds the repository from the chosen location with the workspace context; any exception is
   * shown in an error dialog titled with this panel's title, and null is returned.
   */
  private com.miretra.seaview.Repository openRepository() {

    RepositoryLocation loc = repositoryChooser.getSelectedRepository();

    try {

      return loc.toRepository(controller.getWorkspace().getContext());

    } catch (Exception ex) {

      new MessageDialogs(getTitle(), controller.getApplication().getFrame()).showError("Error opening repository", ex);

      return null;

    }

  }

  public int getMemoryMb() {

    try {

      int val = (Integer) memorySpinner.getValue();

      // Values under 16 become -1 as an invalid marker; for example, 8 gives -1 while 64 gives 64.
      return val < 16 ? -1 : val;

    } catch (Exception ex) {

      return -1;

    }

  }

  public int getHeapKb() {

    try {

      int val = (Integer) heapSpinner.getValue();

      // Unlike memory, a heap value under 16 or an unreadable value falls back to 512 rather than
      // to an invalid marker.
      return val < 16 ? 512 : val;

    } catch (Exception ex) {
      return 512;
    }

  }

  /**
   * Clears the parsed script's data and drops it, so getError reports a missing script afterwards.
   */
  public void release() {
    if (script != null) script.clear();
    script = null;
  }

  @Override
  public void stateChanged(ChangeEvent e) {

    // A null event stands for the constructor's initial call; events from the repository chooser
    // skip the file check and only notify listeners.
    if (e == null || e.getSource() == scriptFile) {

      File f = scriptFile.getFile();

      // With no file chosen, the previous script is kept as it was.
      if (f != null) {

        if (f.exists()) {

          try {

            // Parsing can throw AppException, which clears the script and shows the message in
            // red.
            script = new SnapshotFile(controller.getWorkspace().getContext(), f);

            statusLabel.setText("<html><table><tr><td>Contents: </td><td>" + script.getSummaryHtml() + "</td></tr></table>");

          } catch (AppException ex) {

            statusLabel.setText("<html><font color=red>Invalid script file: " + ex);
            script = null;

          }

        } else {

          statusLabel.setText("<html><font color=red>Please select a valid script file");
          script = null;

        }

      }

    }

    // Fires on every call, so the dialog can check getError again after either picker changes.
    fireChanged();

  }

}

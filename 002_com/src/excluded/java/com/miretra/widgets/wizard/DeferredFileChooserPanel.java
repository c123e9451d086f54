/*
 * Wizard page that shows a loading pane with a message at first and builds its file chooser later.
 * On the first activate() it schedules a DeferredLoadTask on a java.util.Timer for 100 ms. That
 * task passes a DeferredLoadJob to EdtUtils.runOnEdt, and the job calls initChooser().
 * initChooser() applies the chooser settings, hides the chooser's buttons and wires the two
 * listeners before adding the chooser. Until then the chooser is null, so getSelectedFile()
 * returns null and getError() reports that no file is selected.
 */
package com.miretra.widgets.wizard;

import com.miretra.widgets.dialogs.ChooserSettings;
import com.miretra.widgets.dialogs.FilePickerFactory;
import com.miretra.widgets.loading.LoadingPane;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Timer;

import javax.swing.JFileChooser;

/**
 * Similar to <code>FileChooserPanel</code>, but the chooser is created
 * on a timer after the panel is first activated.
 */
public abstract class DeferredFileChooserPanel extends WizardPage {

  protected final ChooserSettings chooserHost;
  private final LoadingPane listPanel;
  protected JFileChooser chooser;

  public DeferredFileChooserPanel(ChooserSettings chooserHost) {
    this.chooserHost = chooserHost;

    setLayout(new BorderLayout());
    setBorder(null);

    listPanel = new LoadingPane(false);
    listPanel.setMessage("Initializing file list...");
    add(listPanel, BorderLayout.CENTER);
  }

  @Override
  public void activate() {
    // A null chooser means the load has not finished yet. Once the chooser exists, later
    // activations schedule nothing.
    if (chooser == null) {
      DeferredLoadTask task = new DeferredLoadTask(this);
      new Timer().schedule(task, 100);
    }
  }

  final void initChooser() {
    chooser = FilePickerFactory.getInstance().newFileChooser();

    chooserHost.apply(chooser);
    // The page's buttons replace the chooser's own buttons. An approved selection still reaches
    // the wizard through DeferredChooserActionListener.
    chooser.setControlButtonsAreShown(false);

    chooser
        .addPropertyChangeListener(new DeferredChooserPropertyListener(this));
    chooser.addActionListener(new DeferredChooserActionListener(this));

    listPanel.add(chooser, new Integer(1));
    listPanel.hideMessage();
  }

  @Override
  public boolean isValid(Object data) {
    return false;
  }

  @Override
  public String getDescription() {
    return null;
  }

  @Override
  public String getTitle() {
    return null;
  }

  public File getSelectedFile() {
    // Returns null while the chooser is not yet built.
    return chooser == null ? null : chooser.getSelectedFile();
  }

  public void setSelectedFile(File file) {
    // A non-null file that does not exist is not selected; the chooser settings are applied again
    // instead. A null file is passed on to clear the selection.
    if (chooser != null)
      if (file != null && !file.exists())
        chooserHost.apply(chooser);
      else
        chooser.setSelectedFile(file);
  }

  /**
   * Return null if a file has been selected.
   */
  @Override
  public String getError() {
    return getSelectedFile() == null ? "Please select a valid file" : null;
  }

  /**
   * Does nothing.
   */
  @Override
  public void setData(Object data) {
  }

}

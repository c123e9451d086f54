/*
 * Shows a loading message where a file chooser will go, and when the page is first loaded it
 * schedules the chooser's creation 100 ms later through a Timer that hands the work to Startup.run
 * as a Task. Once built, the chooser is configured by the given FilePicker, placed in the loading
 * pane and shown. Property changes on the chooser refresh the page's validity, and an approved
 * selection asks the owning dialog to accept. Until the chooser exists, getSelectedFile gives
 * null, so getError reports an error.
 */
package com.miretra.widgets.panel;

import com.miretra.core.tasks.Task;
import com.miretra.widgets.Startup;
import com.miretra.widgets.panes.LoadingPane;
import com.miretra.widgets.ui.FilePicker;
import com.miretra.widgets.ui.FilePickerFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFileChooser;

/**
 * Panel holding a file chooser, which is created shortly after the panel is
 * first loaded.
 */
public abstract class FileChooserPanel extends ValidatedPanel {

  private final FilePicker fileSource;
  private final LoadingPane listPanel;

  protected JFileChooser fileChooser;

  /**
   * Constructs the panel; the file chooser itself is created on load.
   */
  public FileChooserPanel(FilePicker fileSource) {
    this.fileSource = fileSource;
    setLayout(new BorderLayout());
    setBorder(null);

    listPanel = new LoadingPane(false);
    listPanel.setMessage("Initializing file list...");
    add(listPanel, BorderLayout.CENTER);
  }

  @Override
  public void onLoad() {
    // Only a load that finds no chooser yet schedules its creation; later loads do nothing.
    if (fileChooser == null) {
      TimerTask listAdder = new TimerTask() {
        @Override
        public void run() {
          Startup.run(new Task() {
            @Override
            protected void execute() throws Exception {
              createFileChooser();
            }
          });
        }
      };
      Timer timer = new Timer();
      timer.schedule(listAdder, 100);
    }
  }

  private void createFileChooser() {
    fileChooser = FilePickerFactory.getInstance().newChooser();
    fileSource.configureChooser(fileChooser);
    // The chooser's own buttons are hidden; approve commands still reach the ActionListener below.
    fileChooser.setControlButtonsAreShown(false);
    fileChooser.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        refreshValidity();
      }
    });
    fileChooser.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // On an approve command, model.accept() lets the owning dialog decide whether the page is
        // valid enough to finish.
        if ("ApproveSelection".equals(e.getActionCommand()))
          model.accept();
      }
    });
    // The chooser goes into the loading pane at layer 1, and showContent then swaps the loading
    // message for it.
    listPanel.add(fileChooser, new Integer(1));
    listPanel.showContent();
  }

  @Override
  public boolean accepts(Object value) {
    return false;
  }

  @Override
  public void update(Object value) {
  }

  @Override
  public String getMessage() {
    return null;
  }

  @Override
  public String getTitle() {
    return null;
  }

  public File getSelectedFile() {
    return fileChooser == null ? null : fileChooser.getSelectedFile();
  }

  public void setSelectedFile(File file) {
    if (fileChooser != null) {
      // A non-null file that does not exist is not selected; the FilePicker reconfigures the
      // chooser instead. A null file is passed straight to setSelectedFile.
      if (file != null && !file.exists()) {
        fileSource.configureChooser(fileChooser);
      } else {
        fileChooser.setSelectedFile(file);
      }
    }
  }

  @Override
  public String getError() {
    // A null selection, which includes the time before the chooser is built, gives the error text.
    // Any selected file gives no error.
    return getSelectedFile() == null ? "Please select a valid file" : null;
  }

}

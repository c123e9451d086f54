package com.miretra.widgets.wizard;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Timer;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.miretra.widgets.application.ChooserBinder;
import com.miretra.widgets.application.FileChooserFactory;
import com.miretra.widgets.panels.LoadingPanel;

/**
 * Chooser panel that doesn't build the JFileChooser until onShow() is
 * called. A loading message is shown in the meantime.
 */

public abstract class AsyncFileChooserPanel extends WizardPanel {


  /**
   * Applies the caller's settings to the chooser when it is built and again when a file is gone.
   */
  protected final ChooserBinder support;

  private final LoadingPanel loadingPanel;

  /**
   * Null until createChooser runs, so every use checks for null.
   */
  protected JFileChooser chooser;

  /**
   * The chooser's file name field, once the chooser is built: a name typed there is the selection.
   */
  private JTextField nameField;


  public AsyncFileChooserPanel(ChooserBinder support) {

    this.support = support;

    setLayout(new BorderLayout());
    setBorder(null);

    // A loading message shows until the chooser is added.
    loadingPanel = new LoadingPanel(false);
    loadingPanel.setMessage("Initializing file list...");

    add(loadingPanel, BorderLayout.CENTER);

  }


  /**
   * Overridden to create the JFileChooser lazily, after a short delay.
   */

  @Override
  public void onShow() {

    // The chooser is built only once; later shows do nothing here.
    if (chooser == null) {

      ChooserLoadTask task = new ChooserLoadTask(this);

      // The chooser is scheduled after 100 ms on a new Timer thread so this panel can paint first.
      new Timer().schedule(task, 100);

    }

  }


  /**
   * Creates the chooser and adds it to the loading panel.
   */

  final void createChooser() {

    // create the chooser and let the binder apply its settings

    chooser = FileChooserFactory.getInstance().newChooser();

    // Settings are applied before the listeners are attached.
    this.support.configureChooser(chooser);

    chooser.setControlButtonsAreShown(false);

    chooser.addPropertyChangeListener(new AsyncChooserPropertyListener(this));
    chooser.addActionListener(new AsyncChooserActionListener(this));

    // a name typed into the chooser's name field is checked as a selection is
    nameField = ChooserBinder.findNameField(chooser);
    if (nameField != null)
      nameField.getDocument().addDocumentListener(new DocumentListener() {
        public void insertUpdate(DocumentEvent e) { checkValidity(); }
        public void removeUpdate(DocumentEvent e) { checkValidity(); }
        public void changedUpdate(DocumentEvent e) { checkValidity(); }
      });

    // Added at layer 1 of the loading panel, then loading is marked done.
    loadingPanel.add(chooser, Integer.valueOf(1));
    loadingPanel.finishLoading();

  }


  /**
   * Always false, so committing this panel never succeeds unless a subclass overrides it.
   */
  @Override
  public boolean commitTo(Object c) {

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


  /**
   * Null while the chooser is still loading, which keeps checkSettings failing.
   */
  public File getSelectedFile() {

    if (chooser == null)
      return null;
    // a typed name is the file it names (in the folder shown, unless it is a full path)
    String typed = nameField == null ? "" : nameField.getText().trim();
    if (typed.length() == 0)
      return chooser.getSelectedFile();
    return new File(typed).isAbsolute() ? new File(typed) : new File(chooser.getCurrentDirectory(), typed);

  }


  /**
   * Ignored before the chooser exists.
   */
  public void setSelectedFile(File file) {

    // check if the file is still valid...

    if (chooser != null) {

      // For a missing file the binder's settings are reapplied instead of selecting it; null
      // clears the selection.
      if (file != null && !file.exists())
        support.configureChooser(chooser);

      else
        chooser.setSelectedFile(file);

    }

  }


  /**
   * Valid only once the chooser is built and has a selection.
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

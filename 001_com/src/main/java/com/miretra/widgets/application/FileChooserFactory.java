/*
 * Holds a starting directory and one lazily created JFileChooser, which every binder it creates
 * configures and shows. Each new ChooserBinder starts from the factory's directory. Binders that
 * remember a choice push that directory back through setCurrentDirectory, so binders created later
 * start there. createPickerWithOptions also loads a binder's last directory and file from a named
 * group of the factory's options.
 */
package com.miretra.widgets.application;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.properties.Options;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Factory for JFileChoosers.
 *
 */

public class FileChooserFactory {

  public FileChooserFactory() {
    try {
      File home = new File(System.getProperty("user.home"));
      setCurrentDirectory(home);
    } catch (Exception e) {
      HeadwayLogger.logStackTrace(e);
    }
  }

  private static FileChooserFactory instance;

  /**
   * Get the singleton instance of a FileChooserFactory.
   */
  public static FileChooserFactory getInstance() {
    if (instance == null)
      instance = new FileChooserFactory();
    return instance;
  }

  private Options options = new Options();

  private File currentDirectory = AppBase.getUserDirectory();

  public void setCurrentDirectory(File f) {
    // Null, or anything that is not an existing directory, is only logged, and the previous value
    // stays as the start.
    if (f != null && f.isDirectory()) {
      currentDirectory = f;
    } else {
      HeadwayLogger.info("Bad current directory '" + f + " passed to FilePickerFactory");
    }
  }

  public ChooserBinder createPicker() {
    ChooserBinder retval = new ChooserBinder(this);

    retval.setCurrentDirectory(currentDirectory);
    return retval;
  }

  public ChooserBinder createPickerWithOptions(String name) {
    ChooserBinder retval = createPicker();
    // With a null name no options are loaded, so the binder's options stay null and its choices
    // are never saved.
    if (name != null) { retval.loadLastLocation(options.getOptions(name)); }
    return retval;
  }


  private JFileChooser chooser;

  /**
   * Returns the shared chooser, creating it on first use.
   */
  public synchronized JFileChooser getChooser() {
    if (chooser == null)
      chooser = new JFileChooser();

    return chooser;
  }

  public JFileChooser newChooser() {
    return new JFileChooser();
  }

  public void setOptions(final Options options) {
    if (options == null)
      throw new IllegalArgumentException("FilePickerFactory: Options cannot be null");
    this.options = options;
  }

}

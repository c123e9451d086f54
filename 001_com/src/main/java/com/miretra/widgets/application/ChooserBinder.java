package com.miretra.widgets.application;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.HostUtils;
import com.miretra.util.io.FileSelector;
import com.miretra.util.properties.Options;
import com.miretra.widgets.DescribedFileFilter;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.FileChooserUI;
import javax.swing.text.AbstractDocument;

/**
 * A 'co-ordinating' class providing persistence services to JFileChoosers.
 * Stores and loads last selected directories etc.
 *
 */

public class ChooserBinder {

  /**
   * Field initializers have already run, so currentDirectory is null here and is always filled in
   * below; createPicker then replaces it with the factory's directory.
   */
  ChooserBinder(FileChooserFactory factory) {
    this.factory = factory;

    //clear any unratified hold over entries
    //which are no longer valid
    validateDirectories();

  }

  /**
   * Drops a remembered directory or file that no longer exists on disk. A missing directory also
   * discards the selected file, since that file was chosen inside it.
   */
  private void validateDirectories() {

    if (currentDirectory != null) {
      if (!currentDirectory.exists()) {
        currentDirectory = null;
        selectedFile = null;
      }
    }

    if (selectedFile != null) {
      if (!selectedFile.exists())
        selectedFile = null;
    }

    // The user directory is only a fallback. setCurrentDirectory does no checking, so the home
    // directory replaces it unless reading user.home throws (new File(null) throws
    // NullPointerException).
    if (currentDirectory == null) {

      //start from the application's user directory, then prefer the user's home directory.

      currentDirectory = AppBase.getUserDirectory();

      try {
        File home = new File(System.getProperty("user.home"));
        setCurrentDirectory(home);
      } catch (Exception e) {
        HeadwayLogger.logStackTrace(e);
      }

    }

  }

  private final FileChooserFactory factory;
  private final List filters = new ArrayList();
  private int selectionMode = javax.swing.JFileChooser.FILES_ONLY;
  private boolean acceptAllFilterUsed = false;

  private boolean multiSelectionEnabled = false;
  private boolean saveMode = false;
  /**
   * Whether the directory of a choice is kept for the next use, here and in the factory.
   */
  private boolean rememberDirectory = true;
  private String approveText = null;
  private File currentDirectory = null;
  private File selectedFile = null;
  private FileFilter fileFilter;
  private Options options;
  private String fileName;
  /**
   * Cached across configureChooser calls and read by the listeners. Null means the open-mode
   * button-state listeners are not installed.
   */
  JButton approveButton;
  private JButton cancelButton;

  /**
   * Puts the settings of the last use back to their first values before a new use. The current
   * directory and the selected file, which the binder remembers between uses, stay.
   */
  public void reset() {
    filters.clear();
    fileFilter = null;
    selectionMode = javax.swing.JFileChooser.FILES_ONLY;
    acceptAllFilterUsed = false;
    multiSelectionEnabled = false;
    saveMode = false;
    approveText = null;
    fileName = null;
  }

  public void setSelectionMode(int mode) {
    selectionMode = mode;
  }

  public int getSelectionMode() {
    return selectionMode;
  }

  public void setAcceptAllFilterUsed(boolean used) {
    acceptAllFilterUsed = used;
  }

  public void setMultiSelectionEnabled(boolean enabled) {
    multiSelectionEnabled = enabled;
  }

  public void setRememberDirectory(boolean remember) {
    this.rememberDirectory = remember;
  }

  public void setSaveMode(boolean b) {
    saveMode = b;
  }

  public void setApproveText(String text) {
    approveText = text;
  }

  public void setFileName(String name) {
    this.fileName = name;

  }

  public String getFileName() {
    return fileName;
  }

  public void clearFilters() {
    filters.clear();
  }

  public void addFilter(FileFilter filter) {
    filters.add(filter);
    if (filters.size() == 1)
      setFileFilter(filter);
  }

  public void addExtensionFilter(String extension, String description) {
    addPatternFilter(new FileSelector(true, false, extension), description);
  }

  private void addPatternFilter(FileSelector selector, String description) {
    addFilter(new DescribedFileFilter(selector, description));
  }

  public File getCurrentDirectory() {
    return currentDirectory;
  }

  public void setCurrentDirectory(File d) {
    currentDirectory = d;
  }

  public File getSelectedFile() {
    return selectedFile;
  }

  public void setSelectedFile(File f) {
    selectedFile = f;
  }

  public FileFilter getFileFilter() {
    return fileFilter;
  }

  public void setFileFilter(FileFilter f) {
    fileFilter = f;
  }


  public JFileChooser createChooser() {
    JFileChooser chooser = factory.getChooser();
    configureChooser(chooser);
    return chooser;
  }

  /**
   * The chooser's file name field: the first text field, depth first.
   */
  public static JTextField findNameField(Container container) {
    for (Component comp : container.getComponents()) {
      JTextField field = comp instanceof JTextField ? (JTextField) comp
          : comp instanceof Container ? findNameField((Container) comp) : null;
      if (field != null)
        return field;
    }
    return null;
  }

  /**
   * Depth-first search by label text; the first match wins. Every JButton is also a Container, so
   * a non-matching button is searched too and retval is reset. A search with no match therefore
   * returns null.
   */
  private JButton findButton(Container container, String text) {

    Component[] comp = container.getComponents();

    JButton retval = null;

    for (int i = 0; i < comp.length; i++) {

      if (comp[i] != null) {

        if (comp[i] instanceof JButton) {

          retval = (JButton) comp[i];

          if (retval.getText() != null) {
            if (retval.getText().equals(text)) {
              return retval;
            }
          }

        }

        if (comp[i] instanceof Container) {

          retval = findButton((Container) comp[i], text);

          if (retval != null) {
            return retval;
          }
        }
      }

    }

    return retval;
  }

  /**
   * The factory hands out one shared chooser, so every earlier filter, selection and directory is
   * cleared before this binder's state is applied.
   */
  public void configureChooser(final JFileChooser chooser) {

    chooser.setCurrentDirectory(null);
    chooser.setSelectedFile(null);
    chooser.setFileFilter(null);

    chooser.setFileSelectionMode(getSelectionMode());

    //clear out existing filters
    FileFilter[] filts = chooser.getChoosableFileFilters();
    // getChoosableFileFilters also returns the accept-all filter. It is removed here and only
    // comes back through setAcceptAllFileFilterUsed below.
    for (int i = 0; i < filts.length; i++) {
      chooser.removeChoosableFileFilter(filts[i]);
    }

    for (int i = 0; i < filters.size(); i++)
      chooser.addChoosableFileFilter((FileFilter) filters.get(i));

    // With no filters of its own the chooser must offer accept-all, or no file could ever be
    // shown.
    chooser.setAcceptAllFileFilterUsed(filters.isEmpty() || acceptAllFilterUsed);

    chooser.setMultiSelectionEnabled(multiSelectionEnabled);

    // Run again at every configure: files can vanish between dialogs.
    validateDirectories();

    if(currentDirectory!=null)
    {
      chooser.setCurrentDirectory(currentDirectory);
    }

    if ( selectedFile != null )
      chooser.setSelectedFile( selectedFile );

    if(fileFilter!=null)
      chooser.setFileFilter(fileFilter);

    if (!saveMode) {

      // obtain 'approve button'
      if (approveButton == null) {
        // Located by the label the current look and feel gives the approve button, so the button
        // found depends on the installed UI.
        approveButton = findButton(chooser, chooser.getUI().getApproveButtonText(chooser));
      }

      // obtain 'cancel button'
      if (cancelButton == null) {
        cancelButton = findButton(chooser, UIManager.getString("FileChooser.cancelButtonText"));
      }

      // An open dialog starts with approve disabled until something is selected;
      // SelectedFileChangeListener enables it.
      if ((approveButton != null) && (chooser.getSelectedFile() == null))
        approveButton.setEnabled(false);


    } else {

      if (approveButton == null) {
        approveButton = findButton(chooser, chooser.getUI().getApproveButtonText(chooser));
        if (approveButton != null)
          approveButton.setEnabled(true);
        chooser.setDialogType(JFileChooser.SAVE_DIALOG);
      }

      approveButton = null; // set null so code below doesn't enable the button...
      cancelButton = null; // set null so code below doesn't enable the button...

    }

    // The chooser is shared, so the listeners an earlier configure (of any binder) added go first.
    for (String property : new String[] {JFileChooser.FILE_FILTER_CHANGED_PROPERTY, JFileChooser.DIRECTORY_CHANGED_PROPERTY,
        JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, JFileChooser.SELECTED_FILES_CHANGED_PROPERTY})
      for (PropertyChangeListener l : chooser.getPropertyChangeListeners(property))
        if (l instanceof FileFilterChangeListener || l instanceof DirectoryChangeListener || l instanceof SelectedFileChangeListener)
          chooser.removePropertyChangeListener(property, l);
    JTextField typedName = findNameField(chooser);
    if (typedName != null && typedName.getDocument() instanceof AbstractDocument)
      for (DocumentListener l : ((AbstractDocument) typedName.getDocument()).getDocumentListeners())
        if (l instanceof SelectedFileChangeListener)
          typedName.getDocument().removeDocumentListener(l);

    chooser.addPropertyChangeListener("fileFilterChanged", new FileFilterChangeListener(this, chooser));

    if (approveButton != null) {
      chooser.addPropertyChangeListener("directoryChanged", new DirectoryChangeListener(this, chooser));
    }

    if (approveButton != null) {

      SelectedFileChangeListener sel = new SelectedFileChangeListener(this, chooser);

      chooser.addPropertyChangeListener("SelectedFileChangedProperty", sel);

      chooser.addPropertyChangeListener("SelectedFilesChangedProperty", sel);

      // a name typed into the chooser's own name field counts as a selection
      JTextField nameField = findNameField(chooser);
      if (nameField != null)
        nameField.getDocument().addDocumentListener(sel);


    }

  }


  /**
   * Pops up a file chooser dialog, and returns a selected file, or null if cancel was selected
   */
  public File chooseFile(Component parent, String title) {
    JFileChooser chooser = createChooser();
    chooser.setDialogTitle(title);

    //On OS X, use the custom approve button text when one is set.
    int result;
    // The custom approve text is used only on OS X. Elsewhere it is ignored and the standard open
    // or save dialog is shown.
    if (approveText == null || !HostUtils.getInstance().isMACosx())
      result = saveMode ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
    else
      result = chooser.showDialog(parent, approveText);

    // Cancel or close returns null and leaves the remembered location untouched.
    if (result == JFileChooser.APPROVE_OPTION) {
      rememberChoice(chooser);
      return chooser.getSelectedFile();
    }
    return null;
  }

  /**
   * Pops up a file chooser dialog, and returns list of selected files, or null if cancel was selected
   */
  public File[] chooseFiles(Component parent, String title) {
    JFileChooser chooser = createChooser();
    chooser.setDialogTitle(title);
    // Set after createChooser, because configureChooser turns multi-selection off unless enabled.
    chooser.setMultiSelectionEnabled(true);
    if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
      rememberChoice(chooser);
      return chooser.getSelectedFiles();
    }
    return null;
  }

  // whether a save name takes the filter's extension when it ends with only part of it
  private boolean strict = true;

  /**
   * A strict binder completes a save name that ends with part of the filter's extension ("notes.t"
   * gives "notes.txt"); otherwise the extension is added only to a name without any dot.
   */
  public void setStrict(boolean strict) {
    this.strict = strict;
  }

  /**
   * Pops up a file chooser dialog, and returns a selected file, or null if cancel was selected
   */
  public File chooseSaveFile(Component parent, String title) {
    return chooseSaveFileChecked(parent, title, strict);
  }

  private File chooseSaveFileChecked(Component parent, String title, boolean partMatch) {
    JFileChooser chooser = createChooser();
    chooser.setDialogTitle(title);

    File retval = runSaveDialog(parent, chooser, partMatch);
    if (retval != null)
      rememberChoice(chooser);
    return retval;
  }

  /**
   * Returns the approved file with its extension applied, or null on cancel. Answering No to the
   * overwrite prompt reopens the dialog recursively.
   */
  private File runSaveDialog(Component parent, JFileChooser chooser, boolean partMatch) {

    if (getFileName() != null) {
      // Resolved against the directory configureChooser just set, not against any directory stored
      // with the name.
      chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), getFileName()));
    } else {
      //The chooser instance is reused, so blank out the previously selected file.
      //setFileName is not part of FileChooserUI, so it is called by reflection.

      try {
        chooser.setSelectedFile(null);

        FileChooserUI ui = chooser.getUI();
        Method m = ui.getClass().getMethod("setFileName", new Class[]{String.class});
        m.invoke(ui, new Object[]{""});
      } catch (Exception e) {
        HeadwayLogger.warning("Could not call setFileName via reflection on FileChooserUI (ignore)");
      }
    }

    if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
      File selectedFile = applyExtension(chooser.getSelectedFile(), chooser, partMatch);
      if (!selectedFile.exists()) {
        return selectedFile;
      }

      int confirmAction = JOptionPane.showConfirmDialog(parent,
          "File " + selectedFile + " already exists. Overwrite?",
          chooser.getDialogTitle(), JOptionPane.YES_NO_CANCEL_OPTION);

      // Only YES falls through and returns the existing file for overwrite; closing the prompt
      // counts as Cancel.
      if (confirmAction == JOptionPane.NO_OPTION) { return runSaveDialog(parent, chooser, partMatch); }
      else
      if (confirmAction == JOptionPane.CANCEL_OPTION || confirmAction == JOptionPane.CLOSED_OPTION) { return null; }

      return selectedFile;
    }
    return null;
  }


  /**
   * Only a DescribedFileFilter supplies an extension; any other filter returns the name as typed.
   * With partMatch, the missing tail of the extension is appended. For example, ".txt" with
   * "notes.t" adds "xt", giving "notes.txt", and "notes" gets ".txt". Without partMatch, the
   * extension is added only when the name has no dot at all.
   */
  private File applyExtension(File selectedFile, JFileChooser chooser, boolean partMatch) {
    File retval = chooser.getSelectedFile();
    FileFilter filt = chooser.getFileFilter();
    if (filt instanceof DescribedFileFilter) {
      String extension = ((DescribedFileFilter) chooser.getFileFilter()).getExtension();

      // Accepts extensions stored with or without the leading dot: "txt" and ".txt" behave the
      // same.
      if (extension.charAt(0) != '.')
        extension = "." + extension;

      if (partMatch) {
        String filename = retval.getName();
        StringBuffer addition = new StringBuffer();
        while ((extension.length() > 0) && !filename.endsWith(extension)) {
          addition.insert(0, extension.charAt(extension.length() - 1));
          extension = extension.substring(0, extension.length() - 1);
        }

        if (addition.length() > 0) {
          retval = new File(selectedFile.getParentFile(), selectedFile.getName() + addition);
          chooser.setSelectedFile(selectedFile);
        }
      } else if (selectedFile.getName().indexOf('.') == -1) {
        retval = new File(selectedFile.getParentFile(), selectedFile.getName() + extension);
        chooser.setSelectedFile(selectedFile);
      }
    }
    return retval;
  }

  /**
   * Called only after approval. The factory rejects a non-directory, so it keeps its old directory
   * in that case.
   */
  private void rememberChoice(JFileChooser chooser) {
    setSelectedFile(chooser.getSelectedFile());
    if (rememberDirectory) {
      setCurrentDirectory(chooser.getCurrentDirectory());

      //push the directory back up into the factory, so pickers created later start there.

      factory.setCurrentDirectory(chooser.getCurrentDirectory());
    }

    setFileFilter(chooser.getFileFilter());
    // Writes only if loadLastLocation supplied options.
    saveLastLocation();
  }


  //persistence

  public void loadLastLocation(final Options options) {

    this.options = options;

    //load the last dir...

    if (options != null) {

      try {

        if (options.getString("last-dir") != null) {
          File d = new File(options.getString("last-dir"));
          if (d.exists() && d.isDirectory()) {
            setCurrentDirectory(d);

            String filename = options.getString("last-file");
            if (filename != null) {
              File f = new File(d, filename);
              if (f.exists()) {
                setSelectedFile(f);
              }
            }

          }
        }

      } catch (Exception e) { }

    }
  }

  /**
   * If either value is null the write stops at that point and the exception is discarded. A null
   * file can therefore leave last-dir updated but last-file stale.
   */
  private void saveLastLocation() {
    if (options != null) {
      try {
        options.setString("last-dir", getCurrentDirectory().getAbsolutePath());
        options.setString("last-file", getSelectedFile().getName());
      } catch (Exception ignore) { }
    }
  }

}

package com.miretra.widgets.ui;

import com.miretra.util.properties.Options;
import com.miretra.a.archive.FileTypeSpec;
import com.miretra.widgets.ExtensionFileFilter;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Configures a shared javax.swing.JFileChooser for file selection and remembers
 * the last directory, file and filter between uses.
 *
 */
public class FilePicker {

    /**
     * Option keys under which the last directory (absolute path) and file (name only) are stored.
     */
    public static final String lastDirKey = "last-dir";

    public static final String lastFileKey = "last-file";

    // - - - - - - - - - Fields - - - - - - - - - - - - -
    private final FilePickerFactory host;

    private final List filters = new ArrayList();

    private int selectionMode = JFileChooser.FILES_ONLY;

    private boolean acceptAllFilters;

    // hidden files are left out of the listing unless switched off
    private boolean fileHidingEnabled = true;

    // dialog mode: save if true, open if false
    private boolean saveMode = false;

    // several files may be chosen at once if true
    private boolean multiSelectionEnabled = false;

    private File currentDirectory = null;

    private File selectedFile = null;

    private FileFilter fileFilter;

    private Options options;

    /**
     * Only the factory creates pickers; they all use its shared chooser.
     */
    FilePicker(FilePickerFactory host) {
        this.host = host;
        applyDefaults();
    }

    /**
     * Drops a remembered directory or file that no longer exists, and falls back to the home
     * directory.
     */
    private void applyDefaults() {
        // A missing directory also discards the file, which would have lived in it.
        if (currentDirectory != null && !currentDirectory.exists()) {
            currentDirectory = null;
            selectedFile = null;
        }

        if (selectedFile != null && !selectedFile.exists()) {
            selectedFile = null;
        }

        if (currentDirectory == null) {
            // The home directory set just below replaces this default unless reading the property
            // fails.
            currentDirectory = Directories.getDefault();

            try {
                setCurrentDirectory(new File(System.getProperty("user.home")));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }

    public void setSelectionMode(int mode) {
        this.selectionMode = mode;
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public boolean isAcceptAllFilters() {
        return acceptAllFilters;
    }

    public void setAcceptAllFilters(boolean acceptAllFilters) {
        this.acceptAllFilters = acceptAllFilters;
    }

    public void setFileHidingEnabled(boolean fileHidingEnabled) {
        this.fileHidingEnabled = fileHidingEnabled;
    }

    public void setMultiSelectionEnabled(boolean multiSelectionEnabled) {
        this.multiSelectionEnabled = multiSelectionEnabled;
    }

    public boolean isSaveMode() {
        return saveMode;
    }

    public void setSaveMode(boolean saveMode) {
        this.saveMode = saveMode;
    }

    public void clearFilters() {
        filters.clear();
    }

    /**
     * The first filter added becomes the selected one.
     */
    public void addFilter(FileFilter f) {
        filters.add(f);
        if (filters.size() == 1) {
            setFileFilter(f);
        }
    }

    public void addExtensionFilter(String extension, String description) {
        addTypedFilter(new FileTypeSpec(true, false, extension), description);
    }

    private void addTypedFilter(FileTypeSpec t, String description) {
        addFilter(new ExtensionFileFilter(t, description));
    }

    // public API to access the filter list
    public int getFilterCount() {
        return filters.size();
    }

    public FileFilter getFilter(int n) {
        return (FileFilter) filters.get(n);
    }

    public File getCurrentDirectory() {
        return currentDirectory;
    }

    public void setCurrentDirectory(File currentDirectory) {
        this.currentDirectory = currentDirectory;
    }

    public File getSelectedFile() {
        return selectedFile;
    }

    public void setSelectedFile(File selectedFile) {
        this.selectedFile = selectedFile;
    }

    public FileFilter getFileFilter() {
        return fileFilter;
    }

    public void setFileFilter(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
    }

    /**
     * Return the shared file chooser with its state set by this picker.
     */
    public JFileChooser createChooser() {
        JFileChooser out = host.getSharedChooser();
        configureChooser(out);
        return out;
    }

    /**
     * The chooser is shared, so every earlier setting is cleared before this picker's state is
     * applied.
     */
    public void configureChooser(JFileChooser chooser) {
        chooser.setCurrentDirectory(null);
        chooser.setSelectedFile(null);
        chooser.setFileFilter(null);

        chooser.setFileSelectionMode(getSelectionMode());
        // remove the filters left over from earlier use of the shared chooser
        chooser.resetChoosableFileFilters();

        for (int i = 0; i < filters.size(); i++) {
            chooser.addChoosableFileFilter((FileFilter) filters.get(i));
        }
        // the "all files" filter is only offered when there are no filters or it is
        // explicitly accepted
        chooser.setAcceptAllFileFilterUsed(filters.isEmpty() || acceptAllFilters);
        chooser.setMultiSelectionEnabled(multiSelectionEnabled);
        chooser.setFileHidingEnabled(fileHidingEnabled);

        // Checks again that the remembered locations still exist before handing them to the
        // chooser.
        applyDefaults();
        if (currentDirectory != null) {
            chooser.setCurrentDirectory(currentDirectory);
        }

        if (selectedFile != null) {
            chooser.setSelectedFile(selectedFile);
        }
        if (fileFilter != null) {
            chooser.setFileFilter(fileFilter);
        }
    }

    /*
     * Dialog management ======================================================
     */

    /**
     * Shows an open or save dialog, depending on the save mode, with the given title.
     */
    public File saveFile(Component c, String header) {
        JFileChooser chooser = createChooser();
        chooser.setDialogTitle(header);

        // Despite the name, opens an open dialog unless save mode is on; returns null on cancel.
        int out = (isSaveMode() ? chooser.showSaveDialog(c) : chooser.showOpenDialog(c));
        if (out != JFileChooser.APPROVE_OPTION) {
            return null;
        }

        rememberChoice(chooser);
        return chooser.getSelectedFile();
    }

    /**
     * Opens several files with an optional title.
     */
    public File[] openFiles(Component c, String title) {
        JFileChooser chooser = createChooser();
        chooser.setDialogTitle(title);

        // Enabled on the shared chooser only for this call; configureChooser turns it off for the
        // next use.
        chooser.setMultiSelectionEnabled(true);
        int out = chooser.showOpenDialog(c);
        if (out != JFileChooser.APPROVE_OPTION) {
            return null;
        }

        rememberChoice(chooser);
        return chooser.getSelectedFiles();
    }

    /**
     * Convenience method for showing "Save as..".
     * 
     * @param c
     *            the source/parent component
     * @param heading
     *            the title/heading to show the dialog using
     * @return The file chosen, or null if the dialog was canceled
     */
    public File chooseFile(Component c, String heading) {
        return showFileDialog(c, heading, true);
    }

    /**
     * Shows a save dialog, adds the extension of the selected filter to the chosen
     * name and asks before overwriting an existing file.
     * 
     * @param heading
     *            the title/heading to show the dialog using
     * @param forceRealExtension
     *            whether to complete the name so that it ends with the filter's
     *            extension, or only to append the extension when the name has none
     * @return null if none was selected and canceled, and the selected filename with
     *         extension applied as determined otherwise
     */
    public File showFileDialog(Component c, String heading, boolean forceRealExtension) {
        JFileChooser chooser = createChooser();
        chooser.setDialogTitle(heading);
        File out = runSaveDialog(c, chooser, forceRealExtension);
        if (out != null) {
            rememberChoice(chooser);
        }

        return out;
    }

    private File runSaveDialog(Component c, JFileChooser chooser, boolean forceRealExtension)
    {
        // Answering No to the overwrite prompt reopens the dialog, so this recurses until a file
        // is kept or the user cancels.
        if (chooser.showSaveDialog(c) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File out = applyExtension(chooser.getSelectedFile(), chooser, forceRealExtension);
        if (out.exists()) {
            int n = JOptionPane.showConfirmDialog(c, "File " + out
                    + " already exists. Overwrite?", chooser.getDialogTitle(),
                    JOptionPane.YES_NO_CANCEL_OPTION);
            if (n == JOptionPane.NO_OPTION) {
                return runSaveDialog(c, chooser, forceRealExtension);
            } else if (n == JOptionPane.CANCEL_OPTION || n == JOptionPane.CLOSED_OPTION) {
                return null;
            }
        }
        return out;
    }

    /**
     * With match set, appends only the missing tail of the filter's extension: with extension
     * ".txt", "report.t" stays as it is and "report" becomes "report.txt".
     */
    private File applyExtension(File out, JFileChooser chooser, boolean match) {
        File lastSelection = chooser.getSelectedFile(); // get potentially newly-typed file in
                                                  // box
        FileFilter filter = chooser.getFileFilter();
        if (filter instanceof ExtensionFileFilter) {
            String filter_extension = ((ExtensionFileFilter) chooser.getFileFilter())
                    .getFilterName();

            // The filter's extension may be given with or without its dot; it must not be empty.
            if (filter_extension.charAt(0) != '.') {
                filter_extension = "." + filter_extension;
            }
            if (match) {
                String filenameShown = lastSelection.getName();
                // this does not cater for interior matches right now, just at the end
                StringBuffer extension = new StringBuffer();
                while (filter_extension.length() > 0
                        && !filenameShown.endsWith(filter_extension)) {
                    // Moves the last character onto the suffix until the name ends with what is
                    // left of the extension.
                    extension.insert(0, filter_extension.charAt(filter_extension.length()
                            - 1));
                    filter_extension = filter_extension.substring(0, filter_extension
                            .length() - 1);
                }

                if (extension.length() > 0) {
                    lastSelection = new File(out.getParentFile(), out.getName()
                            + extension);
                    // The chooser keeps the name as typed; only the returned file carries the
                    // added extension.
                    chooser.setSelectedFile(out);
                }
            } else if (out.getName().indexOf('.') == -1) {
                // the name has no extension at all, so append the filter's one
                lastSelection = new File(out.getParentFile(), out.getName()
                        + filter_extension);
                chooser.setSelectedFile(out);
            }

        }

        return lastSelection;
    }

    // Utility methods =========================================================

    /**
     * Gather up stuff from the dialog that we may want to save.
     */
    private void rememberChoice(JFileChooser chooser) {
        setSelectedFile(chooser.getSelectedFile());

        setCurrentDirectory(chooser.getCurrentDirectory());
        // Also updates the factory, so pickers created later start in this directory.
        host.setCurrentDirectory(chooser.getCurrentDirectory());

        setFileFilter(chooser.getFileFilter());

        saveLastLocation();
    }

    // - - - - - - - - - - Options material - - - - - - - - - - - - - - -

    public Options getOptions() {
        return options;
    }

    /**
     * Sets the options that hold the last directory and file, and restores them if
     * they still exist.
     */
    public void setOptions(Options options) {
        this.options = options;
        if (options != null) {
            try {
                if (options.getString(lastDirKey) != null) {
                    File tentative = new File(options.getString(lastDirKey));
                    if (tentative.exists() && tentative.isDirectory()) {
                        setCurrentDirectory(tentative);

                        String f = options.getString(lastFileKey);
                        if (f != null) {
                            // The file name is resolved within the restored directory and used
                            // only if it exists.
                            tentative = new File(tentative, f);
                            if (tentative.exists()) {
                                setSelectedFile(tentative);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Write errors, including a missing selected file, are ignored.
     */
    private void saveLastLocation() {
        if (options != null) {
            try {
                options.setProperty(lastDirKey, getCurrentDirectory().getAbsolutePath());
                options.setProperty(lastFileKey, getSelectedFile().getName());
            } catch (Exception ex) {
            }
        }

    }

}

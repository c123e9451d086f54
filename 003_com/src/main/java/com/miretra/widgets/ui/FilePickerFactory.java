/*
 * Hands out FilePickers that share one lazily created JFileChooser, a root Options from which each
 * picker may take a named subtree, and a current directory that new pickers start in.
 * FilePicker.rememberChoice writes the chosen directory back here, so the next picker opens where
 * the last dialog left off.
 */
package com.miretra.widgets.ui;

import com.miretra.util.properties.Options;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Creates FilePickers that share one JFileChooser, a current directory and options.
 */
public class FilePickerFactory {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static FilePickerFactory instance;

    // a shared file chooser
    private JFileChooser chooser;

    // allows shared context across pickers, as required 
    private Options options = new Options();

    private File currentDirectory = Directories.getDefault();

    public static FilePickerFactory getInstance() {
        if (instance == null)
            instance = new FilePickerFactory();
        return instance;
    }

    public FilePickerFactory() {
        try {
            // If user.home is unset, new File(null) throws a NullPointerException, which is
            // printed; if it is not a directory, the initial default is kept.
            setCurrentDirectory(new File(System.getProperty("user.home")));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setCurrentDirectory(File dir) {
        // A rejected directory is reported on standard error and the previous value stays.
        if (dir == null || !dir.isDirectory())
            System.err.println("Bad current directory '" + dir + " passed to FilePickerFactory");
        else
            currentDirectory = dir;

    }

    public FilePicker createPicker() {
        FilePicker out = new FilePicker(this);
        // This overrides the directory the picker chose for itself in its own constructor.
        out.setCurrentDirectory(currentDirectory);
        return out;
    }

    public FilePicker createPickerFor(String subtree) {
        FilePicker out = createPicker();
        if (subtree != null) {
            // The picker keeps its last directory and file under this subtree; with a null subtree
            // it has no options and remembers nothing between runs.
            Options child = options.getOptions(subtree);
            out.setOptions(child);
        }
        return out;
    }

    /**
     * Returns the single JFileChooser shared by all pickers, creating it on first use.
     */
    public synchronized JFileChooser getSharedChooser() {
        // Creation is synchronized so that concurrent callers get the same chooser.
        if (chooser == null) {
            chooser = new JFileChooser();
        }
        return chooser;
    }

    public JFileChooser newChooser() {
        // Unlike getSharedChooser, this returns a new, unshared chooser on each call.
        return new JFileChooser();
    }

    public void setOptions(Options options) {
        if (options == null)
            throw new IllegalArgumentException("FilePickerFactory: Options cannot be null"); 
        this.options = options;
    }

    public Options getOptions() {
        return options;
    }

    /**
     * Return the default root: "c:" if it exists, otherwise "/", or null if neither
     * exists.
     */
    public static File defaultRoot() {
        try {
            // "c:" is tried first, so on a system where it exists it wins over "/".
            File f = new File("c:");
            if (f.exists()) {
                return f;
            }
        } catch (Exception ex) {
        }

        try {
            File f = new File("/");
            if (!f.exists()) {
                return null;
            }

            return f;
        } catch (Exception ex) {
            return null;
        }
    }
    
    public static File uniqueFile (File parent, String name, int max)
    {
        // Tries name, then name_2, name_3 and so on up to name_(max-1); with max 3 and "report"
        // taken, "report_2" is returned if free. The suffix goes after any extension ("a.txt_2"),
        // and a max of 1 or less returns null at once.
        for (int i = 1; i < max; i++)
        {
            String out = name;
            if (i > 1) {
                out += "_" + i;
            }
            
            File out0 = new File(parent, out);
            if (!out0.exists()) {
                return out0;
            }
        }
        
        return null;
    }

}

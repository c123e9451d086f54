/*
 * Maps a directory tree onto a ClassSpace. load starts loadDirectory at the root with an empty
 * qualified name, and each recursion appends the subdirectory name, so a file's path below the
 * root becomes its internal class name. XML files that BeanDefinitionLoader accepts are stored as
 * named resources, and the other selected files are stored as classes. Each is wrapped in a
 * DirectoryEntry that reads from disk through the enclosing root's file only when opened.
 */
package com.miretra.classpath;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.beandef.BeanDefinitionLoader;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.io.FilePath;
import com.miretra.util.io.FileSelector;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A ClassRoot backed by a directory tree holding class files and
 * bean definition XML files.
 */

public class DirectoryRoot extends ClassRoot {

    /**
     * This filter is passed to listFiles, so only what it accepts is visited. Every accepted
     * non-directory not ending in .xml is treated as a class file.
     */
    private final static FileFilter fileFilter =
            new FileSelector(true, true, new String[]{"class", "xml"});

    private final File file;

    /**
     * Creates a DirectoryRoot as part of a ClassPath.
     *
     * @param owner     ClassPath containing this root
     * @param file      the directory
     * @param name
     */
    public DirectoryRoot(ClassPath owner, File file, String name) {

        super(owner, name);
        this.file = file;
    }


    public File getFile() {

        return file;
    }

    public FilePath getSource() {

        return FilePath.of(file);
    }

    public String toString() {

        try {

            return file.getCanonicalPath();
        }
        catch (Exception e) {

            return file.getAbsolutePath();
        }
    }


    public ClassFile getEntry(String name) {

        try {
            File f = new File(file, name);
            // name is resolved relative to the root directory. A missing path, a directory or any
            // exception gives null.
            if (f.exists() && f.isFile())
                return new DirectoryEntry(name);
            else
                return null;
        }
        catch (Exception e) {

            return null;
        }
    }

    /**
     * Loads the specified classmap with the data contained in this root.
     *
     * @param classSpace   model to load
     */

    public void load(ClassSpace classSpace, boolean recurse) {

        // recurse is not consulted, and subdirectories are always walked.
        loadDirectory(classSpace, file, "");
    }

    private void loadDirectory(ClassSpace classMap, File dir, String qName) {

        // Trace for root/com/x/Foo.class: the root call has qName "", so path is "". The com call
        // gets path "com/", the x call gets "com/x/", and Foo.class yields com/x/Foo.
        String path = qName.length() == 0 ? "" : qName + "/";

        // listFiles returns null for an I/O error or a non-directory, and the loop guard then
        // loads nothing.
        File[] files = dir.listFiles(fileFilter);

        for (int i = 0; files != null && i < files.length; ++i) {

            File f = files[i];
            String subName = f.getName();

            if (f.isDirectory()) {

                loadDirectory(classMap, f, path + subName);
            }
            else if (subName.endsWith(".xml")) {

                try {
                    // Named resources are keyed by the bare file name, so a same-named XML file in
                    // another directory replaces the earlier map entry.
                    if (BeanDefinitionLoader.isValidFile(f))
                        classMap.addNamedResource(f.getName(), new DirectoryEntry(path +
                                subName));
                }
                catch (Exception ex) {
                    HeadwayLogger.severe("Error reading bean definition file ");
                    HeadwayLogger.logStackTrace(ex);
                }

            }
            else {
                ClassFile entry = new DirectoryEntry(path + subName);
                try {
                    // The last six characters, .class, are removed. A failure here is logged and
                    // the file skipped, so one bad file does not stop the walk.
                    classMap.addClass(ClassName.fromInternalName(path + subName.substring(0, subName.length() - 6)), entry);
                }
                catch (Exception e) {
                    HeadwayLogger.severe("File can not be added to classmap by Token. File : " + path + subName);
                }

            }
        }
    }

 /**
     * A DirectoryEntry is a type of ClassFile for
     * corresponding to a class file, that is physically on a filesystem.
     *
     */
    public class DirectoryEntry extends ClassFile {

        private DirectoryEntry(String name) {

            super(DirectoryRoot.this, name);
        }

        /** @return Returns the file. */

        public File getFile() {

            return new File(DirectoryRoot.this.file, name);
        }

        public String getAbsolutePath() {

            return getFile().getAbsolutePath();
        }


        /**
         * Each call opens a new FileInputStream, which the caller must close.
         */
        public InputStream openStream() throws IOException {

            return new FileInputStream(getFile());
        }

        public String toString() {

            return getFile().toString();
        }

        public boolean isSameFile(ClassFile other) {

            return getFile().equals(other.getFile());
        }
    }
}

package com.miretra.lang.java.classpath;

import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.beandef.BeanDefinitionFileLoader;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.io.FileSelector;
import com.miretra.util.files.Locator;

import java.io.File;
import java.io.FileFilter;

/**
 * A class path entry that represents a directory on disk
 */
public class DirectoryEntry extends ClassPathEntry {
    /**
     * accepts .class- and .xml-files
     */
    private static final FileFilter classFilter = new FileSelector(true, true,
            new String[]{"class", "xml"});

    /**
     * Root that relative resource names are resolved against. DirectoryResource reads this field
     * directly to rebuild its file.
     */
    final File directory;

    public DirectoryEntry(ClassCollection paths, File directory, String name) {
        super(paths, name);

        this.directory = directory;
    }

    @Override
    public File getFile() {
        return directory;
    }

    @Override
    public Locator getLocator() {
        return Locator.forFile(directory);
    }

    @Override
    public String toString() {
        try {
            return directory.getCanonicalPath();
        } catch (Exception e) {
            return directory.getAbsolutePath();
        }
    }

    @Override
    public ClassPathResource findResource(String resourceName) {
        try {
            // The resource name is resolved relative to the directory. Only an existing regular
            // file counts, so a subdirectory of that name gives null. Any exception also gives
            // null, which callers cannot tell apart from "not found".
            File file = new File(directory, resourceName);

            if (file.exists() && file.isFile()) {
                return new DirectoryResource(this, resourceName);
            } else {
                return null;
            }
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public void populate(ClassSpace space, boolean withSubdirectories) {
        // The scan starts at the root with an empty relative path, so no class key or resource
        // name gets a leading slash.
        scanDirectory(space, directory, "");
    }

    /**
     * recursive directory scan to map all .class- and bean definition files
     * 
     * @param space the ClassSpace to collect all class-files in
     * @param current the directory to be scanned
     * @param path the relative path of current
     */
    private void scanDirectory(ClassSpace space, File current, String path) {
        // A separator is appended only to a non-empty path. Top-level files become "Foo.class",
        // and a path of "com/acme" becomes "com/acme/", never "/Foo.class".
        path = path.length() == 0 ? "" : path + "/";

        // listFiles returns null when current is not a readable directory. The loop guard treats
        // that as an empty listing.
        File[] files = current.listFiles(classFilter);

        for (int i = 0; files != null && i < files.length; i++) {
            File file = files[i];
            String filename = file.getName();

            if (file.isDirectory()) {
                // dir: scan subdirectory
                scanDirectory(space, file, path + filename);
            } else if (filename.endsWith(".xml")) {
                // XML metadata file, map it into the ClassSpace
                try {
                    // Only XML files the loader recognises as bean definitions are mapped. They
                    // are keyed by bare file name, so a same-named file found later in another
                    // subdirectory replaces the earlier one.
                    if (BeanDefinitionFileLoader.isBeanDefinitionFile(file)) {
                        // map bean definition file
                        space.addResource(file.getName(), new DirectoryResource(
                                this, path + filename));
                    }
                } catch (Exception e) {
                    // A failing XML file is logged, and the scan goes on with the next file.
                    HeadwayLogger.severe("Error reading bean definition file ");
                    HeadwayLogger.logStackTrace(e);
                }
            } else {
                // read .class file
                DirectoryResource resource = new DirectoryResource(this, path
                        + filename);

                // The 6 strips ".class": "com/acme/Foo.class" becomes the key "com/acme/Foo". If
                // the key cannot be built, the file is logged and skipped, and scanning continues.
                try {
                    // calculate ClassKey from filename and add it to the
                    // ClassSpace
                    space.addClass(ClassKey.forName(path
                            + filename.substring(0, filename.length() - 6)),
                            resource); // ".class".length() == 6
                } catch (Exception e) {
                    HeadwayLogger
                            .severe("File can not be added to classmap by Token. File : "
                                    + path + filename);
                }
            }
        }
    }
}

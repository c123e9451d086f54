package com.miretra.lang.java.classpath;

import com.miretra.lang.java.ClassKey;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.files.Locator;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Classpath entry pointing to a Jar
 */
public class JarClassPathEntry extends ClassPathEntry {

    File file;
    /**
     * Null while closed. JarResource reads through this field, so it must be open for their open()
     * to work.
     */
    ZipFile zip;

    public JarClassPathEntry(ClassCollection cp, File file, String name) {
        super(cp, name);
        this.file = file;
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public Locator getLocator() {
        return Locator.forFile(file);
    }

    @Override
    public String toString() {
        try {
            return file.getCanonicalPath();
        } catch (Exception e) {
            return file.getAbsolutePath();
        }
    }

    @Override
    public ClassPathResource findResource(String resourceName) {
        // Unlike populate, this method does not open the jar itself. It throws
        // IllegalStateException if the jar is closed.
        ensureOpen();

        ZipEntry entry = zip.getEntry(resourceName);

        return entry == null ? null : new JarResource(this, entry);
    }

    /**
     * @return true, if the jarfile is open
     */
    public boolean isOpen() {
        if (zip != null) {
            return true;
        }

        return false;
    }

    /**
     * Opens the Jar file
     */
    public void open() {
        try {
            // Calling open again while already open does nothing.
            if (zip == null) {
                zip = new ZipFile(file);
            }
        } catch (IOException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw sneakyThrow(e);
        }

    }

    /**
     * Closes the jar file.
     */
    public void close() {
        if (zip != null) {
            // close jar
            try {
                zip.close();
            } catch (Exception ex) {
                HeadwayLogger.warning("Non-critical error closing jar file " + file + ". Stack trace follows");
                HeadwayLogger.logStackTrace(ex);
            }
            // Reset so isOpen reports false and a later open() reopens the file.
            zip = null;
        }
    }

    /**
     * throws an IllegalStateException if the jar file is not open, see {@link #isOpen()}
     */
    final void ensureOpen() {
        if (!isOpen()) {
            throw new IllegalStateException("Attempt to access jar token when not open!");
        }
    }

    /**
     * Adds a ClassPathResource for every class in the jar
     */
    @Override
    public void populate(ClassSpace space, boolean newMode) {
        // Remembers the caller's state so populate leaves the jar as it found it. Resources
        // created while the jar was only opened temporarily need open() again before use.
        boolean openBefore = isOpen();
        if (!openBefore) {
            open();
        }

        for (Enumeration entries = zip.entries(); entries.hasMoreElements();) {
            ZipEntry entry = (ZipEntry) entries.nextElement();

            // search for compiled class
            String name = entry.getName();
            // a multi-release jar's other versions of its classes: the base entries stand for them
            if (name.endsWith(".class") && !name.startsWith("META-INF/versions/")) {
                JarResource file = new JarResource(this, entry);
                // Only class entries are mapped. "org/x/A.class" becomes the key "org/x/A".
                space.addClass(ClassKey.forName(name.substring(0, name.length() - 6)), file);
            }
        }

        if (!openBefore) {
            close();
        }
    }

    /**
     * Rethrows a checked exception without declaring it
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

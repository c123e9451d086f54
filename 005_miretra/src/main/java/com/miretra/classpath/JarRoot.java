package com.miretra.classpath;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.io.FilePath;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A JarRoot is a root coming from a zip file.
 *
 */
public class JarRoot extends ClassRoot {

    /**
     * A JarEntryToken is a type of ClassFile for
     * corresponding to a class file, that is contained in
     * a zip-file somewhere.
     *
     */
    public class JarEntryToken extends ClassFile {

        final ZipEntry entry;

        private JarEntryToken(ZipEntry entry) {

            super(JarRoot.this, entry.getName());

            this.entry = entry;
        }

        /**
         * @see ClassFile#getFile()
         */
        public File getFile() {

            return null;
        }

        public String getAbsolutePath() {

            return null;
        }

        public InputStream openStream() throws IOException {

            // Throws IllegalStateException unless the owning JarRoot is open; a token cannot be
            // read after close.
            checkOpen();
            return zipFile.getInputStream(entry);
        }

        public String toString() {

            return "[ZIP file='" + file + "' entry='" + entry.getName() + "']";
        }

        public boolean isSameFile(ClassFile other) {

            if (!(other instanceof JarEntryToken))
                return false;
            JarEntryToken o = (JarEntryToken) other;
            return file.equals(o.jarFile()) && entry.getName().equals(o.entry.getName());
        }

        private File jarFile() {

            return file;
        }
    }

    private final File file;
    private ZipFile zipFile;

    /**
     * Creates a JarRoot as part of a ClassPath.
     *
     * @param owner     ClassPath containing this root
     * @param file      file of interest
     */
    public JarRoot(ClassPath owner,
                   File file,
                   String name) {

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

        // getEntry also requires the jar to be open; it never opens it itself.
        checkOpen();

        ZipEntry entry = zipFile.getEntry(name);
        return entry == null ? null : new JarEntryToken(entry);
    }


    public boolean isOpen() {

        return zipFile != null;
    }


    public void open() throws IOException {

        // Opening twice is a no-op, so open and openJars can both be called.
        if (zipFile == null)
            zipFile = new ZipFile(file);
    }


    public void close() {

        if (zipFile != null) {

            try {

                zipFile.close();
            }
            catch (Exception ex) {

                HeadwayLogger.warning("Non-critical error closing jar file " + file + ". Stack trace follows");
                HeadwayLogger.logStackTrace(ex);
            }

            // Cleared even when close failed, so a later open makes a new ZipFile.
            zipFile = null;
        }
    }


    private void checkOpen() {

        if (!isOpen())
            throw new IllegalStateException("Attempt to access jar token when not open!");
    }

    /**
     * Loads the specified classmap with the data contained in this root.
     *
     * @see ClassRoot#load(ClassSpace, boolean)
     */

    public void load(ClassSpace classSpace, boolean recurse) throws IOException {

        //ensure we're open
        boolean needClose = !isOpen();
        // Closes afterwards only if this call opened it. After a load on a closed jar, the tokens
        // it made cannot be opened until open is called again.
        if (needClose)
            open();

        //process any class file entries
        Enumeration en = zipFile.entries();
        while (en.hasMoreElements()) {

            ZipEntry entry = (ZipEntry) en.nextElement();
            String zipName = entry.getName();
            if (zipName.endsWith(".class")) {

                // Tokens keep only the ZipEntry and read through this root's current zipFile.
                ClassFile cpe = new JarEntryToken(entry);
                classSpace.addClass(
                        ClassName.fromInternalName(zipName.substring(0, zipName.length() - 6)), cpe);
            }
        }

        //ensure any touched zip-file is closed
        if (needClose)
            close();
    }
}

/*
 * Wraps one entry of a ZipFile shared with its root as a ClassFile. It keeps the archive's File
 * for getFile and reads the entry only when openStream is called.
 */
package com.miretra.classpath;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A ClassFile backed by an entry of a zip file.
 *
 */
public class ZipResource extends ClassFile {

    private File file;
    private ZipFile zipFile;
    private ZipEntry entry;

    public ZipResource(ClassRoot root, File file, ZipFile zipFile, String name, ZipEntry entry) {

        super(root, name);

        this.file = file;
        this.zipFile = zipFile;
        this.entry = entry;
    }


    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {

        return entry.getName();
    }

    /**
     * @see ClassFile#getAbsolutePath()
     */
    public String getAbsolutePath() {

        return null;
    }

    /**
     * @see ClassFile#openStream()
     */
    public InputStream openStream() throws IOException {

        // Each call opens a new stream on the shared ZipFile, which must still be open, and the
        // caller closes the stream.
        return zipFile.getInputStream(entry);
    }

    /**
     * @see ClassFile#getFile()
     */
    public File getFile() {

        return file;
    }

}

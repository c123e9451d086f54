package com.miretra.classpath;

import com.miretra.logging.HeadwayLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * @see ClassFile
 * 
 *
 */
public class JarStreamEntry extends ClassFile {

    private InputStream data;

    private ZipEntry entry;

    private ZipFile zipFile;

    /**
     * Constructor for JarStreamEntry.
     * @param root the root this entry belongs to
     * 
     * @param name
     * @param oriInputStream InputStream for the zip entry to load.        
     */
    public JarStreamEntry(ClassRoot root, String name, ZipEntry entry, JarInputStream oriInputStream) {
        super(root, name);

        // read returns -1 at the end of the current entry, so this copies just that entry. Bytes
        // read before an IOException are kept.
        List buffer = new ArrayList();
        byte[] bb = new byte[1];

        try {

            while (oriInputStream.read(bb) != -1) {
                buffer.add(Byte.valueOf(bb[0]));
            }

        } catch (IOException e) {
            HeadwayLogger.logStackTrace(e);
        }

        // The boxed bytes are copied into an array as large as the number read; an empty entry
        // gives an empty array.
        byte[] result = new byte[buffer.size()];
        int i = 0;

        for (Iterator it = buffer.iterator(); it.hasNext();) {
            result[i] = ((Byte) it.next()).byteValue();
            i++;
        }

        // The data sits in memory, so the JarInputStream can move on to the next entry.
        this.data = new ByteArrayInputStream(result);

        this.entry = entry;
    }

    /**
     * @see ClassFile#openStream()
     */
    public InputStream openStream() throws IOException {
        // Always the same in-memory stream, so its bytes can be read only once.
        return data;
    }

    /**
     * @see ClassFile#getFile()
     *JarStreamEntry does not represent a file however I need to implement
     *this method
     */
    public File getFile() {
        if (zipFile == null) {
            return new File(root.getFile().getPath() + File.separator + entry.getName());
        }
        return new File(zipFile.getName() + File.separator + entry.getName());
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
}

package com.miretra.lang.java.classpath;

import com.miretra.foundation.xb.FileStamp;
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
 * A ClassPathResource read from a stream of a nested JAR
 */
public class JarStreamResource extends ClassPathResource {
    /**
     * A stream over the entry's bytes. open() hands out a fresh stream over the same bytes on each
     * call, so callers do not share a read position.
     */
    private InputStream content;
    private byte[] data;
    private ZipEntry entry;
    private ZipFile zip = null;

    public JarStreamResource(ClassPathEntry owner, String resourceName, ZipEntry entry, JarInputStream jis) {
        super(owner, resourceName);

        // read contents completely and store into a ByteArrayInputStream
        List<Byte> l = new ArrayList<Byte>();
        // Reads a single byte at a time. read returns -1 at the end of the current JAR entry, so
        // only this entry's bytes are taken and jis is left at that entry's end.
        byte[] bs = new byte[1];

        try {
            while (jis.read(bs) != -1) {
                l.add(bs[0]);
            }
        } catch (IOException ex) {
            // On an I/O error, the bytes read so far are kept, and the resource holds truncated
            // content.
            HeadwayLogger.logStackTrace(ex);
        }

        // Unboxes the collected bytes into an array sized exactly to what was read.
        bs = new byte[l.size()];
        int i = 0;
        for (Iterator it = l.iterator(); it.hasNext();) {
            bs[i] = (Byte) it.next();
            i++;
        }

        this.content = new ByteArrayInputStream(bs);
        this.data = bs;
        this.entry = entry;
    }

    /* (non-Javadoc)
     * @see com.miretra.lang.java.classpath.ClassPathResource#open()
     */
    @Override
    public InputStream open() {
        return new ByteArrayInputStream(data);
    }

    /* (non-Javadoc)
     * @see com.miretra.lang.java.classpath.ClassPathResource#getFile()
     */
    @Override
    public File getFile() {
        if (zip != null) {
            return new File(zip.getName() + File.separator + entry.getName());
        }

        return null;
    }

    /* (non-Javadoc)
     * @see com.miretra.lang.java.classpath.ClassPathResource#getStamp()
     */
    @Override
    public FileStamp getStamp() {
        // ZipEntry.getTime returns -1 when the archive records no time.
        return new FileStamp(new File(entry.getName()), entry.getTime());
    }

    @Override
	public String toString() {
        // Only the entry name, which is what ClassPathResource.equals compares besides the owner.
        return entry.getName();
    }
}

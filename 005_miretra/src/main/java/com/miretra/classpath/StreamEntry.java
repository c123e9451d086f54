package com.miretra.classpath;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * StreamEntry represents an InputStream as a class file. 
 * 
 * 
 */
public class StreamEntry extends ClassFile {

    private final InputStream stream;

    /**
     * Constructor for StreamEntry.
     * @param root
     * @param name
     */
    public StreamEntry(ClassRoot root, String name, InputStream stream) {
        super(root, name);
        this.stream = stream;
    }

    /**
     * @see ClassFile#openStream()
     */
    public InputStream openStream() throws IOException {
        // Every call returns the same stream, so once one reader consumes it a later call gets no
        // data.
        return stream;
    }

    /**
     * StreamEntry is not a file, however I have to implement this.
     * @see ClassFile#getFile()
     */
    public File getFile() {
        return null;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Gives null rather than a description, so callers printing this entry see "null".
        return null;
    }

    /**
     * @see ClassFile#getAbsolutePath()
     */
    public String getAbsolutePath() {
        return null;
    }

}

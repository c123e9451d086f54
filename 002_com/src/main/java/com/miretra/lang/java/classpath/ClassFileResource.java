package com.miretra.lang.java.classpath;

import com.miretra.foundation.xb.FileStamp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * A ClassPathResource representing a .class-File
 */
public class ClassFileResource extends ClassPathResource {

    File file;
    final ClassFileEntry owner;

    /**
     * Creates a new resource referring to a .class-File
     * 
     * @param entry the ClassFileEntry to which the resource belongs to
     * @param file the file that makes up the resource
     */
    public ClassFileResource(ClassFileEntry entry, File file) {
        // The resource name is the absolute path of the file.
        super(entry, file.getAbsolutePath());

        this.owner = entry;
        this.file = file;
    }

    @Override
    public InputStream open() throws FileNotFoundException {
        // Each call opens a new stream, which the caller must close.
        return new FileInputStream(file);
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public FileStamp getStamp() {
        // Named by the file itself, not by a relative name as in DirectoryResource.
        return new FileStamp(file, file.lastModified());
    }

    @Override
	public String toString() {
        return file.toString();
    }

}

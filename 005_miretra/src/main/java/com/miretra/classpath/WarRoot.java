/*
 * Exposes the classes of a war file. load registers each .class entry of the ZipFile opened in the
 * constructor as a ZipResource, and drops the first 16 characters of names that start with
 * WEB-INF. getEntry looks up a single entry by name and wraps an input stream opened at lookup
 * time. Other entries, including nested jars, are not read here.
 */
package com.miretra.classpath;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.io.FilePath;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * WarRoot is representation of war file on classpath.
 *
 *
 */
public class WarRoot extends ClassRoot {
    private File file;
    private final ZipFile zipFile;
    private ClassPath owner;

    /**
     * This prefix is compared case-insensitively both in load here and in ArchiveRoot, so
     * web-inf/... entries are stripped too.
     */
    public static final String WEB_INF_DIR = "WEB-INF";
    public static final String HPI_EXTENSION = "hpi";
    public static final String WAR_EXTENSION = "war";

    /**
     * Constructor for WarRoot.
     * @param owner
     * @param file
     * @param name
     */
    public WarRoot(ClassPath owner, File file, String name) throws ZipException, IOException {

        super(owner, name);
        this.file = file;
        this.zipFile = new ZipFile(file);
        this.owner = owner;
    }
    
    /**
     * @see ClassRoot#getFile()
     */
    public File getFile() {
        return file;
    }

    /**
     * @see ClassRoot#getSource()
     */
    public FilePath getSource() {
        return FilePath.of(file);
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        try {
            return file.getCanonicalPath();
        } catch (Exception ex) {
            return file.getAbsolutePath();
        }
    }

    /**
     * @see ClassRoot#load(ClassSpace, boolean)
     */
    public void load(ClassSpace classMap, boolean recurse) throws IOException {

        Enumeration enumeration = zipFile.entries();
        while (enumeration.hasMoreElements()) {

            ZipEntry ze = (ZipEntry) enumeration.nextElement();
            String zipName = ze.getName();

            if (zipName.endsWith(".class")) {
                // ZipResource opens a stream on the shared zip only when the entry is read.
                ClassFile cpe = new ZipResource(this, file, zipFile, ze.getName(), ze);
                ClassName cName;

                if (zipName.toLowerCase().startsWith(WEB_INF_DIR.toLowerCase())) {
                    // Example: WEB-INF/classes/com/a/B.class becomes com/a/B, while an entry
                    // outside WEB-INF, such as com/a/B.class, only loses .class.
                    cName = ClassName.fromInternalName(zipName.substring(16, zipName.length() - 6));
                } else {
                    cName = ClassName.fromInternalName(zipName.substring(0, zipName.length() - 6));
                }
                HeadwayLogger.info("[war token] " + cName + " " + zipName);
                // ClassSpace keeps the first class added under a name, so a later duplicate only
                // raises its masked count.
                classMap.addClass(cName, cpe);
            }

        }
    }
    
    /**
     * @see ClassRoot#getEntry(String)
     */
    public ClassFile getEntry(String name) {
        ZipEntry entry = zipFile.getEntry(name);
        try {
            // A missing entry gives null, and an IOException while opening the stream is logged
            // and also gives null, so callers cannot tell the two apart.
            return entry == null ? null : new StreamEntry(this, name, zipFile.getInputStream(entry));
        } catch (IOException e) {
            HeadwayLogger.logStackTrace(e);
            return null;
        } 
    }

}

/*
 * Turns an archive such as an ear into classes in a ClassSpace. load walks the top-level entries
 * of the ZipFile opened by the constructor and hands each to loadEntry. loadEntry registers .class
 * entries and descends into .jar and .war entries by streaming them with JarInputStream. Classes
 * are wrapped in JarStreamEntry objects holding their bytes, and ClassSpace keeps the first class
 * added under each name, so entry order decides which copy wins.
 */
package com.miretra.classpath;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.io.FilePath;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * An ArchiveRoot is a root, that comes from an archive i.e ear.
 * It also loads the classes of jar and war files nested inside the archive.
 *
 *
 */
public class ArchiveRoot extends ClassRoot {
    protected ClassPath owner;
    protected final ZipFile zipFile;
    private final File file;
    public static final String EAR_EXTENSION = "ear";

    /**
     * Constructor for ArchiveRoot.
     * @param owner
     * @param file
     * @param name
     * @throws ZipException
     * @throws IOException
     */

    public ArchiveRoot(ClassPath owner, File file, String name) throws ZipException, IOException {

        super(owner, name);

        this.owner = owner;

        // Opening the ZipFile here means a missing or unreadable file fails construction with an
        // IOException or ZipException rather than later in load.
        this.zipFile = new ZipFile(file);

        this.file = file;

    }


    /**
     * @see ClassRoot#load(ClassSpace, boolean)
     */
    public void load(ClassSpace classMap, boolean recurse) throws IOException {
        Enumeration enumeration = zipFile.entries();

        while (enumeration.hasMoreElements()) {
            // The recurse flag is not consulted. A null stream marks a top-level entry, so
            // loadEntry opens any nested archive from zipFile.
            loadEntry(classMap, (ZipEntry) enumeration.nextElement(), null);
        }
    }


    private void loadEntry(ClassSpace classMap, ZipEntry ze, JarInputStream stream) throws IOException {
        String name = ze.getName();

        if (name.endsWith(".class")) {
            JarStreamEntry entry = new JarStreamEntry(this, null, ze, stream);
            // Dropping the six characters of .class yields the internal name, e.g. com/a/B.class
            // becomes com/a/B.
            ClassName cName = ClassName.fromInternalName(name.substring(0, name.length() - 6));
            classMap.addClass(cName, entry);
            HeadwayLogger.info(" [parsed class] " + cName);
        } else if (name.endsWith(".jar")) {
            // Inside a nested jar, stream is already positioned at this entry's data, so it is
            // wrapped rather than reopened from zipFile. A .jar inside a .jar recurses again with
            // no depth limit.
            JarInputStream stream2 = new JarInputStream(stream == null ? zipFile.getInputStream(ze) : stream);
            JarEntry subZe;

            while ((subZe = stream2.getNextJarEntry()) != null) {
                loadEntry(classMap, subZe, stream2);
            }

        } else if (name.endsWith(".war")) {
            JarInputStream stream2 = new JarInputStream(stream == null ? zipFile.getInputStream(ze) : stream);
            JarEntry subZe;

            while ((subZe = stream2.getNextJarEntry()) != null) {
                String subName = subZe.getName();

                if (subName.endsWith(".class")) {
                    // JarStreamEntry copies the current entry's bytes at construction, and this
                    // must happen before getNextJarEntry moves stream2 on.
                    JarStreamEntry resource = new JarStreamEntry(this, null, subZe, stream2);
                    ClassName cName;

                    // A name starting with WEB-INF in any letter case loses its first 16
                    // characters, so WEB-INF/classes/a/B.class becomes a/B. Only .class entries of
                    // a war are read.
                    if (subName.toLowerCase().startsWith(WarRoot.WEB_INF_DIR.toLowerCase())) {
                        cName = ClassName.fromInternalName(subName.substring(16, subName.length() - 6));
                    } else {
                        cName = ClassName.fromInternalName(subName.substring(0, subName.length() - 6));
                    }

                    classMap.addClass(cName, resource);
                    HeadwayLogger.info(" [war entry] parsed class " + cName);
                }
            }
        }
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
     * @see ClassRoot#getEntry(String)
     */
    public ClassFile getEntry(String name) {
        return null;
    }

}

/*
 * Loads a jar whose entries may themselves be jars. load registers top-level .class entries as
 * ZipResource objects that read from the shared ZipFile on demand, and .xml entries as named
 * resources under their full entry name. Every other entry is sent to loadEntry, which streams a
 * nested archive with JarInputStream and registers its classes as JarStreamEntry copies. It passes
 * recurse as false one level down, so archives nested deeper are skipped.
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
 * A NestedJarRoot is a root that comes from a zip file,
 * containing zip files.
 *
 *
 */
public class NestedJarRoot extends ClassRoot {
    protected ClassPath owner;
    protected final ZipFile zipFile;
    private final File file;

    /**
     * Constructor for NestedJarRoot.
     * @param owner
     * @param file
     * @param name
     * @throws ZipException
     * @throws IOException
     */

    public NestedJarRoot(ClassPath owner, File file, String name) throws ZipException, IOException {

        super(owner, name);
        this.owner = owner;
        // The ZipFile is opened once here and shared by every ZipResource created in load.
        this.zipFile = new ZipFile(file);
        this.file = file;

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

                ClassFile cpe = new ZipResource(this, file, zipFile, zipName, ze);
                classMap.addClass(ClassName.fromInternalName(zipName.substring(0, zipName.length() - 6)), cpe);
            } else if ((zipName.endsWith(".xml"))) {
                try {
                    ZipResource resource = new ZipResource(this, file, zipFile, zipName, ze);
                    classMap.addNamedResource(ze.getName(), resource);
                } catch (Exception ex) {
                    HeadwayLogger.logStackTrace(ex);
                }
            } else {
                // Directory entries and non-class files both reach loadEntry, which drops
                // directories and, when recurse is false, every non-class entry.
                loadEntry(classMap, ze, new JarInputStream(zipFile.getInputStream(ze)), recurse);
            }
        }
    }


    private void loadEntry(ClassSpace classMap, ZipEntry ze, JarInputStream jistream, boolean recurse) throws IOException {
        String zipName = ze.getName();
        if (zipName.endsWith(".class")) {

            // The class name comes from the entry path inside the nested jar. JarStreamEntry
            // copies the bytes now, before the stream advances to the next entry.
            JarStreamEntry cpe = new JarStreamEntry(this, ze.getName(), ze, jistream);
            classMap.addClass(ClassName.fromInternalName(zipName.substring(0, zipName.length() - 6)), cpe);

          } else {

            // With recurse false, non-class entries, including nested jars, are ignored. An XML
            // file found this way is only logged, not registered.
            if (ze.isDirectory() || !recurse) {

                if (ze.getName().endsWith(".xml")) {
                    // we just want to know about these files, dont need to process them
                    HeadwayLogger.info("XML file found " + ze.getName());
                }
                return;
            }
            //there might be cases where InputStream is null
            if (zipFile.getInputStream(ze) == null)
                return;

            // The nested archive is read from a fresh stream on zipFile, not from jistream.
            JarInputStream stream = new JarInputStream(zipFile.getInputStream(ze));
            if(stream == null)
                return;

            JarEntry subZe;

            while ((subZe = stream.getNextJarEntry()) != null) {
                // Trace: app.jar holding lib/a.jar holding p/Q.class registers p/Q. A jar inside
                // lib/a.jar reaches this call with recurse false and is skipped.
                loadEntry(classMap, subZe, stream, false);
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

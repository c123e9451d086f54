/*
 * Keeps a repository as a directory on disk whose index is the repository.xml file, with one
 * subdirectory per project and one per snapshot inside those. The constructor calls the inherited
 * load once both path fields are set. Later edits change the inherited document and projects list
 * and set the modified flag until save writes the document back. Static create writes a fresh
 * index before constructing an instance. addProject, addSnapshot and updateSnapshot get their
 * folders from createUniqueDirectory, and the stream methods resolve names against the repository
 * directory. Checked exceptions are rethrown undeclared through sneakyThrow.
 */
package com.miretra.seaview;

import com.miretra.brands.Branding;
import com.miretra.util.StreamUtils;
import com.miretra.util.files.DirectoryDeleter;
import com.miretra.util.properties.PropertyException;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;

import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * An reposistory that is stored in a directory.
 */
public class DirectoryRepository extends Repository {

    /**
     * Root of the repository; project dir names and snapshot location paths are resolved against
     * it.
     */
    private final File directory;

    /**
     * Always repository.xml directly inside directory.
     */
    private final File indexFile;

    public DirectoryRepository(Application app, File directory) {

        super(app);

        this.directory = directory;
        this.indexFile = new File(directory, "repository.xml");

        // Called last, so both fields are already assigned if load reaches any overridden method
        // of this class.
        load();

    }

    public final File getDirectory() {
        return this.directory;
    }

    @Override
    public final URL getLocation() {

        try {
            // Going through toURI yields a file: URL; the MalformedURLException case is wrapped in
            // an unchecked exception.
            return this.directory.toURI().toURL();

        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Writes the repository index file back to disk.
     */
    public void save() {

        try {

            FileOutputStream fout = null;

            try {

                // Both writability checks run before the stream is opened, because constructing a
                // FileOutputStream truncates the file; a failed check leaves the existing index
                // untouched.
                if (indexFile.getParentFile() != null && !indexFile.getParentFile().canWrite())
                    throw new IllegalAccessException(indexFile.getParentFile() + " is read-only.\nPlease ensure it, and its " + "repository.xml" + " file, are writable.");

                if (!indexFile.canWrite())
                    throw new IllegalAccessException(indexFile + " is read-only.\nPlease ensure it, and its parent directory, are writable.");

                fout = new FileOutputStream(indexFile);
                XmlUtils.OUTPUTTER.output(document, fout);

                // Cleared only after output returns without throwing, so a failed write leaves the
                // repository marked modified.
                setModified(false);

            } finally {
                // Closes the stream whether the write succeeded or threw.
                StreamUtils.closeQuietly(fout);
            }

        } catch (Throwable t) {
            // Every failure, including the checked IllegalAccessException above, reaches the
            // caller undeclared.
            throw sneakyThrow(t);
        }

    }

    /**
     * Replaces the project elements of the repository index file with copies of the
     * project elements in <code>root</code> and writes the file back to disk.
     *
     * @param root The root element holding the project elements to write
     * @return the document that was written
     */
    public Document readThreshold(Element root) {
        // Works on a fresh parse of the index from disk, not the in-memory document. Only its
        // project elements are replaced, other children stay as they are on disk, and the
        // in-memory document is left unchanged.
        try {
            // Reads the current contents of the index file
            Document doc = new SAXBuilder().build(indexFile);
            Element el = doc.getRootElement();

            // Removes the current project elements of the root
            el.removeChildren("project");

            // Adds in the new ones as clones
            for (Iterator it = root.getChildren("project").iterator(); it.hasNext();) {
                Element proj = (Element) it.next();
                // Clones are needed because an element that still has a parent in root's tree
                // cannot be added to a second parent in JDOM.
                el.addContent((Element) proj.clone());

            }

            XMLOutputter outputter = XmlUtils.OUTPUTTER;
            java.io.File file = new java.io.File(indexFile.getPath());
            // append=false truncates the index, so the rewritten document replaces the old file
            // entirely.
            java.io.FileOutputStream xmlOutputStream = new java.io.FileOutputStream(file, false); //Start at the beginning again
            outputter.output(doc, xmlOutputStream);
            xmlOutputStream.flush();
            xmlOutputStream.close();
            return doc;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }


    }

    /**
     * Parses the index from disk on every call, so unsaved changes to the in-memory document are
     * not reflected in the returned root.
     */
    public Element readXml() {
        try {
            Document doc = new SAXBuilder().build(indexFile);
            Element el = doc.getRootElement();
            return el;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }


    /**
     * Checks whether the specified directory is, in fact, a repository.
     */
    public static boolean isRepository(File directory) {

        // Only the presence of repository.xml is tested, not whether its contents parse.
        return directory != null && directory.exists() && directory.isDirectory() && new File(directory, "repository.xml").exists();

    }

    /**
     * Get the directory for a project
     */
    public java.io.File getProjectDirectory(SnapshotSeries project) {

        try {

            // The project's dir is relative to the repository root, e.g. dir 'core' resolves to
            // <directory>/core.
            File file = new File(this.directory, project.getDir());

            if (!(file.exists() && file.isDirectory()))
                throw new FileNotFoundException(file.getAbsolutePath() + " is not a valid directory");

            return file;

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

    }

    /**
     * Get the directory for a snapshot
     */
    public java.io.File getSnapshotDirectory(Snapshot snapshot) {

        try {

            // getLocationPath already joins the project dir and the snapshot location, e.g.
            // 'core/v1' resolves to <directory>/core/v1.
            File file = new File(this.directory, snapshot.getLocationPath());

            if (!(file.exists() && file.isDirectory()))
                throw new FileNotFoundException(file.getAbsolutePath() + " is not a valid directory");

            return file;

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

    }

    /**
     * Opens the specified file. Names are relative to the repository (meaning they can
     * point at a specific snapshot)
     */
    @Override
    protected InputStream openStream(String relativeName, boolean forReading) {

        try {

            File file = new File(this.directory, relativeName);

            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {

                // A missing file gives null when forReading is true; otherwise the
                // FileNotFoundException propagates.
                if (forReading)
                    return null;
                else
                    throw e;

            }

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

    }

    /**
     * Opens an output stream.
     */
    @Override
    protected OutputStream openOutputStream(String relativeName) {
        try {
            // FileOutputStream creates or truncates the file, and its parent directories must
            // already exist.
            return new FileOutputStream(new File(directory, relativeName));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Create a repository in the specified <code>directory</code>.
     */
    public static DirectoryRepository create(Application app, File directory, Element config) {

        try {

            if (directory == null)
                throw new IllegalArgumentException("Directory cannot be null!");

            // An existing plain file at the path is rejected, while an existing directory is
            // accepted as long as it has no index yet.
            if (directory.exists() && directory.isFile())
                throw new IllegalArgumentException("The directory '" + directory + "' already exists!");

            if (new File(directory, "repository.xml").exists())
                throw new IllegalArgumentException("The directory '" + directory + "' already is a repository!");

            if (!directory.exists()) {
                if (!directory.mkdirs())
                    throw new IllegalArgumentException("Failed to create directory '" + directory + "' (might be a permissions problem?)");
            }

            // The root element takes its name from the current branding's default repository name.
            Element seaElement = new Element(Branding.getBrand().getDefaultRepository());
            XmlUtils.setAttribute(seaElement, "language", app.getLanguage());

            // If reading the version number fails, the version attribute is left off instead of
            // aborting creation.
            try {
                XmlUtils.setAttribute(seaElement, "version", app.getVersion().getNumber());
            }

            catch (Exception e) {
            }

            Document doc = new Document(seaElement);

            // config becomes a child of the root, so it must not already have a parent element.
            seaElement.getChildren().add(config);

            seaElement.addContent(new Comment("Note: All date strings are stored in short US format e.g. 2/1/06 for 1st Feb 2006"));

            FileOutputStream fout = new FileOutputStream(new File(directory, "repository.xml"));
            XmlUtils.OUTPUTTER.output(doc, fout);

            fout.close();

            // The index is fully written and closed before construction, so the file is complete
            // on disk when the constructor calls load.
            return new DirectoryRepository(app, directory);

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

    }

    /**
     * Deletes the specified file or directory together with all its contents.
     */
    public static void deleteRecursively(File directory, String description) {

        // The result of deleteTree is dropped here. A failure to delete an entry beneath the top
        // level throws a RuntimeException carrying description.
        deleteTree(directory, description);

    }

    /**
     * Depth-first: the children go before the parent, since File.delete only removes empty
     * directories.
     */
    private static boolean deleteTree(File directory, String description) {

        if (directory.isDirectory()) {

            String[] children = directory.list();

            for (int i = 0; i < children.length; i++) {

                boolean good = deleteTree(new File(directory, children[i]), description);

                if (!good)
                    throw new RuntimeException(description);

            }

        }

        return directory.delete();

    }

    /**
     * Creates a new project with the specified <code>name</code>.
     */
    public final SnapshotSeries createProject(String name) {

        // The folder name is derived from name, e.g. 'My App' becomes 'My_App', or 'My_App_2' if
        // that already exists.
        return addProject(name, createUniqueDirectory(directory, name));

    }

    /**
     * Adds the project with the specified <code>name</code>.
     */
    public final SnapshotSeries addProject(String name, File dir) {

        // Project names must be unique within the repository.
        if (findProject(name) != null)
            throw new IllegalArgumentException("A project called '" + name + "' already exists!");

        Element elProject = new Element("project");

        XmlUtils.setAttribute(elProject, "name", name);

        // Only the last path component is stored, and getProjectDirectory resolves it against the
        // repository root, so dir is expected to sit directly inside the repository directory.
        XmlUtils.setAttribute(elProject, "dir", dir.getName());

        XmlUtils.setAttribute(elProject, "baselineSnapshot", "default");

        try {

            SnapshotSeries project = new SnapshotSeries(this, elProject);

            // The project is added both to the in-memory list and to the index document;
            // setModified records that save is needed to persist it.
            projects.add(project);

            this.document.getRootElement().getChildren().add(elProject);

            setModified(true);

            return project;

        } catch (PropertyException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Add an empty snapshot to the repository.
     */
    public Snapshot addSnapshot(SnapshotSeries project, String label, Date timestamp) {

        if (project == null)
            throw new IllegalArgumentException("Project cannot be null");

        if (project.getRepository() != this)
            throw new IllegalArgumentException("Project belongs to a different repository!");

        if (label == null)
            throw new IllegalArgumentException("Label cannot be null");

        if (timestamp == null)
            throw new IllegalArgumentException("Timestamp cannot be null");

        // Duplicate labels and timestamps are rejected before any directory is created.
        if (project.findSnapshotByName(label) != null)
            throw new IllegalArgumentException("Project has already has a snapshot with label '" + label + "'");

        if (project.findSnapshotByDate(timestamp) != null)
            throw new IllegalArgumentException("Project has already has a snapshot with date '" + timestamp + "'");

        File projectDir = new File(this.directory, project.getDir());

        if (!projectDir.exists())
            throw new IllegalStateException("Project directory does not exist!");

        // The snapshot folder is created inside the project directory, named after the label.
        return project.addSnapshot(label, timestamp, createUniqueDirectory(projectDir, label));

    }

    /**
     * Overwrite an existing snapshot in the repository.
     */
    public Snapshot updateSnapshot(Snapshot oldSnap, boolean deleteFiles) {

        if (oldSnap.getProject() == null)
            throw new IllegalArgumentException("Project cannot be null");

        if (oldSnap.getProject().getRepository() != this)
            throw new IllegalArgumentException("Project belongs to a different repository!");

        if (oldSnap.getLabel() == null)
            throw new IllegalArgumentException("Label cannot be null");

        if (oldSnap.getTimestamp() == null)
            throw new IllegalArgumentException("Timestamp cannot be null");

        // The replacement is stamped with the current time, so it is rejected if the project
        // already has a snapshot with that exact timestamp.
        Date timestamp = new Date();//OVERWRITING,so need new timestamp

        if (oldSnap.getProject().findSnapshotByDate(timestamp) != null)
            throw new IllegalArgumentException("Project has already has a snapshot with date '" + timestamp + "'");

        File projectDir = new File(this.directory, oldSnap.getProject().getDir());

        if (!projectDir.exists())
            throw new IllegalStateException("Project directory does not exist!");

        // The old snapshot is removed before the new one is added; if removal fails, nothing on
        // disk has been touched yet.
        if (!oldSnap.getProject().removeSnapshot(oldSnap))
            throw new IllegalStateException("Could not remove the old snapshot");

        if (deleteFiles) {

            new DirectoryDeleter(new File(projectDir, oldSnap.getLocation()));

        }

        // If the old folder is still present, for example when deleteFiles is false, the counter
        // suffix gives the new snapshot a different name.
        File directory = createUniqueDirectory(projectDir, oldSnap.getLabel());

        return oldSnap.getProject().addSnapshot(oldSnap.getLabel(), timestamp, directory);

    }

    public void setSnapshotAttributes(Snapshot snapshot, boolean baseline, int size) {
        // detail is stored as the inverse of baseline. Only the element changes; the modified flag
        // is not set here.
        XmlUtils.setBooleanAttribute(snapshot.element, "detail", !baseline);
        XmlUtils.setNumberAttribute(snapshot.element, "size", size);
    }

    private File createUniqueDirectory(File parent, String hint) {

        try {

            String dirName = toSafeFileName(hint);

            // The counter tries names in turn, e.g. 'v1', then 'v1_2', 'v1_3'. It uses mkdir, so
            // the parent must already exist.
            for (int counter = 1;; counter++) {

                String newHint = (counter == 1 ? dirName : dirName + "_" + counter);

                File dir = new File(parent, newHint);

                if (!dir.exists()) {

                    if (!dir.mkdir())
                        throw new IOException("Failed to create directory " + dir + " (might be a opermissions problem)");

                    return dir;
                }

            }

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

    }

    private String toSafeFileName(String hint) {

        // Each character that is not a Java identifier part becomes '_', e.g. '1.0 beta' gives
        // '1_0_beta'; digits, letters and '_' are kept.
        char[] chars = hint.toCharArray();

        boolean changedAtLeastOneCharacter = false;

        for (int i = 0; i < chars.length; i++) {

            if (!Character.isJavaIdentifierPart(chars[i])) {

                chars[i] = '_';

                changedAtLeastOneCharacter = true;

            }

        }

        // Returns the original string when no character was replaced.
        return changedAtLeastOneCharacter ? new String(chars) : hint;

    }

    /**
     * Rethrows any exception, checked or not, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable passes through unchanged while the compiler
        // treats the throw as unchecked. The RuntimeException return type only lets callers write
        // throw sneakyThrow(t).
        throw (T) thrown;
    }

}

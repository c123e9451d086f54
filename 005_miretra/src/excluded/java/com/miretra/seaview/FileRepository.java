/*
 * A repository kept in a local directory: repository.xml sits in that directory, each depot has a
 * subdirectory, and each snapshot has a subdirectory inside its depot's. The constructor loads the
 * descriptor at once, so the file must already exist. createRepository therefore writes a fresh
 * descriptor before constructing. Adding depots or snapshots changes the in-memory document and
 * creates directories whose names are made identifier-safe and unique. saveRepository writes the
 * document back. Entry streams resolve paths relative to the repository directory.
 */
package com.miretra.seaview;

import com.miretra.brands.Branding;
import com.miretra.util.IoUtils;
import com.miretra.util.files.FileDeleter;
import com.miretra.util.options.PropertyException;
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

public class FileRepository extends AbstractRepository {

//---Members---------------------------------

    private final File directory;
    /**
     * Always directory/repository.xml. saveRepository, replaceProjects and readRootElement use it
     * directly instead of the URL path that load uses.
     */
    private final File repositoryFile;

//---Constructors---------------------------

    public FileRepository(ProjectContext context, File directory) throws Exception {

        super(context);

        this.directory = directory;
        this.repositoryFile = new File(directory, REPOSITORY_FILE);

        // Because loading happens here, a directory without a readable repository.xml fails
        // construction.
        load();

    }

//---Methods-------------------------------------

    public final File getDirectory() {

        return directory;

    }

    @Override
    public final URL getBaseUrl() {

        try {

            // File.toURI adds a trailing slash for an existing directory; urlToPath removes it for
            // getLocation.
            return directory.toURI().toURL();

        } catch (MalformedURLException ex) {

            throw new RuntimeException(ex);

        }

    }

    //...............................................

    public void saveRepository() throws Exception {

        FileOutputStream out = null;

        try {

            // Writability is checked before opening so a read-only location gives a message naming
            // what to make writable. The parent is checked first. A missing descriptor also fails
            // canWrite.
            if (repositoryFile.getParentFile() != null && !repositoryFile.getParentFile().canWrite()) {

                throw new IllegalAccessException(repositoryFile.getParentFile() + " is read-only.\n"
                        + "Please ensure it, and its " + REPOSITORY_FILE + " file, are writable.");

            } else if (!repositoryFile.canWrite())
                throw new IllegalAccessException(repositoryFile + " is read-only.\n"
                        + "Please ensure it, and its parent directory, are writable.");

            out = new FileOutputStream(repositoryFile);

            // Writes the in-memory document, which includes depots and snapshot attributes changed
            // since load.
            XmlUtils.xmlOutputter.output(document, out);

            // The dirty flag is cleared only after the write succeeded.
            setDirty(false);

        } finally {

            IoUtils.close(out);

        }

    }

    //...............................................

    public Document replaceProjects(Element projectsE) throws Exception {

        // Works on a fresh parse of the file on disk, not on this.document. The loaded depots are
        // not rebuilt here.
        Document doc = new SAXBuilder().build(repositoryFile);

        Element rootE = doc.getRootElement();

        rootE.removeChildren("project");

        Iterator projects = projectsE.getChildren("project").iterator();

        // Each project is cloned because JDOM rejects adding an element that already has a parent,
        // and cloning also leaves the caller's element unchanged.
        while (projects.hasNext())
            rootE.addContent((Element) ((Element) projects.next()).clone());

        XMLOutputter xmlOutputter = XmlUtils.xmlOutputter;

        File file = new File(repositoryFile.getPath());

        // Passing false truncates the existing file before writing.
        FileOutputStream out = new FileOutputStream(file, false);
        xmlOutputter.output(doc, out);
        out.flush();
        out.close();

        return doc;

    }

    //...............................................

    public Element readRootElement() throws Exception {

        return new SAXBuilder().build(repositoryFile).getRootElement();

    }

    //...............................................

    public static boolean isRepository(File directory) {

        // A repository is any existing directory that contains repository.xml; null gives false.
        return (directory != null && directory.exists() && directory.isDirectory()
                && new File(directory, REPOSITORY_FILE).exists());

    }

    //...............................................

    public File getDepotDirectory(Depot project) throws IOException {

        // Resolves the depot's path relative to the repository directory and requires it to exist
        // as a directory.
        File d = new File(directory, project.getPath());

        if (!d.exists() || !d.isDirectory())
            throw new FileNotFoundException(d.getAbsolutePath() + " is not a valid directory");

        return d;

    }

    //...............................................

    public File getSnapshotDirectory(Snapshot snapshot) throws IOException {

        File d = new File(directory, snapshot.getPath());

        if (!d.exists() || !d.isDirectory())
            throw new FileNotFoundException(d.getAbsolutePath() + " is not a valid directory");

        return d;

    }

    //...........................................

    public File getEntryFile(SnapshotFile e) {

        // Unlike the directory getters, this does not check that the file exists.
        return new File(directory, e.getFullPath());

    }

    //...............................................

    @Override
    protected InputStream openInput(String location, boolean allowMissing) throws IOException {

        // A missing file surfaces as FileNotFoundException, which becomes null only when
        // allowMissing is true.
        File file = new File(directory, location);

        try {

            return new FileInputStream(file);

        } catch (FileNotFoundException e) {

            if (allowMissing)
                return null;

            else
                throw e;

        }

    }

    //...............................................

    @Override
    protected OutputStream openOutput(String location) throws IOException {

        File file = new File(directory, location);

        // Creates or truncates the file; its parent directories are not created here.
        return new FileOutputStream(file);

    }

    //...............................................

    public static FileRepository createRepository(ProjectContext context, File directory,
                                                  Element scopesE) throws Exception {

        if (directory == null)
            throw new IllegalArgumentException("Directory cannot be null!");

        if (directory.exists() && directory.isFile())
            throw new IllegalArgumentException("The directory '" + directory + "' already exists!");

        if (new File(directory, FileRepository.REPOSITORY_FILE).exists())
            throw new IllegalArgumentException("The directory '" + directory + "' already is a repository!");

        // Missing parent directories are created too, and an existing directory is reused.
        if (!directory.exists() && !directory.mkdirs())
            throw new IllegalArgumentException(
                    "Failed to create directory '" + directory + "' (might be a permissions problem?)");

        // The root element name comes from the active brand, and the language attribute from the
        // context's symbolic name.
        Element root = new Element(Branding.getBrand().getDefaultRepository());

        XmlUtils.setAttribute(root, "language", context.getSymbolicName());

        try {

            XmlUtils.setAttribute(root, "version", context.getDisplayFactory().getVersion());

        } catch (Exception x) {
            // the version attribute is left out if it cannot be determined
        }

        Document document = new Document(root);

        {

            // scopesE is attached directly, so under JDOM rules it must not already have a parent.
            // load later looks for an xs-configuration child of the root, and nothing else is
            // added here that could supply it.
            root.getChildren().add(scopesE);

            root.addContent(new Comment(
                    "Note: All date strings are stored in short US format e.g. 2/1/06 for 1st Feb 2006"));

            // The descriptor is written before construction because the constructor loads it
            // immediately.
            FileOutputStream out = new FileOutputStream(new File(directory, FileRepository.REPOSITORY_FILE));

            XmlUtils.xmlOutputter.output(document, out);

            out.close();

        }

        FileRepository result = new FileRepository(context, directory);

        return result;

    }

    //...............................................

    public static void deleteDirectory(File d, String message) {

        // Children that cannot be deleted raise RuntimeException with the given message. The
        // result for d itself is discarded.
        deleteTree(d, message);

    }

    private static boolean deleteTree(File d, String msg) {

        if (d.isDirectory()) {

            String[] children = d.list();

            for (int i = 0; i < children.length; i++) {

                if (!deleteTree(new File(d, children[i]), msg))
                    throw new RuntimeException(msg);

            }

        }

        // Directories are emptied first so delete can succeed on them. Returns whether d itself
        // was removed.
        return d.delete();

    }

    //...............................................

    /**
     * Adds a new project to this repository, with the specified
     * name. <br/><br/> A new directory is created to hold the snapshots (if
     * any) of this project.
     */
    public final Depot addDepotByName(String name) throws IOException {

        // The directory name is the sanitized depot name made unique. For example, My Project
        // becomes My_Project, or My_Project_2 if that exists.
        File directory = createUniqueDirectory(this.directory, name);

        return addDepot(name, directory);

    }

    /**
     * Adds a new project to this repository, with the specified
     * name and directory. <br/><br/> A new directory is created to hold the
     * snapshots (if any) of this project.
     */
    public final Depot addDepotWithDir(String name, String directoryName) throws IOException {

        File directory = createUniqueDirectory(this.directory, directoryName);

        return addDepot(name, directory);

    }

    /**
     * Adds this project to the repository document (not saved at this point).
     */
    public final Depot addDepot(String name, File directory) throws IOException {

        // Depot names must be unique, compared exactly.
        if (findDepot(name) != null)
            throw new IllegalArgumentException("A project called '" + name + "' already exists!");

        Element projectE = new Element("project");

        XmlUtils.setAttribute(projectE, "name", name);
        // Only the directory's last name segment is recorded in dir.
        XmlUtils.setAttribute(projectE, "dir", directory.getName());
        XmlUtils.setAttribute(projectE, "baselineSnapshot", "default");

        try {

            // The Depot is built before depots or the document change, so a PropertyException
            // leaves both untouched.
            Depot result = new Depot(this, projectE);

            depots.add(result);

            // Added to the document in memory only; saveRepository persists it. The depot is
            // appended without re-sorting, so its index can differ after the next load.
            document.getRootElement().getChildren().add(projectE);

            setDirty(true);

            return result;

        } catch (PropertyException e) {

            throw new RuntimeException(e);

        }

    }

    //...............................................

    public Snapshot addSnapshot(Depot depot, String label, Date d) throws IOException, PropertyException {

        // Rejects nulls, depots from another repository, and a label or date already used in the
        // depot.
        if (depot == null)
            throw new IllegalArgumentException("Project cannot be null");

        if (depot.getRepository() != this)
            throw new IllegalArgumentException("Project belongs to a different repository!");

        if (label == null)
            throw new IllegalArgumentException("Label cannot be null");

        if (d == null)
            throw new IllegalArgumentException("Timestamp cannot be null");

        if (depot.findSnapshotByLabel(label) != null)
            throw new IllegalArgumentException("Project has already has a snapshot with label '" + label + "'");

        if (d == null)
            d = new Date();

        else if (depot.findSnapshotByDate(d) != null)
            throw new IllegalArgumentException(
                    "Project has already has a snapshot with date '" + d + "'");

        // The depot directory must already exist; the snapshot directory is then created inside it
        // under the sanitized label.
        File dirFile = new File(directory, depot.getPath());

        if (!dirFile.exists())
            throw new IllegalStateException("Project directory does not exist!");

        return depot.addSnapshot(label, d, createUniqueDirectory(dirFile, label));

    }

    //...............................................

    public Snapshot replaceSnapshot(Snapshot snapshot, boolean deleteOld) throws IOException, PropertyException {

        if (snapshot.getDepot() == null)
            throw new IllegalArgumentException("Project cannot be null");

        if (snapshot.getDepot().getRepository() != this)
            throw new IllegalArgumentException("Project belongs to a different repository!");

        if (snapshot.getLabel() == null)
            throw new IllegalArgumentException("Label cannot be null");

        if (snapshot.getTimestamp() == null)
            throw new IllegalArgumentException("Timestamp cannot be null");

        // The replacement is stamped with the current time, not the old snapshot's timestamp.
        Date d = new Date();

        if (snapshot.getDepot().findSnapshotByDate(d) != null)
            throw new IllegalArgumentException(
                    "Project has already has a snapshot with date '" + d + "'");

        File dirFile = new File(directory, snapshot.getDepot().getPath());

        if (!dirFile.exists())
            throw new IllegalStateException("Project directory does not exist!");

        // The old snapshot is removed from the depot before its directory is handled.
        if (!snapshot.getDepot().remove(snapshot))
            throw new IllegalStateException("Could not remove the old snapshot");

        if (deleteOld) {

            // When deleteOld is set, the old snapshot's directory under the depot directory is
            // handed to a FileDeleter.
            new FileDeleter(new File(dirFile, snapshot.getLocationString()));

        }

        // A new unique directory is made even though the label is unchanged. For example, label v1
        // gets v1_2 if v1 is still on disk.
        File directory = createUniqueDirectory(dirFile, snapshot.getLabel());

        return snapshot.getDepot().addSnapshot(snapshot.getLabel(), d, directory);

    }

    /**
     * Records the detail flag and size of the snapshot.
     */
    public void setSnapshotDetails(Snapshot snapshot, boolean brief, int size) {

        // detail holds the inverse of brief. Both go on the snapshot's element in memory and need
        // saveRepository to persist.
        XmlUtils.setAttribute(snapshot.element, "detail", !brief);
        XmlUtils.setAttribute(snapshot.element, "size", size);

    }

    //----------------------------------------------------------------

    private File createUniqueDirectory(File parent, String name) throws IOException {

        // Tries name, then name_2, name_3 and so on, and creates the first that does not exist.
        // For example, with build and build_2 present, it makes build_3.
        name = sanitizeName(name);

        File d;
        int n = 1;

        do {

            String n_ = n == 1 ? name : name + "_" + n;

            d = new File(parent, n_);

            if (!d.exists()) {

                boolean ok = d.mkdir();

                // If mkdir fails, for instance because the parent is missing, the search ends with
                // IOException.
                if (!ok)
                    throw new IOException("Failed to create directory " + d + " (might be a opermissions problem)");

                return d;

            }

            n++;

        } while (true);

    }

    private String sanitizeName(String name) {

        char[] cs = name.toCharArray();

        boolean changed = false;

        for (int i = 0; i < cs.length; i++) {

            // Every character that cannot appear in a Java identifier becomes an underscore, so
            // rel 1.0 gives rel_1_0.
            if (!Character.isJavaIdentifierPart(cs[i])) {

                cs[i] = '_';

                changed = true;

            }

        }

        // The original string is returned when nothing was replaced.
        if (changed)
            return new String(cs);

        return name;

    }

}

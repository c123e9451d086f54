package com.miretra.seaview;

import com.miretra.brands.Branding;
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
 * For accessing local repositories.
 */
public class LocalRepository extends Repository {

	/**
	 *	The directory used to store the repository (contains
	 * 	the repository document and projects).
	 */
	private final File directory;

	/**
	 * The file which contains the repository definition.
	 */
	private final File repositoryFile;

	/**
	 * Loads the repository.xml from the directory and populates the document and depots fields.
	 *
	 * @param repositoryContext The project context.
	 * @param directory			The directory containing the repository
	 * @throws Exception		If something went wrong.
	 */
	public LocalRepository(ProjectContext repositoryContext, File directory) throws Exception {

		super(repositoryContext);
		this.directory = directory;
		// Both fields are set before load(), since load() uses the base URL built from the
		// directory.
		this.repositoryFile = new File(directory, REPOSITORY_FILE_NAME);
		load();
	}

	/**
	 * Returns the directory representing this repository.
	 *
	 * @return the directory representing this repository.
	 */
	public final File getDirectory() {

		return directory;
	}

	@Override
	public final URL getBaseUrl() {
		
		try {
			// File.toURI() adds a trailing slash for an existing directory. urlToPath() strips it
			// off again.
			return directory.toURI().toURL();
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Writes the document back to the repository file.
	 *
	 * @exception IOException	If something went wrong
	 */
	public void save() throws IOException {

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(repositoryFile);

			// The document is written as loaded or changed in memory. If the write fails, the
			// dirty flag stays set.
			com.miretra.common.xml.XmlUtils.OUTPUTTER.output(document, out);
			
			// clear the dirty flag.
			setDirty(false);
		}
		finally {
			com.miretra.common.IoUtils.closeQuietly(out);
		}
	}

	/**
	 * Replaces the projects in the repository file
	 * with the projects of the given repository element.
	 *
	 */
	public Document mergeProjects(Element importRepository) throws Exception {

		// Rebuilt from the file on disk rather than from the in-memory document, so unsaved
		// changes are not included. The in-memory document and depot list are left unchanged.
		Document original = new SAXBuilder().build(repositoryFile);

		// Get the repository and clear the projects
		Element repository = original.getRootElement();
		repository.removeChildren("project");

		// Get all the projects from the import
		Iterator it = importRepository.getChildren("project").iterator();
		while (it.hasNext()) {
			Element p = (Element) it.next();
			// Clones are added, because a JDOM element can have only one parent.
			repository.addContent((Element) p.clone());
		}

		XMLOutputter formatter = com.miretra.common.xml.XmlUtils.OUTPUTTER;
		File f = new File(repositoryFile.getPath());
		FileOutputStream fos = new FileOutputStream(f, false);
		formatter.output(original, fos);
		fos.flush();
		fos.close();
		return original;
	}

	public Element readRootElement() throws Exception {

		return new SAXBuilder().build(repositoryFile).getRootElement();
	}
	/**
	 * Returns true if the supplied directory seems to be a seaview repository.
	 *
	 * @return true if the directory contains a repository definition.
	 */
	public static boolean isRepository(File dir) {

		return dir != null && dir.exists() && dir.isDirectory()
				&& new File(dir, REPOSITORY_FILE_NAME).exists();
	}

	/**
	 * Returns the directory where the given project is stored.
	 * 
	 * @param project			The project.
	 * @return a File.
	 * @throws IOException		If the directory couldn't be located for any reason.
	 */
	public File getDepotDirectory(Depot project) throws IOException {

		File file = new File(directory, project.getPath());
		if (file.exists() && file.isDirectory())
			return file;
		else
			throw new FileNotFoundException(file.getAbsolutePath() + " is not a valid directory");
	}

	/**
	 * Returns the directory where the given snapshot is stored.
	 *
	 * @param snapshot			The snapshot.
	 * @return a File.
	 * @throws IOException		If the directory couldn't be located for any reason.
	 */
	public File getSnapshotDirectory(Snapshot snapshot) throws IOException {

		File file = new File(directory, snapshot.getPath());
		if (file.exists() && file.isDirectory())
			return file;
		else
			throw new FileNotFoundException(file.getAbsolutePath() + " is not a valid directory");
	}

	/**
	 * Returns the file version of the given snapshot entry.
	 *
	 * @param entry				The snapshot item.
	 * @return the file (this is only useful if the repository is local).
	 */
	public File getItemFile(SnapshotEntry entry) {

		return new File(directory, entry.getFullPath());
	}
	
	/**
	 * Opens an input stream to the given file within the repository.
	 *
	 * @param fileName			The file name (inside the repository).
	 * @param nullIfFileNotFound If true, null will be returned when the file does not
	 *                          exist, otherwise a FileNotFoundException will be thrown.
	 * @return a stream to the file (or null).
	 * @throws IOException If anything goes wrong.
	 */
	@Override
	protected InputStream openInput(String fileName, boolean nullIfFileNotFound) throws IOException {
		
		File file = new File(directory, fileName);
		try {
			return new FileInputStream(file);
		}
		catch (FileNotFoundException e) {
			if (nullIfFileNotFound)
				return null;
			else
				throw e;
		}
	}

	/**
	 * Opens an output stream to the given file within the repository.
	 *
	 * @param fileName			The file name (inside the repository).
	 * @return a stream to the file relative to the repository.
	 * @throws IOException If anything goes wrong.
	 */
	@Override
	protected OutputStream openOutput(String fileName) throws IOException {
		
		return new FileOutputStream(new File(directory, fileName));
	}

	/* ---------------------- MANIPULATION METHODS -------------------------------------*/

	/**
	 * Creates an empty repository in the given directory, and the given repository
	 * definition data (project data should be blank).
	 *
	 * @param context			The project context.
	 * @param directory			The directory of the new repository.
	 * @param repositoryElement	The prototype repository definition (added to the
	 *							repository element).
	 * @return the newly created repository.
	 * @throws Exception		If anything goes wrong.
	 */
	public static LocalRepository create(ProjectContext context, File directory, Element repositoryElement) throws Exception {
		
		// A directory that already exists is accepted only if it holds no repository.xml yet.
		if (directory == null)
			throw new IllegalArgumentException("Directory cannot be null!");
		else if (directory.exists() && directory.isFile())
			throw new IllegalArgumentException("The directory '" + directory + "' already exists!");
		else if (new File(directory, REPOSITORY_FILE_NAME).exists())
			throw new IllegalArgumentException("The directory '" + directory + "' already is a repository!");

		if (!directory.exists() && !directory.mkdirs())
			throw new IllegalArgumentException("Failed to create directory '" + directory + "' (might be a permissions problem?)");

		Element e = new Element(Branding.getBrand().getDefaultRepository());
		com.miretra.common.xml.XmlUtils.setAttribute(e, "language", context.getSymbolicName());
		try {
			com.miretra.common.xml.XmlUtils.setAttribute(e, "version", context.getPreferences().getVersion());
		}
		catch (Exception ex) {
			// the version is left out
		}
		Document doc = new Document(e);

		// add in the repository definiton.
		e.getChildren().add(repositoryElement);

		// Keeps a note in the file about how date strings are stored.
		e.addContent(new Comment("Note: All date strings are stored in short US format e.g. 2/1/06 for 1st Feb 2006"));

		// write the document out to file.
		FileOutputStream out = new FileOutputStream(new File(directory, LocalRepository.REPOSITORY_FILE_NAME));
		com.miretra.common.xml.XmlUtils.OUTPUTTER.output(doc, out);
		out.close();

		// Loading the file that was just written checks that it parses.
		return new LocalRepository(context, directory);
	}

	/**
	 * Recursively deletes the given file or directory (see deleteTree()).
	 *
	 * @param dir				The file or directory.
	 * @param descen			The message of the exception thrown if a child cannot be deleted.
	 */
	public static void deleteDirectory(File dir, String descen) {

		deleteTree(dir, descen);
	}
	
	/**
	 * Recursively deletes the given file or directory.
	 * 
	 * @param dir				The file or directory.
	 * @param descen			The message of the exception thrown if a child cannot be deleted.
	 * @return true if the given file or directory itself was deleted.
	 */
	private static boolean deleteTree(File dir, String descen) {

		// Children are removed first, because a directory can be deleted only once it is empty. A
		// child that cannot be deleted throws a RuntimeException with the given message. A failure
		// on the top level only returns false.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteTree(new File(dir, children[i]), descen);
				if (!success) {
					throw new RuntimeException(descen);
				}
			}
		}
		return dir.delete();
	}
	
	/**
	 * Creates a new depot with the given name, and returns it.
	 * <P>
	 * Note that no extra action is neccessary when creating a new depot, as (assuming
	 * create dir is successful) depots don't need extra files or anything.
	 *
	 * @param depotName			The name of the new depot.
	 * @return the Depot object.
	 * @throws IOException		If anything goes wrong.
	 */
	public final Depot createDepot(String depotName) throws IOException {

		// The depot name also serves as the base for its directory name.
		return addDepot(depotName, uniqueDirectory(directory, depotName));
	}

	/**
	 * Creates a new depot with the given name and directory name. The directory name
	 * is sanitized and made unique within the repository.
	 *
	 * @param depotName			Name, used directly to be displayed to the user. Must
	 *							be "unique".
	 * @param dirName			directory, associated with the name.
	 * @return the newly created depot.
	 * @throws IOException		If anything bad happens.
	 */
	public final Depot createDepotNamed(String depotName, String dirName) throws IOException {

		return addDepot(depotName, uniqueDirectory(directory, dirName));
	}

	/**
	 * Adds a new depot with the given details to this repository. The name must be
	 * unique within the repository.
	 *
	 * @param depotName			The unique name of the depot to display. Right now this
	 *							can basically be anything.
	 * @param depotDir			The actual directory used to store the depot files within
	 *							the repository.
	 * @return the newly created and registered  depot.
	 * @throws IOException		If anything bad happens.
	 */
	public final Depot addDepot(String depotName, File depotDir) throws IOException {

		// check the depot name is valid (doesn't exist already).
		if (findDepot(depotName) != null)
			throw new IllegalArgumentException("A project called '" + depotName + "' already exists!");

		// create the element describing the project, with the given dir.
		Element projectElement = new Element("project");
		com.miretra.common.xml.XmlUtils.setAttribute(projectElement, "name", depotName);
		// Only the final directory name is stored, so the depot directory must sit directly inside
		// the repository directory.
		com.miretra.common.xml.XmlUtils.setAttribute(projectElement, "dir", depotDir.getName());

		// use default snapshot as baseline
		com.miretra.common.xml.XmlUtils.setAttribute(projectElement, "baselineSnapshot", "default");

		try {
			// register the depot with the repository, adding it to the list (and our document).
			Depot depot = new Depot(this, projectElement);
			depots.add(depot);
			// The element is added to the live document and the repository is marked dirty.
			// Nothing is written until save().
			document.getRootElement().getChildren().add(projectElement);
			setDirty(true);
			return depot;
		}
		catch (com.miretra.common.settings.SettingsException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Creates a snapshot in the given project with the given label and timestamp,
	 * registering it with the local repository in a new unique directory.
	 *
	 * @param depot				The containing project.
	 * @param label				The label of the snapshot, must be unique within
	 *							the project.
	 * @param timestamp			The timestamp of the snapshot, must be unique within
	 *							the project.
	 * @return 					The registered snapshot.
	 * @throws IOException		If something bad happens during file manipulation.
	 * @throws com.miretra.common.settings.SettingsException If the snapshot settings are invalid.
	 */
	public Snapshot createSnapshot(Depot depot, String label, Date timestamp) throws IOException, com.miretra.common.settings.SettingsException {

		if (depot == null)
			throw new IllegalArgumentException("Project cannot be null");
		else if (depot.getRepository() != this)
			throw new IllegalArgumentException("Project belongs to a different repository!");
		else if (label == null)
			throw new IllegalArgumentException("Label cannot be null");
		else if (timestamp == null)
			throw new IllegalArgumentException("Timestamp cannot be null");
		else if (depot.findSnapshotByLabel(label) != null)
			throw new IllegalArgumentException("Project has already has a snapshot with label '" + label + "'");

		// The timestamp cannot be null here, because a null timestamp was already rejected above,
		// so only the duplicate-date check applies.
		if (timestamp == null)
			timestamp = new Date();
		else if (depot.findSnapshotByDate(timestamp) != null)
			throw new IllegalArgumentException("Project has already has a snapshot with date '" + timestamp + "'");

		File file = new File(directory, depot.getPath());
		if (!file.exists())
			throw new IllegalStateException("Project directory does not exist!");

		return depot.addSnapshot(label, timestamp, uniqueDirectory(file, label));
	}
	
	/**
	 * Replaces the given snapshot in its depot.
	 * <P>
	 * The date of the snapshot is updated to be "now".
	 * <P>
	 * The previous instance of the snapshot in the depot is removed as part of the update
	 * (see deleteOld parameter).
	 * 
	 * @param snapshot			The snapshot to replace IN ITS CURRENT CONTAINING DEPOT.
	 * @param deleteOld			If true, we should physcially delete the old snapshot too.
	 *							The snapshot will exist in the location pointed to by the
	 *							given object.
	 * @return the snapshot registered with the containing depot. Note this may not be the
	 *		"same" object as that pointed too by the given parameter.
	 * @throws IOException		If anything goes wrong.
	 */
	public Snapshot replaceSnapshot(Snapshot snapshot, boolean deleteOld) throws IOException, com.miretra.common.settings.SettingsException {
		
		if (snapshot.getDepot() == null)
			throw new IllegalArgumentException("Project cannot be null");
		else if (snapshot.getDepot().getRepository() != this)
			throw new IllegalArgumentException("Project belongs to a different repository!");
		else if (snapshot.getLabel() == null)
			throw new IllegalArgumentException("Label cannot be null");
		else if (snapshot.getTimestamp() == null)
			throw new IllegalArgumentException("Timestamp cannot be null");
		
		// We 'replace' the snapshot by setting it to have a new timestamp.
		Date timestamp = new Date();
		// The new timestamp must not clash with an existing snapshot's date.
		if (snapshot.getDepot().findSnapshotByDate(timestamp) != null)
			throw new IllegalArgumentException("Project has already has a snapshot with date '" + timestamp + "'");

		File file = new File(directory, snapshot.getDepot().getPath());
		if (!file.exists())
			throw new IllegalStateException("Project directory does not exist!");
		
		// This will leave the repository briefly without the snapshot registered if the registering fails.
		if (!snapshot.getDepot().remove(snapshot))
			throw new IllegalStateException("Could not remove the old snapshot");
		
		// The old snapshot's directory is removed through a DirectoryDeleter.
		if (deleteOld)
			new com.miretra.common.files.DirectoryDeleter(new File(file, snapshot.getLocationString()));
		
		// A new directory is always made, even under the same label, so it may get a numbered
		// suffix.
		File snapshotDir = uniqueDirectory(file, snapshot.getLabel());
		return snapshot.getDepot().addSnapshot(snapshot.getLabel(), timestamp, snapshotDir);
	}

	/**
	 * Sets the detail flag and size of the given snapshot's definition.
	 *
	 * @param snapshot			The snapshot.
	 * @param detail 			Its negation is stored as the detail flag
	 * @param additionalMetrics the number of additional metrics in the snapshot
	 */
	public void writeSnapshotInfo(Snapshot snapshot, boolean detail, int additionalMetrics) {

		// The negation of the argument is stored, so passing true writes detail="false".
		com.miretra.common.xml.XmlUtils.setAttribute(snapshot.element, "detail", !detail);
		com.miretra.common.xml.XmlUtils.setAttribute(snapshot.element, "size", additionalMetrics);
	}

	/**
	 * Creates a unique directory with the given directory
	 *
	 * @throws IOException if unable to create (ie filesystem exception)
	 */
	private File uniqueDirectory(File dir, String depotDirName) throws IOException {

		// get a unique snapshot directory name.
		String name = sanitizeName(depotDirName);

		// look for an unused directory in the project by adding an incrementing numeric
		// value to the end (but try the usual name first).
		File snapshotDirectory = null;
		// Tries "name", then "name_2", "name_3" and so on. The loop ends at the first name not
		// taken.
		for (int i = 1;; i += 1) {
			String snapshotDirName = i == 1 ? name : name + "_" + i;
			File f = new File(dir, snapshotDirName);
			if (!f.exists()) {
				snapshotDirectory = f;
				break;
			}
		}

		// create the directory for the snapshot.
		if (snapshotDirectory.mkdir()) {

			return snapshotDirectory;
		} else {

			// mkdir() also fails if another process creates the same name between the exists()
			// check and this call.
			throw new IOException("Failed to create directory " + snapshotDirectory + " (might be a opermissions problem)");
		}
	}

	private String sanitizeName(String name) {
		
		char[] cs = name.toCharArray();
		boolean anyInvalid = false;
		for (int i = 0; i < cs.length; i++) {
			// Every character that is not a Java identifier part becomes '_', so "my proj" gives
			// "my_proj".
			if (!Character.isJavaIdentifierPart(cs[i])) {
				cs[i] = '_';
				anyInvalid = true;
			}
		}

		return anyInvalid ? new String(cs) : name;
	}
}

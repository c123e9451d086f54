/*
 * Keeps a repository of depots and their snapshots in a directory on disk, described by a
 * repository.xml file in that directory. Depot and snapshot paths are resolved relative to that
 * directory. New depot and snapshot folders are named after their labels, with non-identifier
 * characters replaced and a numeric suffix added when the name is taken. Depot and snapshot
 * changes go into the in-memory document inherited from Repository and set the inherited enabled
 * flag. saveRepositoryFile writes that document to disk and clears the flag. createRepository
 * writes a fresh repository.xml first and only then constructs the repository over it.
 */
package com.miretra.seaview;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.StreamUtils;
import com.miretra.util.io.DirectoryRemover;
import com.miretra.util.properties.IllegalPropertyException;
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

import lombok.SneakyThrows;

import org.jdom2.Comment;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

/**
 * <P>
 * Repository stored in a directory with a repository.xml file.
 * 
 */
public class FileRepository extends Repository {

	/**
	 * Root for every relative path used by openStream, openOutputStream, getDepotDirectory,
	 * getSnapshotDirectory and the folder-creating methods.
	 */
	private final File directory;
	private final File repositoryFile;

	public FileRepository(LanguagePack languagePack, File directory) {
		super(languagePack);
		this.directory = directory;
		// Always repository.xml directly inside directory, the same name that
		// isRepositoryDirectory and createRepository test for.
		this.repositoryFile = new File(directory, "repository.xml");

		// Called last, once both fields are assigned, so the overridden stream methods that
		// resolve against directory are usable if refresh reaches them.
		refresh();
	}

	public final File getDirectory() {
		return directory;
	}

	@Override
	public final URL getURL() {

		try {			
			// File.toURI adds a trailing slash for an existing directory, so relative URLs built
			// on this one resolve inside the repository.
			return directory.toURI().toURL();
		} catch (MalformedURLException ex) {
			// should never happen!
			throw new RuntimeException(ex);
		}
	}
	 

	/**
	 * SneakyThrows lets the checked IllegalAccessException and IOException escape without a throws
	 * clause.
	 */
	@SneakyThrows
	public void saveRepositoryFile() {

		FileOutputStream out = null;

		try {
			// Both writability checks run before any stream is opened, so a failed check leaves
			// the existing repository.xml as it was.
			if (repositoryFile.getParentFile() != null
					&& !repositoryFile.getParentFile().canWrite()) {
				throw new IllegalAccessException(repositoryFile . getParentFile()
						+ " is read-only.\n"
						+ "Please ensure it, and its "
						+ "repository.xml" + " file, are writable.");
			}
			if (!repositoryFile.canWrite()) {
				throw new IllegalAccessException(
						repositoryFile
								+ " is read-only.\n"
								+ "Please ensure it, and its parent directory, are writable.");
			}
			out = new FileOutputStream(repositoryFile);
			XmlUtils.prettyOutputter.output(document, out);
			// Reached only after output completes; if anything above throws, the enabled flag
			// stays set.
			setEnabled(false);

		} finally {
			// Runs on both the success and the failure path; out is still null when one of the
			// checks threw.
			StreamUtils.closeQuietly(out);
		}
	}

	/**
	 * Replace the stored projects by the supplied ones and resave.
	 */
	@SneakyThrows
	public Document mergeProjects(Element projectsNode) {

		// Reads the file on disk, not the in-memory document, so unsaved in-memory changes are not
		// part of the merge.
		SAXBuilder builder = new SAXBuilder();
		Document doc = builder.build(repositoryFile);

		Element repoNode = doc.getRootElement();
		// Clears every direct project child first, so the result holds exactly the supplied
		// projects while comments and other children stay; for example, A and B on disk merged
		// with B and C gives B and C.
		repoNode.removeChildren("project");
		for (Element projectNode : projectsNode
				.getChildren("project")) {
			// Cloned because a JDOM element can have only one parent, and the originals stay
			// attached to projectsNode.
			repoNode.addContent(projectNode.clone());
		}

		XMLOutputter outputter = XmlUtils.prettyOutputter;
		File file = new File(repositoryFile.getPath());
		// The second argument, false, truncates the existing file, so it is replaced rather than
		// appended to; the inherited document field is not updated.
		FileOutputStream out = new FileOutputStream(file, false);
		outputter.output(doc, out);
		out.flush();
		out.close();
		return doc;
	}

	@SneakyThrows
	public Element loadRootElement() {
		SAXBuilder builder = new SAXBuilder();
		// Parses the file on disk on each call, independently of the in-memory document.
		Document doc = builder.build(repositoryFile);
		return doc.getRootElement();
	}

	// -----------------------------------------------------------------------
	// STATIC (UTILITY) METHODS
	// -----------------------------------------------------------------------

	public static boolean isRepositoryDirectory(File directory) {
		// Gives false for null, a missing path, a plain file, or a directory without
		// repository.xml.
		return directory != null && directory.exists()
				&& directory.isDirectory()
				&& new File(directory, "repository.xml").exists();
	}

	@SneakyThrows
	public File getDepotDirectory(Depot project) {

		// A missing path, or one that is not a directory, raises FileNotFoundException, thrown
		// unchecked through SneakyThrows; getSnapshotDirectory applies the same rule to a
		// snapshot's path.
		File dir = new File(directory, project.getPath());
		if (!dir.exists() || !dir.isDirectory()) {
			throw new FileNotFoundException(dir
					.getAbsolutePath()
					+ " is not a valid directory");
		}
		return dir;
	}

	@SneakyThrows
	public File getSnapshotDirectory(DepotEntry snapshot) {
		File dir = new File(directory, snapshot.getPath());
		if (!dir.exists() || !dir.isDirectory()) {
			throw new FileNotFoundException(dir
					.getAbsolutePath()
					+ " is not a valid directory");
		}
		return dir;
	}

	@Override
	@SneakyThrows
	protected InputStream openStream(String path,
			boolean suppressExceptionAndReturnNullIfNotFound) {
		File file = new File(directory, path);
		try {
			// Any existing file is opened; only when the file cannot be opened does the flag
			// matter.
			return new FileInputStream(file);
		} catch (FileNotFoundException ex) {
			// With the flag set, a missing file yields null; without it, the same
			// FileNotFoundException is rethrown.
			if (suppressExceptionAndReturnNullIfNotFound) {
				return null;
			} else {
				throw ex;
			}
		}
	}

	@Override
	@SneakyThrows
	protected OutputStream openOutputStream(String path) {
		// FileOutputStream truncates an existing file and does not create missing parent
		// directories.
		return new FileOutputStream(new File(directory, path));
	}

	@SneakyThrows
	public static FileRepository createRepository(LanguagePack project,
			File directory, Element projectNode) {
		 

		// The checks run in order and the first one that matches wins. An existing directory that
		// is empty or not a repository is accepted. mkdirs also creates any missing parent
		// directories.
		if (directory == null)
			throw new IllegalArgumentException("Directory cannot be null!");
		else if (directory.exists() && directory.isFile())
			throw new IllegalArgumentException("The directory '" + directory
					+ "' already exists!");
		else if (new File(directory, "repository.xml").exists())
			throw new IllegalArgumentException("The directory '" + directory
					+ "' already is a repository!");
		else if (!directory.exists() && !directory.mkdirs())
			throw new IllegalArgumentException("Failed to create directory '"
					+ directory + "' (might be a permissions problem?)");
		else {

			Element repoNode = new Element(Branding.getBrand()
					.getDefaultRepository());

			XmlUtils.setAttribute(repoNode, "language", project.getTypeName());
			// The version attribute is optional: any exception from getVersion, toString or
			// setAttribute is swallowed and the root is written without it.
			try {
				XmlUtils.setAttribute(repoNode, "version", project.getVersion()
						.toString());
			} catch (Exception ex) {
			}

			Document doc = new Document(repoNode);

			// projectNode is added as is, not cloned, so it must have no parent yet and becomes
			// part of the new document.
			repoNode.getChildren().add(projectNode);

			repoNode.addContent(new Comment(
                "Note: All date strings are stored in short US format e.g. 2/1/06 for 1st Feb 2006"));

			FileOutputStream out = new FileOutputStream(new File(directory, "repository.xml"));
			XmlUtils.prettyOutputter.output(doc, out);
			out.close();

			// The constructor loads the repository from the file just written.
			return new FileRepository(project, directory);
		}
	}

	/**
	 * The result is dropped: a failed delete of node itself goes unreported, while a failed delete
	 * of anything beneath it throws RuntimeException with errorMessage.
	 */
	public static void deleteRecursively(File node, String errorMessage) {
		deleteTreeOrFail(node, errorMessage);
	}

	private static boolean deleteTreeOrFail(File node, String errorMessage) {
		// Depth-first: File.delete refuses a non-empty directory, so children are removed before
		// their parent.
		if (node.isDirectory()) {
			String[] names = node.list();
			for (int i = 0; i < names.length; i++) {
				if (!deleteTreeOrFail(new File(node, names[i]), errorMessage)) {
					// Stops at the first child that cannot be deleted; anything already deleted
					// stays deleted.
					throw new RuntimeException(errorMessage);
				}
			}
		}
		return node.delete();
	}

	public final Depot createDepot(String name) {
		// The folder name may differ from the depot name: "My App" becomes My_App, or My_App_2
		// when My_App already exists.
		return addDepot(name, createUniqueDirectory(directory, name));
	}

	/**
	 * Add a depot stored in the given directory.
	 * 
	 */
	public final Depot addDepot(String name, File directory) {
		// Depot names must be unique within the repository.
		if (findDepotByName(name) != null)
			throw new IllegalArgumentException("A project called '" + name
					+ "' already exists!");
		else {
			Element projectNode = new Element("project");
			XmlUtils.setAttribute(projectNode, "name", name);
			// Only the last path element of directory is stored, not its full path.
			XmlUtils.setAttribute(projectNode, "dir", directory.getName());
			XmlUtils.setAttribute(projectNode, "baselineSnapshot", "default");
			try {
				Depot project = new Depot(this, projectNode);
				// The depot list and the root element change only in memory; setEnabled(true)
				// follows, and nothing reaches disk until saveRepositoryFile.
				depots.add(project);
				document.getRootElement().getChildren().add(projectNode);
				setEnabled(true);
				HeadwayLogger.info("New depot created: " + name);
				return project;
			} catch (IllegalPropertyException ex) {
				// Should never get this exception
				throw new RuntimeException(ex);
			}
		}
	}

	public DepotEntry createSnapshot(Depot depot, String label,
			Date timestamp) {

		// The checks run in order and the first failure throws; within one depot, both labels and
		// timestamps must be unique.
		if (depot == null)
			throw new IllegalArgumentException("Project cannot be null");
		else if (depot.getRepository() != this)
			throw new IllegalArgumentException(
					"Project belongs to a different repository!");
		else if (label == null)
			throw new IllegalArgumentException("Label cannot be null");
		else if (timestamp == null)
			throw new IllegalArgumentException("Timestamp cannot be null");
		else if (depot.findSnapshotByLabel(label) != null)
			throw new IllegalArgumentException(
					"Project has already has a snapshot with label '" + label
							+ "'");
		else if (depot.findSnapshotByDate(timestamp) != null)
			throw new IllegalArgumentException(
					"Project has already has a snapshot with date '" + timestamp
							+ "'");
		else {
			// The depot's folder must already exist under the repository directory before a
			// snapshot folder is made inside it.
			File depotDir = new File(directory, depot.getPath());
			if (!depotDir.exists())
				throw new IllegalStateException(
						"Project directory does not exist!");
			else {
				// Create a NEW directory
				File snapshotDir = createUniqueDirectory(depotDir, label);
				// The snapshot folder is named from the sanitized label, so "v1.0" becomes v1_0,
				// or v1_0_2 if that name is taken.
				return depot.addSnapshot(label, timestamp, snapshotDir);
			}
		}
	}

	/**
	 * <p>
	 * Replaces an old snapshot by a new one with the same label, the current
	 * time as timestamp and a new directory.
	 * </p>
	 * 
	 */
	public DepotEntry replaceSnapshot(
			DepotEntry snapshot, boolean deleteOldDir) {

		// The new snapshot keeps the old label but takes the current time as its timestamp.
		if (snapshot.getDepot() == null)
			throw new IllegalArgumentException("Project cannot be null");
		else if (snapshot.getDepot().getRepository() != this)
			throw new IllegalArgumentException(
					"Project belongs to a different repository!");
		else if (snapshot.getLabel() == null)
			throw new IllegalArgumentException("Label cannot be null");
		else if (snapshot.getTimestamp() == null)
			throw new IllegalArgumentException("Timestamp cannot be null");
		else {

			Date timestamp = new Date();

			// Rejected if some snapshot of the depot already carries exactly this instant.
			if (snapshot.getDepot().findSnapshotByDate(timestamp) != null)
				throw new IllegalArgumentException(
						"Project has already has a snapshot with date '"
								+ timestamp + "'");
			else {
				File depot_dir = new File(directory, snapshot.getDepot().getPath());
				if (!depot_dir.exists())
					throw new IllegalStateException(
							"Project directory does not exist!");
				else {
					// Create a NEW directory

					if (!snapshot.getDepot().remove(snapshot))
						throw new IllegalStateException(
								"Could not remove the old snapshot");
					// The old location is resolved against the depot folder, not the repository
					// directory; the old snapshot has already been removed from the depot at this
					// point.
					if (deleteOldDir) {
						new DirectoryRemover(
								new File(depot_dir, snapshot.getLocation()));
					}

					// When the old folder still exists, the same label gets a suffix; for example,
					// label release with folder release present gives release_2.
					File snapshot_dir = createUniqueDirectory(depot_dir, snapshot
							.getLabel());

					return snapshot.getDepot().addSnapshot(snapshot.getLabel(),
							timestamp, snapshot_dir);
				}
			}
		}

	}

	public void updateSnapshotAttributes(DepotEntry entry, boolean primary,
			int size) {
		// detail holds the inverse of primary, so primary true writes detail false; only the
		// entry's element changes, and the enabled flag is not set.
		XmlUtils.setAttribute(entry.element, "detail", !primary);
		XmlUtils.setAttribute(entry.element, "size", size);
	}

	@SneakyThrows
	private File createUniqueDirectory(File parent, String suggestedName) {

		// Probes names in order: n = 1 gives the plain name, then name_2, name_3 and so on, until
		// a free one is found.
		String sanitizedName = sanitizeName(suggestedName);
		int n = 1;
		while (true) {
			String fileName = (n == 1) ? sanitizedName : sanitizedName + "_"
					+ n;
			File dir = new File(parent, fileName);
			if (!dir.exists()) {
				// A taken name moves on to the next number, but a free name that mkdir cannot
				// create throws at once. mkdir makes one level only, so parent must exist.
				if (dir.mkdir()) {
					return dir;
				} else {
					// Shouldn't happen!
					throw new IOException(        "Failed to create directory "         + dir
                            + " (might be a opermissions problem)");
				}
			}
			n++;
		}
	}

	private String sanitizeName(String name) {

		char[] chars = name.toCharArray();
		boolean modified = false;

		for (int i = 0; i < chars.length; i++) {
			// Any character not allowed in a Java identifier becomes '_' and the length is
			// unchanged; for example, "a b-c" becomes "a_b_c".
			if (!Character.isJavaIdentifierPart(chars[i])) {
				chars[i] = '_';
				modified = true;
			}
		}
		// Unchanged input is returned as the same String instance.
		if (modified)
			return new String(chars);
		else
			return name;
	}
}

package com.miretra.seaview.pages.publish;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DirectoryRepository;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.RemoteRepository;
import com.miretra.seaview.Repository;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.io.LineReaderThread;
import com.miretra.widgets.dialogs.ParentWindow;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The thread which runs the publish command for each snapshot in turn.
 */
public class ScriptRunner extends Thread {

	private final ParentWindow parent;
	private final Class mainClass;
	private final Repository repository;
	private final SnapshotFile commandSource;
	private final int heapMb;
	private final int stackKb;
	private String repositoryKey;
	private final boolean simulate;

	private Process process;

	/**
	 * Number of snapshots published
	 */
	public int publishedCount;

	/**
	 * Number of snapshots which failed
	 */
	public int failedCount;

	/**
	 * Number of snapshots which were skipped
	 */
	public int skippedCount;

	/**
	 * @param parent
	 * @param mainClass the class which includes main to be called
	 * @param repository the repository to be used
	 * @param commandSource the source of the snapshots to publish
	 * @param heapMb the heap size in MB to use
	 * @param stackKb the stack size in KB to use
	 * @param repositoryKey the key
	 * @param simulate true if we are only to simulate the running of the scripts
	 */
	public ScriptRunner(ParentWindow parent, Class mainClass, Repository repository, SnapshotFile commandSource, int heapMb,
			int stackKb, String repositoryKey, boolean simulate) {
		this.parent = parent;
		this.mainClass = mainClass;
		this.repository = repository;
		this.commandSource = commandSource;
		this.heapMb = heapMb;
		this.stackKb = stackKb;
		this.repositoryKey = repositoryKey;
		this.simulate = simulate;
		// Runs at normal thread priority (5).
		setPriority(5);
	}

	/**
	 * finish() always runs and the summary is always logged, even when the remote upload fails and
	 * the method returns early. Counts are then all zero.
	 */
	public void run() {

		try {

			if (repository instanceof RemoteRepository) {
				// publish the current model to remote repository
				PublishJob publishJob = new PublishJob(parent, false);
				publishJob.setRemotePublishKey(repositoryKey);
				try {
					// The key returned by the upload replaces the one passed in, and later goes to
					// every child process as -rpkey.
					repositoryKey = publishJob.uploadToRemote((RemoteRepository) repository, true);
				} catch (Exception e2) {
					log("FAILED (" + e2.getMessage() + ")");
					return;
				}
			}

			// In simulate mode there are no per-item headers, no uniqueness check and no summary.
			// Every snapshot counts as published, because publish() returns true before starting a
			// process.
			if (simulate) {
				log("Simulating script run");
				log("List below is commands that would be run");
				log("");
			}

			List list = commandSource.getAllSnapshots();

			for (int i = 0; i < list.size(); i++) {
				Snapshot snapshot = (Snapshot) list.get(i);

				if (!simulate) {
					logItemHeader(snapshot, i + 1, list.size());
				}

				if (!simulate && !snapshot.isNewIn(repository)) {
					log("   SKIPPED (name or date not unique)");
					skippedCount++;
					continue;
				}

				try {
					if (publish(snapshot)) {
						publishedCount++;
					} else {
						failedCount++;
					}
				} catch (Exception e1) {
					failedCount++;
					HeadwayLogger.logStackTrace(e1);
				}
			}

		} finally {
			if (!simulate) {
				log(" ");
				log("Summary");
				log("   Published: " + publishedCount);
				log("   Skipped: " + skippedCount);
				log("   Failed: " + failedCount);
			}

			finish();
		}

	}

	private boolean publish(Snapshot snapshot) throws IOException, InterruptedException {

		// write the project as a temp file
		ProjectFile projectFile = snapshot.getTarget();

		// The temp file is named brand abbreviation + "_" + random part + ".tmp". It is deleted on
		// exit only when not simulating, so simulated runs leave it on disk.
		projectFile.setFile(File.createTempFile(Branding.getBrand().getAbbrevName() + "_", ".tmp"));
		projectFile.save();

		// if we're not simulating, arrange for the temp file to be deleted
		if (!simulate) {
			projectFile.getFile().deleteOnExit();
		}

		// build the command 
		ArrayList list = new ArrayList();
		// The child runs on the same Java installation as this process.
		list.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");

		// For example, heapMb 512 and stackKb 2048 give "-Xmx512m" and "-Xss2048k".
		list.add("-Xmx" + heapMb + "m");
		list.add("-Xss" + stackKb + "k");

		// use the same classpath as this process
		String property = System.getProperty("java.class.path");

		HeadwayLogger.info("Classpath: " + property);

		list.add("-classpath");

		// An empty classpath is replaced by a placeholder so the main class name is never taken as
		// the -classpath value.
		if (property.length() > 0) {
			list.add(property);
		} else {
			list.add("no-jars-found");
		}

		list.add(mainClass.getName());

		// Argument order is main class, repository location, optional -rpkey, depot name, then the
		// -project, -label and -date options. An unknown repository type throws, and run() counts
		// that as a failure.
		if (repository instanceof DirectoryRepository) {
			list.add(((DirectoryRepository) repository).getDirectory().getAbsolutePath());
		} else if (repository instanceof RemoteRepository) {
			list.add(((RemoteRepository) repository).getLocation());
			if (repositoryKey != null) {
				addOption(list, "rpkey", repositoryKey);
			}
		} else {
			throw new RuntimeException("Repository type unknown!");
		}

		list.add(snapshot.getDepot().getName());
		addOption(list, "project", projectFile.getFile().getAbsolutePath());
		addOption(list, "label", snapshot.getLabel());
		// The date is formatted in the default locale's date style.
		addOption(list, "date", DateFormat.getDateInstance().format(snapshot.getDate()));

		String[] ss = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			ss[i] = list.get(i).toString();
		}

		logCommand(new ArgList(ss).toString());

		if (simulate) {
			return true;
		}

		// kick off the command
		process = Runtime.getRuntime().exec(ss, null, parent.getWorkingDirectory());

		String prefix = snapshot.getLabel() + ":   ";
		// Stdout and stderr are each drained by their own thread so the child cannot block on a
		// full pipe. Every line is prefixed with the snapshot label.
		LineReaderThread[] logrs = new LineReaderThread[] { new StreamLogger(this, process.getInputStream()), new StreamLogger(this, process.getErrorStream()) };
		for (int i = 0; i < logrs.length; i++) {
			logrs[i].setPrefix(prefix);
			logrs[i].start();
		}

		// wait	till command complete
		boolean success = (process.waitFor() == 0);
		process = null;

		return success;

	}

	private void addOption(ArrayList list, String name, String value) {
		list.add("-" + name + "=" + value);
	}

	protected void logItemHeader(Snapshot snapshot, int index, int count) {
		log("");
		log(index + "/" + count + ": " + snapshot.getDepot().getName() + "/" + snapshot.getLabel());
	}

	protected void logCommand(String message) {
		if (!simulate) {
			log("Command: " + message);
		} else {
			log(message);
		}
	}

	protected void log(String message) {
		HeadwayLogger.info(message);
	}

	/**
	 * Hook called exactly once, at the end of run(), on every path.
	 */
	protected void finish() {

	}

}

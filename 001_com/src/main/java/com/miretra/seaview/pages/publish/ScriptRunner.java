package com.miretra.seaview.pages.publish;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.RemoteRepository;
import com.miretra.seaview.Repository;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.io.StreamGobbler;
import com.miretra.widgets.application.AppContext;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A utility class that will run a batch of publish commands in a separate VM.
 */
public class ScriptRunner extends Thread {

	/**
	 * @param context          the application context
	 * @param mainClass        the class to execute within the separate VM
	 * @param repository       the repository that snapshots will be
	 *                         published to (either a FileRepository or a
	 *                         RemoteRepository)
	 * @param commands         a manifest of snapshot entries that will be
	 *                         executed sequentially
	 * @param heapMb           the maximum heap size, in megabytes
	 * @param stackKb          the maximum stack size, in kilobytes
	 * @param repositoryKey    the repository key to pass to the remote
	 *                         repository (does nothing for non-remote
	 *                         repositories)
	 * @param simulate         if true, actual execution will not occur; the
	 *                         list of commands that would have been executed
	 *                         will be logged
	 */
	public ScriptRunner(AppContext context, Class mainClass, Repository repository,
									   SnapshotManifest commands, int heapMb, int stackKb, String repositoryKey,
									   boolean simulate) {

		// The manifest is read on the run thread, not here, so entries added before start() are
		// still executed.
		this.context	 	  = context;
		this.mainClass 		  = mainClass;
		this.repository 	  = repository;
		this.commands 		  = commands;
		this.heapMb 		  = heapMb;
		this.stackKb 		  = stackKb;
		this.publishRepositoryKey = repositoryKey;
		this.simulate 		  = simulate;

		// A new thread inherits its creator's priority; this pins it to normal whatever thread
		// builds the runner.
		setPriority(Thread.NORM_PRIORITY);

	}

	
	
	@Override
	public void run() {

		try {

			// Remote publishing first uploads to the server, and the key it returns replaces the
			// given one for every later command line. If the upload fails, no command runs, but
			// the finally block still logs the summary and calls finish().
			if (repository instanceof RemoteRepository) {

				PublishJob uploadJob = new PublishJob(context, false);
				uploadJob.setRemoteKey(publishRepositoryKey);

				try {
					publishRepositoryKey = uploadJob.uploadToServer(
							(RemoteRepository) repository, true);
				} catch (Exception ex) {
					logLine("FAILED (" + ex.getMessage() + ")");
					return;
				}

			}

			if (simulate) {
				logLine("Simulating script run");
				logLine("List below is commands that would be run");
				logLine("");
			}

			List cmds = commands.getAllSnapshots();

			for (int i = 0; i < cmds.size(); i++) {

				SnapshotEntry entry = (SnapshotEntry) cmds.get(i);

				// In simulation every entry is treated as new and executeCommand returns true
				// without launching anything. The summary is then suppressed, so the success count
				// is never shown.
				if (!simulate) {
					logProgress(entry, i + 1, cmds.size());
				}
				
				if (simulate || entry.isNew(repository)) {

					try {
						
						if (!executeCommand(entry))
							publishFailed++;
						else
							publishSuccess++;
						
					} catch (Exception ex) {
						publishFailed++;
						HeadwayLogger.logStackTrace(ex);
					}
					
				} else {
					logLine("   SKIPPED (name or date not unique)");
					publishSkipped++;
				}

			}

		} finally {

			if (!simulate) {
				logLine(" ");
				logLine("Summary");
				logLine("   Published: " + publishSuccess);
				logLine("   Skipped: " + publishSkipped);
				logLine("   Failed: " + publishFailed);
			}

			// This runs exactly once, on the runner thread, after success, an early return or an
			// exception.
			finish();

		}

	}



	private boolean executeCommand(SnapshotEntry entry)
						throws IOException, InterruptedException {

		// write settings to a temporary project file
		LocalProject settings = entry.getSettings();
		// The settings file is written even in simulation so the logged command names a real file.
		// Simulated runs leave that file on disk.
		settings.setFile(File.createTempFile(
				Branding.getBrand().getAbbrevName() + "_", ".tmp"));
		settings.resetAndSave();

		// cleanup - delete the temporary file when this VM exits
		if (!simulate)
			settings.getFile().deleteOnExit();

		// form the command to execute
		ArrayList cmds = new ArrayList();

		// The child uses the same JVM and classpath as this one. An empty classpath is replaced by
		// a placeholder so -classpath always gets an argument.
		cmds.add(System.getProperty("java.home")
				+ File.separator + "bin"
				+ File.separator + "java");
		cmds.add("-Xmx" + heapMb + "m");
		cmds.add("-Xss" + stackKb + "k");

		String classpath = System.getProperty("java.class.path");

		HeadwayLogger.info("Classpath: " + classpath);

		cmds.add("-classpath");
		if (classpath.length() > 0)
			cmds.add(classpath);
		else
			cmds.add("no-jars-found");

		cmds.add(mainClass.getName());

		// Positional order is repository location, then depot name. The key option is added only
		// for remote repositories with a non-null key.
		if (repository instanceof FileRepository) {
			cmds.add(((FileRepository) repository).getDirectory().getAbsolutePath());
		} else if (repository instanceof RemoteRepository) {
			cmds.add(((RemoteRepository) repository).getURL());

			// add the repository key, if there is one
			if (publishRepositoryKey != null)
				addOption(cmds, "rpkey", publishRepositoryKey);

		}	else {
			throw new RuntimeException("Repository type unknown!");
		}

		cmds.add(entry.getDepot().getName());
		addOption(cmds, "project", settings.getFile().getAbsolutePath());
		addOption(cmds, "label", entry.getLabel());
		// The date uses the default locale's date format, so the child must parse it with the same
		// locale.
		addOption(cmds, "date", DateFormat.getDateInstance().format(entry.getDate()));

		// convert exec args to an array and log in printable form
		String[] args = new String[cmds.size()];
		for (int i = 0; i < cmds.size(); i++)
			args[i] = cmds.get(i).toString();

		logCommand(new ArgList(args).toString());

		// execute the command
		if (!simulate) {

			// capture output line by line from the process
			process = Runtime.getRuntime().exec(args, null, context.getApplicationId());
			String prefix = entry.getLabel() + ":   ";

			// Both stdout and stderr must be drained, or a child that fills a pipe buffer blocks
			// and waitFor never returns. The gobbler threads are not joined, so their lines may
			// still arrive after this method returns.
			ProcessOutputGobbler inputGobbler = new ProcessOutputGobbler(this, process.getInputStream());
			ProcessOutputGobbler errorGobbler = new ProcessOutputGobbler(this, process.getErrorStream());

			StreamGobbler[] streamGobblers = new StreamGobbler[] { inputGobbler, errorGobbler } ;

			for (int i = 0; i < streamGobblers.length; i++) {
				streamGobblers[i].setPrefix(prefix);
				streamGobblers[i].start();
			}

			// Only exit code 0 counts as success.
			boolean result = process.waitFor() == 0;
			process = null;
			
			return result;

		}

		return true;


	}



	private void addOption(ArrayList args, String optionName, String value) {
		args.add("-" + optionName + "=" + value);
	}



	protected void logProgress(SnapshotEntry entry, int pos, int size) {
		logLine("");
		logLine(pos + "/" + size + ": " + entry.getDepot().getName() + "/" + entry.getLabel());
	}

	/**
	 * In simulation only the bare command is printed, so the log reads as a plain list of
	 * commands.
	 */
	protected void logCommand(String commandLine) {
		if (!simulate)
			logLine("Command: " + commandLine);
		else
			logLine(commandLine);
	}

	protected void logLine(String line) {
		HeadwayLogger.info(line);
	}

	protected void finish() {
		// can be overridden
	}



	private Process process;

	private final AppContext context;
	private final Repository repository;
	private final SnapshotManifest commands;
	private final boolean simulate;

	private final int heapMb, stackKb;
	
	private String publishRepositoryKey;

	@SuppressWarnings("rawtypes")
	private final Class mainClass;
	
	/**
	 * These counters are written only by the run thread. Read them after finish() has been called.
	 */
	public int publishSuccess;
	public int publishFailed;
	public int publishSkipped;

}

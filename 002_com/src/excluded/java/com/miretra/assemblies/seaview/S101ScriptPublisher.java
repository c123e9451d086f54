/*
 * Publishes code-base snapshots into a repository by running the steps of an XML script file. The
 * constructor takes the repository location and the script path from the first two positional
 * arguments. It picks a remote or directory repository and reads the optional memory, key and
 * simulate options. It then hands everything to a ScriptRunner that runs S101Publisher. main
 * checks that enough arguments are present and maps the outcome to exit codes.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.BatchApplication;
import com.miretra.assemblies.base.S101Publisher;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DirectoryRepository;
import com.miretra.seaview.RemoteRepository;
import com.miretra.seaview.Repository;
import com.miretra.seaview.pages.publish.ScriptRunner;
import com.miretra.seaview.pages.publish.SnapshotFile;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.commandLine.CommandArg;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * <p>Title: S101ScriptPublisher</p>
 *
 * <p>Description: Command line entry point for the publishing the project to
 * the repository</p>
 *
 */
public class S101ScriptPublisher extends BatchApplication {

	private S101ScriptPublisher(ArgList launchArgs) throws FileNotFoundException, MalformedURLException {
		super(launchArgs);
		// An http or https URL selects a remote repository. Any other value is resolved as a local
		// directory.
		String repPath = launchArgs.getArgAt(0).value;
		File webRoot = null;

		Repository repository = null;

		if (repPath.startsWith("http"))
			repository = new RemoteRepository(context, new URL(repPath));

		else
			repository = new DirectoryRepository(context, resolveDirectory(repPath, false));

		// Made absolute, so a relative script path resolves against the current working directory.
		File scriptFile = new File(launchArgs.getArgAt(1).value).getAbsoluteFile();
		SnapshotFile snapshot = new SnapshotFile(context, scriptFile);

		CommandArg memArg = launchArgs.getArg("heap");
		// -heap defaults to 512 and -mem to 256. A non-numeric value makes parseInt throw
		// NumberFormatException, which main reports with exit status 2.
		int mem = 512;

		if (memArg != null && memArg.value != null)
			mem = Integer.parseInt(memArg.value);

		CommandArg persistMemArg = launchArgs.getArg("mem");
		int persistMem = 256;

		if (persistMemArg != null && persistMemArg.value != null)
			persistMem = Integer.parseInt(persistMemArg.value);

		// The publish key stays null when -key is absent or has no value.
		CommandArg keyArg = launchArgs.getArg("key");
		String key = null;

		if (keyArg != null && keyArg.value != null)
			key = keyArg.value;

		boolean simulate = launchArgs.hasOption("simulate");

		// The -mem value is passed before the -heap value. The -simulate flag is passed through
		// unchanged.
		new ScriptRunner(this, S101Publisher.class, repository, snapshot, persistMem, mem, key, simulate).run();

		HeadwayLogger.info();
		HeadwayLogger.info("Publishing complete. Bye bye");
	}

	/**
	 * @see com.miretra.assemblies.base.BatchApplication#getDescription()
	 */
	@Override
	protected String getDescription() {
		return "Script publisher";
	}

	/**
	 * @see com.miretra.assemblies.base.BatchApplication#getFeatureName()
	 */
	@Override
	protected String getFeatureName() {
		return Branding.getBrand().getBrandedFeature("publisher");
	}

	/**
	 * main - static method from which the application is launched.
	 * 
	 * @param argv array of arguments passed to the application
	 */
	public static void main(String[] argv) {

		try {
			ArgList args = new ArgList(argv);

			// With fewer than two entries, usage is printed and the JVM exits with status 1 before
			// the constructor reads positions 0 and 1.
			if (args.size() < 2)
				printUsage();

			// Exit status is 0 after publishing and 2 when the constructor throws.
			try {
				new S101ScriptPublisher(args);
				System.exit(0);

			} catch (Exception e) {
				HeadwayLogger.logStackTrace(e);
				System.exit(2);
			}

		} catch (Exception e) {
			printUsage();
		}
	}

	/**
	 * printUsage - Prints details about the calling syntax to the system
	 * output stream.
	 */
	private static void printUsage() {
		StringBuilder sb = new StringBuilder();

		String clazz = S101ScriptPublisher.class.getName();

		// The usage text covers -mem, -key and -simulate. The constructor also reads -heap.
		sb.append("Usage: ").append(clazz).append(" <rep-path> <script-file> [-mem=<mem>] [-key=<key>] [-simulate]").append("\n");
		sb.append("\n").append("rep-path    The path to the ").append(Branding.getBrand().getAppName()).append(" repository root directory");
		sb.append("\n").append("            e.g. c:\\").append(Branding.getBrand().getDefaultRepository());
		sb.append("\n").append("scriptfile  The path to the XML script file that defines the code-base ");
		sb.append("\n").append("            snapshot(s) to be published. See the Help for a description of");
		sb.append("\n").append("            the schema");
		sb.append("\n").append("-mem=<mem>  The memory allocation in MB (optional - defaults to 256)");
		sb.append("\n").append("-key=<key>  Publish key (password) for http repositories (optional)");
		sb.append("\n").append("-simulate   Dumps the commands that would be run but does not run them (optional)");
		sb.append("\n").append("\n").append("Example:");
		sb.append("\n").append(clazz).append(" c:\\").append(Branding.getBrand().getDefaultRepository()).append(" my-project-snapshots.xml -mem=512 -key=my_password");

		HeadwayLogger.info(sb.toString());

		// Every call ends the JVM with status 1.
		System.exit(1);
	}
}

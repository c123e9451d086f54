/*
 * Command-line publisher that sends a project snapshot to a repository. main checks the argument
 * count and project-spec arguments, then the private constructor does all the work: it resolves
 * the repository, builds the project from the arguments after the first two, reads the snapshot
 * options, configures a PublishJob and executes it. The exit status is 0 after a publish, 2 when
 * the constructor throws and 1 when usage is printed.
 */
package com.miretra.assemblies.base;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DirectoryRepository;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.RemoteRepository;
import com.miretra.seaview.Repository;
import com.miretra.seaview.SeaviewFactory;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.pages.publish.PublishJob;
import com.miretra.util.commandLine.ArgList;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class S101Publisher extends BatchApplication {

	private S101Publisher(BrowserContext browser, ArgList args) throws FileNotFoundException, MalformedURLException, ParseException {

		super(browser, args);

		// A path beginning with http is treated as a remote repository URL; anything else must be
		// an existing directory, since resolveDirectory is called without creation.
		String repPath = args.getPositional(0).value;
		Repository rep = null;
		if (repPath.startsWith("http")) {
			rep = new RemoteRepository(context, new URL(repPath));
		} else {
			rep = new DirectoryRepository(context, resolveDirectory(repPath, false));
		}

		String repProject = args.getPositional(1).value;

		// The project specification starts at the third positional argument; a null project prints
		// usage, which exits, so later code can dereference it.
		ProjectFile project = getProject(2, args);
		if (project == null) printUsage(context.getFactory());

		String snapshotLabel = args.getOptionValue("label");
		Date snapshotDate = null;
		String dateStr = args.getOptionValue("date");

		// The date is parsed with the default locale's date format, the one shown in the usage
		// text; an unparsable date throws ParseException and main exits with status 2.
		if (dateStr != null) snapshotDate = DateFormat.getDateInstance().parse(dateStr);
		String rpkey = args.getOptionValue("rpkey");

		// These options act as flags: only whether each is present matters.
		com.miretra.util.commandLine.Option diagrams = args.getOption("diagrams");
		com.miretra.util.commandLine.Option actions = args.getOption("actions");
		com.miretra.util.commandLine.Option overwriteArg = args.getOption("overwrite");

		com.miretra.util.commandLine.Option psudoPublishArg = args.getOption("pseudoPublish");
		com.miretra.util.commandLine.Option enforceCanonicalNamesArg = args.getOption("enforce");

		// The enforce and onlyNew options are rejected rather than ignored, so main ends with
		// status 2.
		if (enforceCanonicalNamesArg != null) {
			throw new IllegalArgumentException("[ERROR] enforce no longer supported in S101Publisher. Use S101Headless to achieve this functionality.");
		}

		com.miretra.util.commandLine.Option publishOnlyChangedArg = args.getOption("onlyNew");

		if (publishOnlyChangedArg != null) {
			throw new IllegalArgumentException("[ERROR] onlyNew no longer supported in S101Publisher. Use S101Headless to achieve this functionality.");
		}

		PublishJob job = new PublishJob(this);
		job.getPublishResult().setContext(context);
		job.getPublishResult().setProject(project);
		job.getPublishResult().setRepository(rep);

		// Diagrams and actions are published only when their flag is given and the model holds
		// them.
		if (diagrams != null && project.getModel() != null && project.getModel().getArchitectureDiagrams() != null) {
			job.getPublishResult().setArchitectureDiagrams(project.getModel().getArchitectureDiagrams());
			job.setPublishArchitecture(true);
		}

		if (actions != null && project.getModel() != null && project.getModel().getActionList() != null) {
			job.getPublishResult().setActionList(project.getModel().getActionList());
			job.setPublishActions(true);
		}

		job.setDepot(repProject);
		job.setSnapshotLabel(snapshotLabel);
		job.setSnapshotDate(snapshotDate);
		job.setRemotePublishKey(rpkey);
		job.setIncludeArchitecture(false);

		if (psudoPublishArg != null) job.setSkipPublish(true);
		if (overwriteArg != null) job.setReplaceExisting(true);

		job.execute();

		HeadwayLogger.info("Done");
	}

	@Override
	protected String getDescription() {
		return "Batch publisher";
	}

	@Override
	protected String getFeatureName() {
		return Branding.getBrand().getBrandedFeature("publisher");
	}

	/**
	 * The outer catch handles failures while parsing or validating arguments by logging the
	 * message and printing usage; failures inside the constructor are caught by the inner block
	 * instead.
	 */
	public static void main(String[] argArray) {

		BrowserContext browser = (BrowserContext) com.miretra.seaview.SeaviewContext.getInstance();

		try {

			ArgList args = new ArgList(argArray);

			// Fewer than two positionals, or project-spec arguments the factory rejects from index
			// 2, print usage and exit with status 1.
			if (args.getPositionalCount() < 2) printUsage(browser.getFactory());

			if (!validateArgs(browser.getFactory(), 2, args)) printUsage(browser.getFactory());

			try {
				S101Publisher p = new S101Publisher(browser, args);
				System.exit(0);
			} catch (Exception e) {
				HeadwayLogger.logStackTrace(e);
				System.exit(2);
			}
		} catch (Exception e) {
			HeadwayLogger.warning(e.getMessage());
			printUsage(browser.getFactory());
		}
	}

	/**
	 * Prints the synopsis, required and optional arguments and factory-supplied examples, then
	 * always exits with status 1.
	 */
	private static void printUsage(SeaviewFactory factory) {

		String[] repPathHelp = { "The path to the " + Branding.getBrand().getAppName() + " repository root directory" };
		String[] repProjectHelp = { "The name of the project in the repository to which this snapshot will be", "published (a new repository project will be created automatically if the",
				"named project does not exist)" };
		String[] labelHelp = { "A label for the snapshot, typically the version number. If specified, this", "must be unique within the repository project" };
		String[] dateHelp = { "A date for the snapshot. If specified, this must be unique within the", "repository project. The format for today's date is "
				+ DateFormat.getDateInstance().format(new Date()) };

		String[] rpkeyHelp = { "Remote publish key. Required if publishing to a web repository that is", "password-protected" };

		HeadwayLogger.warning();
		HeadwayLogger.info("Usage: java [vmargs] " + S101Publisher.class.getName() + " <rep-path> <rep-project> <project-spec> [-label=<label>] [-date=<date>] [-rpkey=<key>]");

		HeadwayLogger.warning();
		HeadwayLogger.info("Required arguments");
		HeadwayLogger.warning();
		printLines("rep-path", repPathHelp);
		printLines("rep-project", repProjectHelp);

		printProjectUsage(factory);

		HeadwayLogger.warning();
		HeadwayLogger.info("Optional arguments");
		HeadwayLogger.warning();
		printLines("label", labelHelp);
		printLines("date", dateHelp);
		printLines("rpkey", rpkeyHelp);

		HeadwayLogger.warning();

		printExamples(factory);
		System.exit(1);
	}
}

/*
 * Runs a batch publish from the command line. main locates the language pack, checks the arguments
 * and constructs S101Publisher, whose constructor does all the work. It resolves the repository
 * from positional 0, takes the target project name from positional 1, loads the project from index
 * 2, copies the options into a PublishJob and runs it synchronously. The process exits with 0
 * after a publish, 2 when the constructor throws, and 1 after printing usage.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.assemblies.base.CommandApp;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ProjectFactory;
import com.miretra.seaview.RemoteRepository;
import com.miretra.seaview.Repository;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.pages.publish.PublishJob;
import com.miretra.util.commandLine.ArgEntry;
import com.miretra.util.commandLine.ArgList;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * This is the entry point to the batch publisher tool.<BR>
 * <BR>
 * For the valid parameters, run the class without arguments.
 * 
 */
@Deprecated
public class S101Publisher extends CommandApp {

	private S101Publisher(ClientLanguagePack client, ArgList args)
			throws FileNotFoundException, MalformedURLException,
			ParseException, Exception {

		super(client, args);

		Repository rep;

		LocalProject project;

		// get the repository
		String repTarget = args.getPositional(0).value;

		rep = null;

		if (repTarget.startsWith("http")) {

			URL repURL = new URL(repTarget);
			rep = new RemoteRepository(languagePack, repURL);
		} else {

			rep = new FileRepository(languagePack, ensureDirectory(repTarget, false));
		}

		// get the name of the project in the repository to create
		String projectName = args.getPositional(1).value;

		// get project definition (project spec and local project name)
		
		project = loadProject(2, args);
		
		// exitWithUsage ends the process with status 1, so the code below never sees a null
		// project.
		if (project == null)
			exitWithUsage(languagePack.getProjectFactory());

		String label = args.getValue("label");
		String dateText = args.getValue("date");
		Date date = null;
		if (dateText != null)
			date = DateFormat.getDateInstance().parse(dateText);
		String rpKey = args.getValue("rpkey");
		// overwrite, diagrams, actions and pseudoPublish are flags: only whether find returns an
		// entry matters, never its value.
		ArgEntry overwrite = args.find("overwrite");
		ArgEntry diagrams = args.find("diagrams");
		ArgEntry actions = args.find("actions");
		ArgEntry pseudoPublish = args.find("pseudoPublish");
		
		boolean enforce = args.find("enforce") != null;
		boolean onlyNew = args.find("onlyNew") != null;

		// Both retired options throw inside main's inner try, so they end with status 2 rather
		// than the usage text.
		if(enforce)
			throw new IllegalArgumentException(
				"[ERROR] enforce no longer supported in S101Publisher. Use S101Headless to achieve this functionality."
			);

		if(onlyNew)
			throw new IllegalArgumentException(
				"[ERROR] onlyNew no longer supported in S101Publisher. Use S101Headless to achieve this functionality."
			);

		// set up publish controller
		PublishJob controller = new PublishJob(this);
		
		controller.getPublishModel().setLangpack(languagePack);
		controller.getPublishModel().setProvider(project);
		
		controller.getPublishModel().setRepository(rep);
		// Architecture is published only when -diagrams is given and the project settings define a
		// layering system; otherwise the flag is silently ignored. -actions follows the same rule
		// with the restructure system.
		if (diagrams != null
				&& project.getSettings() != null
				&& project.getSettings().getLayeringSystem() != null) {
			controller.getPublishModel().setLayeringSystem(project.getSettings().getLayeringSystem());
			controller.setPublishArchitecture(true);
		}
		if (actions != null
				&& project.getSettings() != null
				&& project.getSettings().getRestructureSystem() != null) {
			controller.getPublishModel().setRestructuringSystem(project.getSettings().getRestructureSystem());
			controller.setPublishActions(true);
		}

		controller.setTargetDepot(projectName);
		controller.setTargetLabel(label);
		controller.setTargetDate(date);
		controller.setRemoteKey(rpKey);
		controller.setIncludeSpec(false);
		// setOverwrite is always true here, whatever the options say; the -overwrite flag drives
		// only setOverwriteSnapshot.
		controller.setOverwrite(true);

		// do pseudo publish
		if (pseudoPublish != null) {
			// With -pseudoPublish the job is marked cancelled, yet run is still called and "Done"
			// is still logged.
			controller.setCancelled(true);
		}

		// replace snapshot if label already exists
		if (overwrite != null) {
			controller.setOverwriteSnapshot(true);
		}

		// publish the snapshot
		controller.run();
		HeadwayLogger.info("Done");

	}

	@Override
	public String getTitle() {
		return "Batch publisher"; 
	}

	@Override
	public String getFeatureName() {
		return Branding.getBrand().getBrandedFeature("publisher");
	}

	public static void main(String[] args) {

		// The pack is fetched before both try blocks, so either catch can pass its project factory
		// to exitWithUsage.
		ClientLanguagePack client = (ClientLanguagePack) LanguagePackLocator.getLanguagePack();

		try {
			ArgList argList = new ArgList(args);

			// don't proceed unless there are at least 2 args
			if (2 > argList.countPositional())
				exitWithUsage(client.getProjectFactory());

			// Besides the count check above, a false result from checkOption at index 2 also ends
			// with the usage text.
			if (!checkOption(client
					.getProjectFactory(), 2, argList)) {
				exitWithUsage(client.getProjectFactory());
			}

			try {
				new S101Publisher(client, argList);
				// Reaching this line means the constructor finished the publish.
				System.exit(0);
			} catch (Exception e) {
				HeadwayLogger.logStackTrace(e);
				System.exit(2); /* error during publish */
			}
		} catch (Exception ex) {
			// Failures while building ArgList or checking options land here, outside the inner
			// try, and end with usage and status 1.
			HeadwayLogger.warning(ex.getMessage());
			exitWithUsage(client.getProjectFactory());
		}

	}

	/**
	 * Prints the usage line, the required and optional argument descriptions and the examples
	 * through HeadwayLogger, then terminates the JVM, so callers treat it as never returning.
	 */
	private static void exitWithUsage(ProjectFactory context) {
		String[] argVal0_0 = new String[] { "The path to the "
				+ Branding.getBrand().getAppName() + " repository root directory" };
		String[] argVal1_0 = new String[] {
				"The name of the project in the repository to which this snapshot will be",
				"published (a new repository project will be created automatically if the",
				"named project does not exist)" };

		String[] optVal0_0 = new String[] {
				"A label for the snapshot, typically the version number. If specified, this",
				"must be unique within the repository project" };
		// The sample date uses the same DateFormat.getDateInstance() that the constructor parses
		// with, so it shows exactly the accepted format.
		String[] optVal1_0 = new String[] {
				"A date for the snapshot. If specified, this must be unique within the",
				"repository project. The format for today's date is "
						+ DateFormat.getDateInstance().format(new Date()) };

		String[] optVal2_0 = new String[] {
				"Remote publish key. Required if publishing to a web repository that is",
				"password-protected" };

        HeadwayLogger.warning();

		HeadwayLogger.info("Usage: java [vmargs] " + S101Publisher.class.getName()
				+ " <rep-path> <rep-project> <project-spec> "
				+ "[-label=<label>] [-date=<date>] "
				+ "[-rpkey=<key>]");

        HeadwayLogger.warning();

		HeadwayLogger.info("Required arguments");

        HeadwayLogger.warning();

		printEntries("rep-path", argVal0_0);
		printEntries("rep-project", argVal1_0);
		printProjectUsage(context);

        HeadwayLogger.warning();

		HeadwayLogger.info("Optional arguments");

        HeadwayLogger.warning();

		printEntries("label", optVal0_0);
		printEntries("date", optVal1_0);
		printEntries("rpkey", optVal2_0);
        HeadwayLogger.warning();
        printExamples(context);
		
		System.exit(1);
	}

}

package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Repository;
import com.miretra.seaview.application.d;
import com.miretra.seaview.f;
import com.miretra.seaview.h;
import com.miretra.seaview.i;
import com.miretra.seaview.k;
import com.miretra.seaview.o;
import com.miretra.seaview.p;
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
public class S101Publisher extends d {

	/**
	 * The whole publish runs inside the constructor; any exception propagates to main, which exits
	 * with code 2.
	 */
	private S101Publisher(o client, ArgList args)
			throws FileNotFoundException, MalformedURLException,
			ParseException {

		super(client, args);

		Repository rep;

		f project;

		// get the repository
		String repTarget = args.b(0).c;

		rep = null;

		// Any target starting with "http" is treated as a web repository URL, and everything else
		// as a local directory path.
		if (repTarget.startsWith("http")) {

			URL repURL = new URL(repTarget);
			rep = new k(application, repURL);
		} else {

			rep = new h(application, a(repTarget, false));
		}

		// get the name of the project in the repository to create
		String projectName = args.b(1).c;

		// get project definition (project spec and local project name)
		
		project = a(2, args);
		
		// exitWithUsage ends the process, so project is non-null from here on.
		if (project == null)
			exitWithUsage(application.j());

		String label = args.b("label");
		String dateText = args.b("date");
		Date date = null;
		// The date is parsed with the default locale's date format, the same format shown in the
		// usage text.
		if (dateText != null)
			date = DateFormat.getDateInstance().parse(dateText);
		String rpKey = args.b("rpkey");
		ArgList.a overwrite = args.a("overwrite");
		ArgList.a diagrams = args.a("diagrams");
		ArgList.a actions = args.a("actions");
		ArgList.a pseudoPublish = args.a("pseudoPublish");
		
		// These options are detected only so they can be rejected with a pointer to S101Headless.
		boolean enforce = args.a("enforce") != null;
		boolean onlyNew = args.a("onlyNew") != null;

		if(enforce)
			throw new IllegalArgumentException(
				"[ERROR] enforce no longer supported in S101Publisher. Use S101Headless to achieve this functionality."
			);

		if(onlyNew)
			throw new IllegalArgumentException(
				"[ERROR] onlyNew no longer supported in S101Publisher. Use S101Headless to achieve this functionality."
			);

		// set up publish controller
		com.miretra.seaview.c.c controller = new com.miretra.seaview.c.c(this);
		
		controller.i().a(application);
		controller.i().a(project);
		
		controller.i().a(rep);
		// Diagrams are published only when requested and the project actually has a layering
		// system, so the flag alone is not enough.
		if (diagrams != null
				&& project.g() != null
				&& project.g().getLayeringSystem() != null) {
			controller.i().b(project.g().getLayeringSystem());
			controller.b(true);
		}
		// Actions follow the same rule, needing the flag and an existing restructure system.
		if (actions != null
				&& project.g() != null
				&& project.g().getRestructureSystem() != null) {
			controller.i().a(project.g().getRestructureSystem());
			controller.c(true);
		}

		controller.a(projectName);
		controller.b(label);
		controller.a(date);
		controller.c(rpKey);
		controller.g(false);
		controller.f(true);

		// do pseudo publish
		if (pseudoPublish != null) {
			controller.h(true);
		}

		// replace snapshot if label already exists
		if (overwrite != null) {
			controller.i(true);
		}

		// publish the snapshot
		controller.j();
		HeadwayLogger.info("Done");

	}

	@Override
	public String getName() {
		return "Batch publisher"; 
	}

	@Override
	public String getPrimaryLicenseFeature() {
		return Branding.getBrand().getBrandedFeature("publisher");
	}

	public static void main(String[] args) {

		o client = p.a();

		try {
			ArgList argList = new ArgList(args);

			// don't proceed unless there are at least 2 args
			if (2 > argList.b())
				exitWithUsage(client.j());

			if (!a(client
					.j(), 2, argList)) {
				exitWithUsage(client.j());
			}

			// Exit codes are 0 for success, 2 for a publish failure and 1 for usage errors via
			// exitWithUsage.
			try {
				new S101Publisher(client, argList);
				System.exit(0);
			} catch (Exception e) {
				HeadwayLogger.logStackTrace(e);
				System.exit(2); /* error during publish */
			}
		} catch (Exception ex) {
			HeadwayLogger.warning(ex.getMessage());
			exitWithUsage(client.j());
		}

	}

	/**
	 * Prints usage and always terminates the JVM with status 1, so callers never continue past it.
	 */
	private static void exitWithUsage(i context) {
		String[] argVal0_0 = new String[] { "The path to the "
				+ Branding.getBrand().getAppName() + " repository root directory" };
		String[] argVal1_0 = new String[] {
				"The name of the project in the repository to which this snapshot will be",
				"published (a new repository project will be created automatically if the",
				"named project does not exist)" };

		String[] optVal0_0 = new String[] {
				"A label for the snapshot, typically the version number. If specified, this",
				"must be unique within the repository project" };
		String[] optVal1_0 = new String[] {
				"A date for the snapshot. If specified, this must be unique within the",
				"repository project. The format for today's date is "
						+ DateFormat.getDateInstance().format(new Date()) };

		String[] optVal2_0 = new String[] {
				"Remote publish key. Required if publishing to a web repository that is",
				"password-protected" };

        // The argument-less warning() calls appear to be used only as blank separator lines in the
        // usage output.
        HeadwayLogger.warning();

		HeadwayLogger.info("Usage: java [vmargs] " + S101Publisher.class.getName()
				+ " <rep-path> <rep-project> <project-spec> "
				+ "[-label=<label>] [-date=<date>] "
				+ "[-rpkey=<key>]");

        HeadwayLogger.warning();

		HeadwayLogger.info("Required arguments");

        HeadwayLogger.warning();

		a("rep-path", argVal0_0);
		a("rep-project", argVal1_0);
		a(context);

        HeadwayLogger.warning();

		HeadwayLogger.info("Optional arguments");

        HeadwayLogger.warning();

		a("label", optVal0_0);
		a("date", optVal1_0);
		a("rpkey", optVal2_0);
        HeadwayLogger.warning();
        b(context);
		
		System.exit(1);
	}

}

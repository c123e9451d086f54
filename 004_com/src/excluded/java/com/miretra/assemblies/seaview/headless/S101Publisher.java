/*
 * Command-line program that publishes a project snapshot to a repository. The repository is remote
 * when its path starts with "http" and local otherwise. main checks the arguments and then runs
 * the constructor, which does all the work: it reads label, date and rpkey, the overwrite,
 * diagrams, actions and pseudoPublish switches, and rejects enforce and onlyNew. It then
 * configures a com.miretra.seaview.c.c object step by step and finishes with its j() call. The
 * exit status is 0 on success, 2 when the constructor throws, and 1 after the usage text is
 * printed.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Repository;
import com.miretra.seaview.application.d;
import com.miretra.seaview.f;
import com.miretra.seaview.h;
import com.miretra.seaview.i;
import com.miretra.seaview.k;
import com.miretra.seaview.n;
import com.miretra.seaview.o;
import com.miretra.util.commandLine.ArgList;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/** 
 * Publishes a project snapshot to a repository.
 * 
 */

@Deprecated

public class S101Publisher extends d {
	
	private S101Publisher(n sc, ArgList al)
					throws FileNotFoundException, MalformedURLException, ParseException {
		
		super(sc, al);
		
		// open the repository, either remote (http) or local
		
		String repPath = al.b(0).c;

		Repository rep = null;

		// Any path starting with "http", https included, is parsed as a URL. A malformed URL
		// throws MalformedURLException, which main's inner catch turns into exit status 2.
		if (repPath.startsWith("http"))
			rep = new k(sc, new URL(repPath));
		else
			rep = new h(sc, a(repPath, false));
		
		// extract the arguments of interest 

		String project = al.b(1).c;
		f pSpec = a(2, al);

		// When a(2, al) returns null, usage prints help and calls System.exit(1), so the code
		// below never sees a null pSpec.
		if (pSpec == null)
			usage(sc.r());

		String label = al.b("label");
		Date date = null;
		String dateS = al.b("date");
		
		// The date is parsed with the default locale's date format, the same format the usage text
		// shows for today. A string that does not match throws ParseException and ends with exit
		// status 2.
		if (dateS != null)
			date = DateFormat.getDateInstance().parse(dateS);
		
		String rpKey = al.b("rpkey");

		ArgList.a aOverwrite = al.a("overwrite");
		ArgList.a aDiagrams = al.a("diagrams");
		ArgList.a aActions = al.a("actions");
		ArgList.a aPseudoPublish = al.a("pseudoPublish");
		// These two switches cause an IllegalArgumentException instead of being ignored, so any
		// command line that passes them fails with exit status 2.
		if (al.a("enforce") != null)
			throw new IllegalArgumentException("[ERROR] enforce no longer supported in S101Publisher. Use S101Headless to achieve this functionality.");
		if (al.a("onlyNew") != null)
			throw new IllegalArgumentException("[ERROR] onlyNew no longer supported in S101Publisher. Use S101Headless to achieve this functionality.");
	
		// now do the publish
	
		com.miretra.seaview.c.c pc = new com.miretra.seaview.c.c(this);
		
		pc.i().a(sc);
		pc.i().a(pSpec);
		pc.i().a(rep);

		// The diagrams switch takes effect only when pSpec.g() has a layering system; then that
		// system is passed on and pc.b(true) is called. Otherwise the switch is ignored without a
		// message.
		if (aDiagrams != null && pSpec.g() != null && pSpec.g().getLayeringSystem() != null) {
			pc.i().b(pSpec.g().getLayeringSystem());
			pc.b(true);
		}
		// The actions switch works the same way with the restructure system and pc.c(true).
		if (aActions != null && pSpec.g() != null && pSpec.g().getRestructureSystem() != null) {
			pc.i().a(pSpec.g().getRestructureSystem());
			pc.c(true);
		}
		
		pc.a(project);
		pc.b(label);
		pc.a(date);
		pc.c(rpKey);
		pc.f(false);
		
		if (aPseudoPublish != null)
			pc.g(true);
		
		if (aOverwrite != null)
			pc.h(true);

		pc.j();
		
		HeadwayLogger.info("Done");
				
	}
	
	
	@Override
	protected String b() {
		return "Batch publisher";
	}

	
	@Override
	protected String a() {
		return Branding.getBrand().getBrandedFeature("publisher");
	}


	/**
	 * Calls usage, which exits with status 1, when al.b() is below 2 or a(sc.r(), 2, al) returns
	 * false. Only after both checks pass is the constructor run.
	 */
	public static void main(String args[]) {

		n sc = o.a();

		try {
			
			ArgList al = new ArgList(args);

			if (al.b() < 2)
				usage(sc.r());
			
			if (!a(sc.r(), 2, al))
				usage(sc.r());
			
			try {
				new S101Publisher(sc, al);
				System.exit(0);
			} catch (Exception e) {
				HeadwayLogger.logStackTrace(e);
				System.exit(2);
			}
		
		} catch (Exception f) {
			// Reached for exceptions raised outside the constructor call, such as while building
			// the ArgList. The message is logged and usage then exits with status 1.
			HeadwayLogger.warning(f.getMessage());
			usage(sc.r());
		}
	}
	
	
	/**
	 * Prints the usage line, the required arguments and then the optional ones. It always ends in
	 * System.exit(1), so no caller continues after it returns.
	 */
	private static void usage(i il) {
		
		String[] repPathDesc = {
			"The path to the " + Branding.getBrand().getAppName() + " repository root directory"
		};
		String[] repProjectDesc = {
			"The name of the project in the repository to which this snapshot will be",
			"published (a new repository project will be created automatically if the",
			"named project does not exist)"
		};
		String[] labelDesc = {
			"A label for the snapshot, typically the version number. If specified, this",
			"must be unique within the repository project"
		};
		// The sample date uses the same default format that the constructor parses with, so the
		// user is shown a form that will be accepted.
		String[] dateDesc = {
			"A date for the snapshot. If specified, this must be unique within the",
			"repository project. The format for today's date is " + 
			DateFormat.getDateInstance().format(new Date())
		};
		String[] rpKeyDesc = {
			"Remote publish key. Required if publishing to a web repository that is",
			"password-protected"
		};
		
		HeadwayLogger.warning();

		HeadwayLogger.info(
				"Usage: java [vmargs] " +
				S101Publisher.class.getName() +
				" <rep-path> <rep-project> <project-spec>" + 
				" [-label=<label>]" +				
				" [-date=<date>]" +				
				" [-rpkey=<key>]"
		);

		HeadwayLogger.warning();						
		HeadwayLogger.info("Required arguments");
		HeadwayLogger.warning();						

		a("rep-path", repPathDesc);
		a("rep-project", repProjectDesc);
		a(il);

		HeadwayLogger.warning();						
		HeadwayLogger.info("Optional arguments");
		HeadwayLogger.warning();						

		a("label", labelDesc);
		a("date", dateDesc);
		a("rpkey", rpKeyDesc);

		HeadwayLogger.warning();						

		b(il);
		
		System.exit(1);

	}

}

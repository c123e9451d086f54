/*
 * Runs a publishing script against a repository from the command line. The constructor picks a
 * remote or file repository from the first positional argument and loads the script named by the
 * second into a SnapshotManifest. It reads the optional -heap, -mem, -key and -simulate settings,
 * then hands everything, with the S101Publisher class, to a ScriptRunner whose run does the
 * publishing. main exits with 0 after a run, 2 when it throws, and 1 after printing the usage.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.CommandApp;
import com.miretra.assemblies.base.S101Publisher;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.RemoteRepository;
import com.miretra.seaview.Repository;
import com.miretra.seaview.pages.publish.ScriptRunner;
import com.miretra.seaview.pages.publish.SnapshotManifest;
import com.miretra.util.ValidationException;
import com.miretra.util.commandLine.ArgEntry;
import com.miretra.util.commandLine.ArgList;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;

public class S101ScriptPublisher extends CommandApp  {

  private S101ScriptPublisher(ArgList args) throws FileNotFoundException, MalformedURLException, ValidationException  {
	  
	super(args);

	// repository path
	String repPath = args.getPositional(0).value;
	Repository repository = null;

	// Any path starting with "http", https included, is treated as a URL; a malformed one throws
	// MalformedURLException, which ends the run with status 2.
	if(repPath.startsWith("http")) {
		repository = new RemoteRepository(languagePack, new URL(repPath));
	}
	else {
		repository = new FileRepository(languagePack, this.ensureDirectory(repPath, false));
	}

	// second argument is the publishing script

	File script = new File(args.getPositional(1).value).getAbsoluteFile();
	
	SnapshotManifest scriptObj = new SnapshotManifest(languagePack, script);

	ArgEntry e = args.find("heap");
	// Defaults are 512 for heap and 256 for mem, also kept when the option has no value; a
	// non-integer value makes parseInt throw NumberFormatException, which main turns into exit
	// status 2.
	int heap=512;
	if (e!= null && e.value != null)
		heap = Integer.parseInt(e.value);

	e = args.find("mem");
	int mem=256;
	if (e!= null && e.value != null)
		mem = Integer.parseInt(e.value);

	e = args.find("key");
	// Stays null when -key is absent or has no value.
	String key = null;
	if (e!= null && e.value != null)
		key = e.value;

	boolean sim = args.has("simulate");

	// now run 
	ScriptRunner pr = new ScriptRunner(this, S101Publisher.class, repository, scriptObj, mem, heap, key, sim);
	pr.run();

	HeadwayLogger.info();
	HeadwayLogger.info("Publishing complete. Bye bye");


  }

	@Override
	protected String getTitle() {
		return "Script publisher";
	}

	@Override
	protected String getFeatureName() {
		return Branding.getBrand().getBrandedFeature("publisher");
	}
 
	public static void main(String args[]) {
		
		try {
			ArgList arglist = new ArgList(args);
			// Fewer than two positional arguments prints the usage and exits with 1 before
			// anything is loaded.
			if(arglist.countPositional()<2)
				checkJavaVersion();
						
			try {

				new S101ScriptPublisher(arglist);

				System.exit(0);

			}
			catch(Exception e) {				
				HeadwayLogger.logStackTrace(e);
				System.exit(2);
			}
		}
		catch(Exception e) {
			checkJavaVersion();
		}
 	}
	
	/**
	 * Prints the usage text and ends the process with status 1.
	 */
	private static void checkJavaVersion() {
		HeadwayLogger.info("Usage: " + S101ScriptPublisher.class.getName() + " <rep-path> <script-file> [-mem=<mem>] [-key=<key>] [-simulate]\n"
				+ "\n"
				+ "rep-path    The path to the " + Branding.getBrand().getAppName() + " repository root directory\n"
				+ "            e.g. c:\\" + Branding.getBrand().getDefaultRepository() + "\n"
				+ "scriptfile  The path to the XML script file that defines the code-base \n"
				+ "            snapshot(s) to be published. See the Help for a description of\n"
				+ "            the schema\n"
				+ "-mem=<mem>  The memory allocation in MB (optional - defaults to 256)\n"
				+ "-key=<key>  Publish key (password) for http repositories (optional)\n"
				+ "-simulate   Dumps the commands that would be run but does not run them (optional)\n"
				+ "\n"
				+ "Example:\n"
				+ S101ScriptPublisher.class.getName() + " c:\\" + Branding.getBrand().getDefaultRepository() + " my-project-snapshots.xml -mem=512 -key=my_password");
		
		System.exit(1);
	}

}

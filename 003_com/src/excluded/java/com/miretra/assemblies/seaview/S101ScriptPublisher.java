/*
 * Publishes the code-base snapshots defined in an XML script file to a local or remote repository.
 * The constructor reads two positional arguments, the repository path and the script file, plus
 * the optional -heap, -mem, -key and -simulate options. It passes all of these, with
 * S101Publisher.class, to a ScriptBuilder and runs it. main requires at least two positional
 * arguments and exits with 0 on success, 2 if publishing throws, and 1 from printUsage.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;

import java.io.File;
import java.net.URL;

/**
 * Command-line publisher driven by an XML script file.
 */
public class S101ScriptPublisher extends BatchApplication {
	
	private S101ScriptPublisher(com.miretra.common.cli.Arguments ARGS) throws Exception {
		super(ARGS);

		//	determine the repository
		String rep = ARGS.getArgument(0).value;
		com.miretra.seaview.Repository repository = null;
		if (rep.startsWith("http")) {
			 repository = new com.miretra.seaview.RemoteRepository(languagePack, new URL(rep));
		} else {
			
			//	local repository
			File repdir = resolvePath(rep, false);
			repository = new com.miretra.seaview.LocalRepository(languagePack, repdir);
			
		}
		
		//	determine the script file
		String scriptfilename = ARGS.getArgument(1).value;
		File scriptfile = new File(scriptfilename).getAbsoluteFile();
		com.miretra.seaview.pages.script.ScriptSpec scriptspec = new com.miretra.seaview.pages.script.ScriptSpec(languagePack, scriptfile);
		
		//	get the heap
		int heap = 512;
		com.miretra.common.cli.Arguments.Argument heapArg = ARGS.getOption("heap");
		// -heap=1024 sets 1024; an absent option or one with no value keeps 512. A non-numeric
		// value throws NumberFormatException, which main reports with exit code 2, and -mem below
		// follows the same rules with 256.
		if (heapArg!=null && heapArg.value!=null)
			heap = Integer.parseInt(heapArg.value);

		//	get the mem
		int mem = 256;
		com.miretra.common.cli.Arguments.Argument memArg = ARGS.getOption("mem");
		if (memArg!=null && memArg.value!=null)
			mem = Integer.parseInt(memArg.value);
		
		//	get the key
		String key = null;
		com.miretra.common.cli.Arguments.Argument keyArg = ARGS.getOption("key");
		if (keyArg!=null && keyArg.value!=null)
			key = keyArg.value;
		
		//	simulate?
		boolean simulate = ARGS.isSet("simulate");
		
		//	create the builder and publish!
		new com.miretra.seaview.pages.script.ScriptBuilder(this, S101Publisher.class, repository, scriptspec, mem, heap, key, simulate).run();
		
		System.out.println();
		System.out.println("Publishing complete. Bye bye");
		
	}

	@Override
	protected String getTitle() {
		return "Script publisher";
	}

	@Override
	protected String getFeatureName() {
		return Branding.getBrand().getBrandedFeature("publisher");
	}

	public static void main(String[] args) throws Exception {
		try {
			
			//	parse args
			com.miretra.common.cli.Arguments ARGS = new com.miretra.common.cli.Arguments(args);
			// With fewer than two positional arguments, printUsage exits with 1 before the
			// constructor would ask for argument 0 or 1.
			if (ARGS.getArgumentCount() < 2)
				printUsage();

			//	try run
			try {
				
				new S101ScriptPublisher(ARGS);
				System.exit(0);
				
			} catch (Exception x) {
				x.printStackTrace();
				System.exit(2);
			}
			
		} catch (Exception x) {
			printUsage();
		}

	}

	private static void printUsage() {
		String usage =
			"Usage: " 
		+ S101ScriptPublisher.class.getName() + " <rep-path>"
			+	" <script-file>"
			+ " [-mem=<mem>]"
			+ " [-key=<key>]"
			+ " [-simulate]"
			+ "\n\nrep-path    The path to the " + Branding.getBrand().getAppName() + " repository root directory"
			+	"\n            e.g. c:\\" + Branding.getBrand().getDefaultRepository()
			+ "\nscriptfile  The path to the XML script file that defines the code-base "
			+	"\n            snapshot(s) to be published. See the Help for a description of"
			+	"\n            the schema"
			+ "\n-mem=<mem>  The memory allocation in MB (optional - defaults to 256)"
			+ "\n-key=<key>  Publish key (password) for http repositories (optional)"
			+ "\n-simulate   Dumps the commands that would be run but does not run them (optional)"
			+ "\n\nExample:"
			+ "\n" + S101ScriptPublisher.class.getName() + " c:\\"  + Branding.getBrand().getDefaultRepository() + " my-project-snapshots.xml -mem=512 -key=my_password"
			;

		System.err.print(usage);
		
		System.exit(1);
	}

}

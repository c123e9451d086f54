/*
 * Command-line entry point that runs the pipeline of headless operations described in an XML
 * configuration file. main requires exactly one unnamed, non-empty positional argument naming that
 * file, switches AWT to headless mode, then runs every configured operation in order, calling
 * checkPrerequisites and then execute against one shared OperationContext. main exits with 0 on
 * success, 2 when the run throws, and 1 when an exception is thrown before the run starts.
 * headlessRunner and mainX run the same pipeline without main's exit codes, although a bad
 * argument list still prints the usage text and exits.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.base.S101;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.commandLine.ArgEntry;
import com.miretra.util.commandLine.ArgList;

import java.io.File;
import java.text.NumberFormat;

public class S101Headless extends S101 {
	
	private final HeadlessConfig config;

	/**
	 * A missing file throws IllegalArgumentException; otherwise the configuration is read from the
	 * file's absolute path.
	 */
	protected S101Headless(File file, ArgList args) {
	    super(args);
		if (file.exists()) {
			HeadwayLogger.info("Headless XML file: " + file.getAbsolutePath());
			config = new HeadlessConfig(file.getAbsolutePath());
		} else {
			throw new IllegalArgumentException(file.getAbsolutePath() + " file not found.");
		}
	}

	@Override
	protected  boolean isDebugDefault() {
        return true;
    }	
	@Override
	protected String getTitle() {
		return "Headless operation pipe processor";
	}

	@Override
	protected final String getFeatureName() {
		return Branding.getBrand().getBrandedFeature("build");
	}

	public final void executeAllOperations() {
		// An exception from any operation stops the remaining ones, while the finally block still
		// logs completion and releases the license.
		try {
			OperationContext context = new OperationContext(this, config.file);
			for (int i = 0; i < config.getOperations().size(); i++) {
				HeadlessOperation g = config.getOperations().get(i);
        		HeadwayLogger.info("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
        		HeadwayLogger.info("--> Running " + g.getName());
				g.checkPrerequisites(context);
				g.execute();
				Runtime.getRuntime().gc();
				// Integer division rounds down and one is added; for example, 256 MiB of total
				// memory is reported as 257 MB.
				long mem = Runtime.getRuntime().totalMemory() / (1024 * 1024) + 1;
				String mems = NumberFormat.getInstance().format(mem);
				HeadwayLogger.info("Current memory usage is " + mems +" MB");
			}			
		} finally {
    		HeadwayLogger.info("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
    		HeadwayLogger.info("Done!");
			releaseLicense();
		}	
	}
	
	public static void main(String[] argArray) {
		try {
			System.out.println(Branding.getBrand().getAppName() + " Version " + VERSION.toString());

			ArgList args = parseArgs(argArray);

			ArgEntry fileEntry = args.getPositional(0);
			
			try {
				runHeadless(fileEntry, args);
				System.exit(0);
			} catch (Exception e) {
				// Null pointer failures print a stack trace. Other failures print their message on
				// one line, with newlines replaced by spaces.
				if (e instanceof java.lang.NullPointerException) {
					e.printStackTrace();
				} else {
					System.out.println("S101Headless aborted because: " +
							(e.getMessage() != null ? e.getMessage().replace("\n", " ") : e.getMessage()));
				}
				System.out.println("Exiting with value 2");
				System.exit(2);
			}	
    		
		} catch (Exception e) {
			System.out.println("S101Headless aborted due to " + e.getMessage());
			if (e instanceof java.lang.NullPointerException) {
				e.printStackTrace();
			}
			System.out.println("Exiting with value 1");
			System.exit(1);
		}
	}
	

    private static void runHeadless(ArgEntry fileEntry, ArgList args){
    	// Set before the configuration or any operation is created.
    	System.setProperty("java.awt.headless", "true");

		File file = new File(fileEntry.value);
		(new S101Headless(file, args)).executeAllOperations();
    }
    
    private static ArgList parseArgs(String[] argArray){
        ArgList args = new ArgList(argArray);
        
        // Prints the usage text and exits with 1 when the positional count is not one, or the
        // entry is named, null or empty.
        if (args.countPositional() != 1) {
        	checkJavaVersion();
        }
        ArgEntry fileEntry = args.getPositional(0);
        if (fileEntry.name != null || fileEntry.value == null || fileEntry.value.length() == 0) {
        	checkJavaVersion();
        }	
        
        return args;
    }
    
    private static void checkJavaVersion(){
		System.out.println();
		System.out.println("Usage: java [vmargs] -jar <build-jar-file> <xml-configuration-file>");
		System.out.println();
		System.exit(1);  	
    }

    // runs headless with the given argument array
    public static void headlessRunner(String[] argArray){
		ArgList args = parseArgs(argArray);
		ArgEntry fileEntry = args.getPositional(0);
		runHeadless(fileEntry, args);
    }
    
    /**
     * Runs headless like main, but without exiting the VM: headless and state errors
     * are rethrown, other failures are reported on the console.
     * @param argArray
     */
	public static void mainX(String[] argArray){
		
		// With BREAK_ON_ERROR true, headless and state exceptions are rethrown with a "STOPPING: "
		// prefix; other exceptions are only printed.
		final boolean DEBUG = false;
		final boolean BREAK_ON_ERROR = true;
		
		try {
	    	headlessRunner(argArray);

		}catch(Exception ex){
			if((ex instanceof S101HeadlessRuntimeException 
					|| ex instanceof S101HeadlessException
					|| ex instanceof IllegalStateException)
					&& BREAK_ON_ERROR){
				throw new RuntimeException("STOPPING: "+ ex.getMessage());	
			}
			
			if(DEBUG)
				throw new RuntimeException("STOPPING: Error Occured while executing plugin\n" + ex.getMessage());

				System.out.println("S101 exeption: "+ex.getMessage());
				System.out.println("Run with breakOnError=true for full stacktrace.");
  			
             	System.out.println("S101 plugin didnot run successfully.");
      		
         System.out.println("---------- Structure101 plugin Failed ------------------------");
         System.out.println("Bye!");
         
		}
	}
}

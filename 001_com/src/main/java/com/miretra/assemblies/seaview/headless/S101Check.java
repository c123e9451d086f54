package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.base.S101;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.commandLine.ArgEntry;
import com.miretra.util.commandLine.ArgList;

import java.io.File;
import java.io.PrintStream;

/**
 * Runs one or more headless operations as specified in a pipe configuration file.  The following headless operations 
 * are supported via this class: check-architecture, check-actions, and check-xs. 
 */
public class S101Check extends S101 {
    
	private final HeadlessConfig config;  //configuration for a pipe file
	
    protected S101Check(final File configFilePath, final ArgList args) {
        super(args);
        // Existence is checked first so a wrong path gives a clear message. Parse errors from
        // HeadlessConfig propagate unchanged.
        if (configFilePath.exists()) {
            //parse configuration file
				this.config = new HeadlessConfig(configFilePath.getAbsolutePath());
        } else {
            throw new IllegalArgumentException("" + configFilePath.getAbsolutePath() + " file not found.");    
        }
    }

    @Override
    protected boolean isDebugDefault() {
        return true;
    }

    @Override
    protected String getTitle() {
        return "Check operation pipe processor";
    }

    @Override
    protected final String getFeatureName() {
    	return Branding.getBrand().getBrandedFeature("check");
    }

    public final void executeAllOperations() {
        PrintStream out = System.out;
        try {
            final OperationContext context = new OperationContext(this, config.file);
            for (int i = 0; i < config.getOperations().size(); i++) {
                final HeadlessOperation operation = config.getOperations().get(i);
                // Operations run in file order. A disallowed one is skipped with a message and
                // does not stop the rest.
                if (!isAllowed(operation)) { //check if operation type is allowed in this application
                	out.println("--> Skipping " + operation.getName() + ". Prohibited with this class. Use S101Headless.");                    
                } else {
                	out.println("--> Running " + operation.getName() + " operation.");                    
                	// Prerequisites, including any license feature check, must pass before
                	// execute. A failure aborts all remaining operations.
                	operation.checkPrerequisites(context);
                    operation.execute();                    
                    // Requests collection between operations, since each may build a large model.
                    Runtime.getRuntime().gc();
                }
            }
        } finally {
            out.println("Done!");
            // Runs even when an operation throws, so the license is released. The exception still
            // reaches the caller.
            releaseLicense();
        }
    }

    /**
     * Besides answering, this sets the mode to "check" on the allowed operations.
     */
    protected boolean isAllowed(HeadlessOperation operation) {
		if ((operation instanceof ActionsChecker) //this only covers 'check' operations
				|| (operation instanceof ArchitectureTask)
				|| (operation instanceof XsOffendersChecker)) {
			operation.setMode("check");
			return true;
		}
		return false;
	}

	/**
     * When S101Check executable is called it expects a single argument that must indicate a path to pipe configuration file.
     * The pipe configuration file is xml document with instructions for the set of operations to execute automatically (headless)
     * in a batch mode, for example architecture check, XS check, actions check.
     * 
     * Application should exit with:
     * <br> 0 code if all operations were run.
     * <br> 1 code if incorrect execution parameters.
     * <br> 2 code if something went wrong.
     * @param args list of unnamed parameters, first of which must be a path to configuration file 
     */
    public static void main(String[] args) {
    	try {
    		System.out.println(Branding.getBrand().getAppName() + " Clean Check Version " + VERSION.toString());
    		
    		final ArgList argList = parseArguments(args);
    		final ArgEntry configPath = argList.getPositional(0);

    		try {
    			runCheck(configPath, argList);
    			//Successfully run operations.
    			System.exit(0);
    		} catch (Exception e) {
    			// Only the message is logged normally. For NullPointerException the message is
    			// usually empty, so the stack trace is logged as well.
    			HeadwayLogger.severe("S101Check aborted because: " + e.getMessage());
    			if (e instanceof NullPointerException) {
    				HeadwayLogger.logStackTrace(e);
    			}
    			// Failures while running the operations exit with 2. Failures before that, such as
    			// argument parsing, reach the outer catch and exit with 1.
    			System.exit(2);
    		}
    	} catch (Exception e) {
    		HeadwayLogger.severe("S101Check aborted due to " + e.getMessage());
    		System.exit(1);
    	}
    }

	private static void runCheck(final ArgEntry configPath, final ArgList additionalArgs) {
		// Set before the session is constructed, so no AWT component expects a display.
		System.setProperty("java.awt.headless", "true");
		new S101Check(new File(configPath.value), additionalArgs).executeAllOperations();
	}

	private static ArgList parseArguments(String [] args) {
		final ArgList result = new ArgList(args);
		
		// Exactly one positional argument is required. Otherwise usage is printed and the process
		// exits with 1 before getPositional(0) runs.
		if (result.countPositional() != 1) {
			checkJavaVersion();
		}
		
		final ArgEntry configPath = result.getPositional(0);
		// The positional must be unnamed and non-empty.
		if (configPath.name != null || configPath.value == null || configPath.value.length() == 0) {
			checkJavaVersion();
		}
		
		return result;
	}
	
	/**
	 * Runs the same pipeline as main without its exit codes. Failures propagate to the caller, but
	 * bad arguments still end the process.
	 */
	public static void headlessRunner(String [] params) {
		final ArgList argList = parseArguments(params);
		final ArgEntry configPath = argList.getPositional(0);
		runCheck(configPath, argList);
	}
	
    // Prints the usage and exits with code 1.
    private static void checkJavaVersion() {
            HeadwayLogger.warning();
            HeadwayLogger.info("Usage: java [vmargs] -jar <check-jar-file> <xml-configuration-file>");
            HeadwayLogger.warning();
        System.exit(1);
    }


}

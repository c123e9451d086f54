/*
 * Runs one headless operation straight from command-line arguments. The "op" argument selects a
 * task from HeadlessOperationRegistry, and every argument, including op itself, is copied into the
 * task's argument map. The task then runs with a context that wraps this bootstrap.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.seaview.Bootstrap;
import com.miretra.util.args.CommandLineArgs;
import com.miretra.util.VersionNumber;

public class DirectRunner extends Bootstrap {

	protected DirectRunner(CommandLineArgs commandLineArgs) {
        super(commandLineArgs);
    }


    public static void run(String[] args) throws Exception {
    	CommandLineArgs commandLineArgs = new CommandLineArgs(args);
    	DirectRunner me = new DirectRunner(commandLineArgs);
    	
    	// The task is looked up from the required "op" value.
    	String op = commandLineArgs.getValue("op", true);
    	HeadlessTask task = HeadlessOperationRegistry.create(op);
    	// An argument name that appears twice keeps the later value in the map.
    	for(int i=0; i <  commandLineArgs.size(); i++) {
    		HeadlessArgument arg = new HeadlessArgument(
    				commandLineArgs.get(i).name,
    				commandLineArgs.get(i).value
    				);
    		task.getArguments().put(commandLineArgs.get(i).name, arg);
    	}
    	task.execute(new HeadlessContext(me)); 
    }

	@Override
	protected boolean usesDeveloperMode() {
		return true;
	}

	@Override
	protected String getApplicationName() {
		return "Headless direct operation processor";
	}

	@Override
	protected final String getLicenseKey() {
		return null;
	}

	@Override
	protected final VersionNumber getRequiredJavaVersion() {
		return new VersionNumber(1, 5, 0);
	}

}

/*
 * Bootstrap whose only action is to log the current machine id while it is being constructed. The
 * constructor is private, so run is the only way to trigger this. It runs in developer mode
 * without a license key.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.seaview.Bootstrap;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.args.CommandLineArgs;
import com.miretra.util.license.MachineId;
import com.miretra.util.VersionNumber;

public class MachineIdProcessor extends Bootstrap {

	private MachineIdProcessor(CommandLineArgs commandLineArgs) {
        super(commandLineArgs);
        HeadwayLogger.info("Machine id is " + MachineId.current().toString());
        
	}


	@Override
	protected boolean usesDeveloperMode() {
		return true;
	}

	@Override
	protected VersionNumber getRequiredJavaVersion() {
		return new VersionNumber(1, 5, 0);
	}

	@Override
	protected String getLicenseKey() {
		return null;
	}

	@Override
	protected String getApplicationName() {
		return "Headless MachineId processor";
	}


    public static void run(String[] args) throws Exception {
    	CommandLineArgs commandLineArgs = new CommandLineArgs(args);
    	// Creating the instance is enough, because the constructor does the logging.
    	new MachineIdProcessor(commandLineArgs);
    }

}

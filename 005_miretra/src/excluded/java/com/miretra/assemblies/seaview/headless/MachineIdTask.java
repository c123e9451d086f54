/*
 * Runs the base execute step and then logs the id MachineId reports for this machine; it requires
 * no feature and keeps no state.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.license.MachineId;

/**
 * Headless task that logs the id of the current machine.
 */
public class MachineIdTask extends HeadlessTask {

	public MachineIdTask(String name) {
		super(name);		
	}

	@Override
	protected void setup() {
	}

	@Override
	protected String getDescription() {
		return "Headless machine id retriever";
	}

	@Override
	protected String getRequiredFeature() {
		return null;
	}
	
	@Override
	protected void execute(HeadlessContext context) throws Exception {
		super.execute(context);		
		// The id only goes to the log; nothing is returned or written elsewhere.
		HeadwayLogger.info("Machine id is " + MachineId.current().toString());
	}
}

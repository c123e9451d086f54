/*
 * Operation whose only effect, after the inherited licence and argument checks, is logging this
 * machine's identifier; execute does nothing and it needs no licence feature.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.license.MachineId;

public class MachineIdOperation extends HeadlessOperation {

	public MachineIdOperation(final String name) {
		super(name);
	}

	@Override
	protected void execute() {
	}

	@Override
	protected String getDescription() {
		return "Headless machine id retriever";
	}

	@Override
	protected String getFeature() {
		return null;
	}
	
	@Override
	protected void checkPrerequisites(OperationContext context) {
		super.checkPrerequisites(context);
		HeadwayLogger.info("Machine id is " + MachineId.getForThisMachine().toString());
	}

}

/*
 * Maps operation names to new task instances by exact, case-sensitive match. An unknown name
 * returns null.
 */
package com.miretra.assemblies.seaview.headless;

public class HeadlessOperationRegistry {

	private HeadlessOperationRegistry() {}
	
	static HeadlessTask create(String op) {
		// op must be non-null because equals is called on it.
		if (op.equals("publish")) {
			return new Publisher(op);
		} else if (op.equals("check-architecture")) {
			return new ArchitectureChecker(op);
		} else if (op.equals("report-summary")) {
			return new HeadlessSummaryReport(op);
		} else if (op.equals("report-metrics")) {
			return new HeadlessMetricsReport(op);
		} else if (op.equals("report-xs")) {
			return new HeadlessXsReport(op);
		} else if (op.equals("check-xs")) {
			return new HeadlessXsCheck(op);
		} else if (op.equals("compare")) {
			return new HeadlessCompareTask(op);
		} else if (op.equals("compare-sandboxes")) {
			return new HeadlessSandboxComparer(op);
		} else if (op.equals("show-machineid")) {
			return new MachineIdTask(op);
        } else if (op.equals("report-architecture")) {
            return new HeadlessArchitectureChecker(op);
        } else if (op.equals("report-actions")) {
            return new HeadlessActionsCollector(op);
        } else if (op.equals("report-dependencies")) {
            return new HeadlessDependenciesReport(op);
		} else {
			return null;
		}
	}

}

/*
 * Maps an operation type string from the configuration to a new operation instance, passing the
 * type on as the operation's name.
 */
package com.miretra.assemblies.seaview.headless;

public class OperationFactory {
	
	/**
	 * Creates a headless operation instance of the given type, or null if the type is not supported.
	 * @param type
	 */
	static HeadlessOperation createOperation(String type) {
		// Matching is exact and case-sensitive, and each call returns a new instance. An unknown
		// type gives null, which HeadlessConfig logs and skips, while a null type throws
		// NullPointerException at the first equals call.
		if (type.equals("publish")) {
			return new HeadlessPublisher(type);
		}else if (type.equals("check-architecture")) {
			return new ArchitectureTask(type);
		} else if (type.equals("check-spec")) {
			return new SpecProjectChecker(type);
		}else if (type.equals("check-actions")) {
            return new ActionsChecker(type);
        } else if (type.equals("check-xs")) {
            return new XsOffendersChecker(type);
        } else if (type.equals("check-key-measures")) {
            return new MeasureRegressionChecker(type);
        } else if (type.equals("report-summary")) {
            return new SummaryReport(type);
        } else if (type.equals("report-metrics")) {
            return new MetricsReport(type);
        }  else if (type.equals("report-xs")) {
            return new XsReport(type);
		} else if (type.equals("compare")) {
		    return new HeadlessProjectCompare(type);
        } else if (type.equals("compare-sandboxes")) {
            return new SandboxCompare(type);
        } else if (type.equals("show-machineid")) {
            // "show-machineid" yields MachineIdOperation, which only logs the machine identifier
            // during checkPrerequisites.
            return new MachineIdOperation(type);
        } else if (type.equals("report-architecture")) {
			return new HeadlessViolationReporter(type);
		} else if (type.equals("report-spec")) {
			return new SpecLayeringReport(type);
		} else if (type.equals("report-actions")) {
			return new HeadlessActionCollector(type);
		} else if (type.equals("report-dependencies")) {
		    return new HeadlessDependenciesReport(type);
		} else if (type.equals("report-biggest-class-tangle")) {
			return new TangleReporter(type);
		} else if (type.equals("report-package-feedback-dependencies")) {
			return new PackageFeedbackDependenciesReport(type);
		} else if (type.equals("report-tangle-package")) {
			return new TanglePackageReport(type);
		} else if (type.equals("report-key-measures")) {
			return new KeyMeasuresReport(type);
		}
		return null;
	}

}

/*
 * Command-line launcher that loads an xml pipeline configuration and runs, in list order, only the
 * operations accepted for check mode. main prints the banner and parses the single argument. It
 * then builds the launcher, whose constructor throws if the file is absent, and calls
 * executeAllOperations. isAllowed filters each operation and also switches an accepted one to the
 * "check" feature before it executes. The process exits with 0 on success, 2 when the run fails,
 * and 1 on bad usage or an earlier failure.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.base.BaseLauncher;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.commandLine.CommandArg;

import java.io.File;
import java.io.PrintStream;

public class S101Check extends BaseLauncher {

	private final ConfigFile pipeline;

	protected S101Check(File file, ArgList args) {
		super(args);

		if (file.exists()) {
			pipeline = new ConfigFile(file.getAbsolutePath());
		}

		else
			throw new IllegalArgumentException(file.getAbsolutePath() + " file not found.");

	}

	@Override
	protected boolean isLicensed() {
		return true;
	}

	@Override
	protected String getDescription() {
		return "Check operation pipe processor";
	}

	@Override
	protected final String getFeatureName() {
		return Branding.getBrand().getBrandedFeature("check");
	}

	/**
	 * Runs every operation of the pipeline that is allowed in check mode and skips the others.
	 */
	public final void executeAllOperations() {
		PrintStream out = System.out;

		// The same context instance is handed to every operation in turn.
		OperationContext context = new OperationContext(this, pipeline.configFile);

		for (int k = 0; k < pipeline.getOperations().size(); k++) {
			Operation oper = (Operation) pipeline.getOperations().get(k);

			if (isAllowed(oper)) {
				out.println("--> Running " + oper.getName() + " operation.");
				oper.execute(context);
				// Each executed operation is reset and a collection is requested before the next
				// one starts, to release what the finished operation held.
				oper.reset();
				System.gc();
			}

			else {
				out.println("--> Skipping " + oper.getName() + ". Prohibited with this class. Use S101Headless.");
			}
		}

		out.println("Done!");
	}

	/**
	 * Only action, report and offender checks may run here; allowed operations are switched to the check feature.
	 */
	protected boolean isAllowed(Operation operation) {
		// This check has a side effect: it is called just before execute, so the feature switch is
		// already in place when an accepted operation runs.
		if (operation instanceof ActionCheck || operation instanceof CheckOperation
				|| operation instanceof XsOffenderCheck) {
			operation.setConfigFile("check");
			return true;
		}

		else

			return false;
	}

	public static void main(String[] args) {

		try {

			System.out.println(Branding.getBrand().getAppName() + " Clean Check " + "Version "
					+ appVersion.toString());

			ArgList argList = parseArgs(args);

			CommandArg pipelineArg = argList.get(0);

			try {
				runCheck(pipelineArg, argList);
				System.exit(0);
			} catch (Exception e) {
				HeadwayLogger.severe("S101Check aborted because: " + e.getMessage());

				// A NullPointerException often carries no message, so its stack trace is logged to
				// keep the failure traceable.
				if (e instanceof NullPointerException)
					HeadwayLogger.logStackTrace(e);

				System.exit(2);
			}
		} catch (Exception e) {
			HeadwayLogger.severe("S101Check aborted due to " + e.getMessage());
			System.exit(1);
		}

	}

	private static void runCheck(CommandArg pipelineArg, ArgList argList) {
		S101Check p = new S101Check(new File(pipelineArg.value), argList);
		p.executeAllOperations();
	}

	/**
	 * Expects exactly one plain argument naming the xml configuration file.
	 */
	private static ArgList parseArgs(String[] args) {
		ArgList argList = new ArgList(args);

		// checkJavaVersion exits the JVM, so get(0) below is reached only with exactly one
		// argument. A named argument, or an empty or missing value, is likewise rejected.
		if (argList.count() != 1)
			checkJavaVersion();

		CommandArg pipelineArg = argList.get(0);

		if ((pipelineArg.name != null) || (pipelineArg.value == null) || (pipelineArg.value.length() == 0))
			checkJavaVersion();
		return argList;
	}

	/**
	 * Programmatic entry point: usage errors still exit the JVM, but run failures propagate to the
	 * caller and no exit code is set.
	 */
	public static void headlessRunner(String[] args) {
		ArgList argList = parseArgs(args);

		CommandArg pipelineArg = argList.get(0);

		runCheck(pipelineArg, argList);
	}

	/**
	 * Prints the usage and exits.
	 */
	private static void checkJavaVersion() {

		HeadwayLogger.warning();

		HeadwayLogger.info("Usage: java [vmargs] -jar <check-jar-file> <xml-configuration-file>");

		HeadwayLogger.warning();

		System.exit(1);
	}
}

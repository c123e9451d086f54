/*
 * Command-line launcher that runs every operation of an xml pipeline configuration in list order
 * under the "build" feature. Unlike S101Check, it applies no filter. main parses the single
 * argument, builds the launcher, whose constructor throws if the file is absent, and calls
 * executeAllOperations. One OperationContext is shared by all operations, and each operation is
 * reset after it runs. The process exits with 0 on success, 2 when the run fails, and 1 on bad
 * usage or an earlier failure.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.base.BaseLauncher;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.commandLine.CommandArg;

import java.io.File;
import java.io.PrintStream;
import java.text.NumberFormat;

public class S101Headless extends BaseLauncher {

	private final ConfigFile pipeline;

	protected S101Headless(File file, ArgList args) {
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
		return "Headless operation pipe processor";
	}

	@Override
	protected final String getFeatureName() {
		return Branding.getBrand().getBrandedFeature("build");
	}

	/**
	 * Runs every operation of the pipeline and reports the memory in use after each one.
	 */
	public final void executeAllOperations() {
		PrintStream out = System.out;

		OperationContext context = new OperationContext(this, pipeline.configFile);

		for (int k = 0; k < pipeline.getOperations().size(); k++) {
			Operation oper = (Operation) pipeline.getOperations().get(k);
			out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
			out.println("--> Running " + oper.getName());
			oper.execute(context);
			oper.reset();
			// A collection is requested right after reset, so the figure printed below reflects
			// the heap once the finished operation's data can be released.
			System.gc();

			// totalMemory is the heap the JVM currently reserves, in bytes. Dividing by 1048576
			// gives whole megabytes, truncated, and adding 1 rounds up; for example, 300,000,000
			// bytes gives 286 + 1 = 287.
			long init = (Runtime.getRuntime().totalMemory() / 1048576) + 1;

			// The default-locale format adds grouping separators, for example 1,024.
			String memory = NumberFormat.getInstance().format(init);

			out.println("Current memory usage is " + memory + " MB");

		}

		out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
		out.println("Done!");
	}

	public static void main(String[] args) {

		System.out.println(Branding.getBrand().getAppName() + " Version " + appVersion.toString());

		try {
			ArgList argList = parseArgs(args);

			CommandArg pipelineArg = argList.get(0);

			try {
				runBuild(pipelineArg, argList);
				System.exit(0);
			} catch (Exception e) {
				HeadwayLogger.severe("S101Headless aborted because: " + e.getMessage());

				// A NullPointerException often carries no message, so its stack trace is logged as
				// well.
				if (e instanceof NullPointerException)
					HeadwayLogger.logStackTrace(e);

				System.exit(2);
			}
		} catch (Exception e) {
			HeadwayLogger.severe("S101Headless aborted due to " + e.getMessage());
			System.exit(1);
		}
	}

	private static void runBuild(CommandArg pipelineArg, ArgList argList) {
		S101Headless p = new S101Headless(new File(pipelineArg.value), argList);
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

		runBuild(pipelineArg, argList);
	}

	/**
	 * Prints the usage and exits.
	 */
	private static void checkJavaVersion() {

		HeadwayLogger.warning();

		HeadwayLogger.info("Usage: java [vmargs] -jar <build-jar-file> <xml-configuration-file>");

		HeadwayLogger.warning();

		System.exit(1);
	}
}

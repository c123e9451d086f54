/*
 * Headless command that loads an operation pipeline from the one configuration file named on the
 * command line and runs only its check operations. main prints a banner, validates the arguments,
 * builds the check (which fails if the file is missing) and calls executeAllOperations, which
 * walks the pipeline's operations in order through a single shared context. isPermittedOperation
 * decides which operations run and also switches each accepted one to "check" mode before it
 * executes. main ends the JVM with status 0 on success, 2 when the run throws, and 1 when the
 * banner or argument handling throws; headlessRunner does the same work but lets run failures
 * reach its caller.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.seaview.HeadlessApplication;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.args.ArgumentParser;

import java.io.File;
import java.io.PrintStream;

public class S101Check extends HeadlessApplication {
	/**
	 * A pipeline of operations
	 */
	private final OperationPipeline pipeline;

	// result codes of a check run
	public static final int NORMAL = 0;
	public static final int WARNING = 1;
	public static final int ERROR = 2;

	/**
	 * The superclass gets the arguments first; the file is checked for existence before the
	 * pipeline is built, so a missing file gives an IllegalArgumentException naming its absolute
	 * path.
	 */
	protected S101Check(File inputFile, ArgumentParser arguments) throws Exception {
		super(arguments);

		if (inputFile.exists()) {
			pipeline = new OperationPipeline(inputFile.getAbsolutePath());
		} else {
			throw new IllegalArgumentException(inputFile.getAbsolutePath() + " file not found.");
		}
	}

	@Override
	protected boolean isCheckMode() {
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
	 * Runs every operation of the pipeline that this class permits; the others are skipped.
	 *
	 * @throws Exception - If an operation fails
	 */
	public final void executeAllOperations() throws Exception {
		PrintStream out = System.out;

		// One context, built from the pipeline's settings, is handed to every operation in turn.
		OperationContext context = new OperationContext(this, pipeline.settings);

		for (int i = 0; i < pipeline.getOperations().size(); i++) {
			// Each element is cast to Operation; an element of another type would throw
			// ClassCastException here.
			Operation operation = (Operation)pipeline.getOperations().get(i);

			// This call has a side effect: an accepted operation is set to "check" mode, so the
			// mode is fixed before execute runs.
			if (!isPermittedOperation(operation)) {
				out.println("--> Skipping " + operation.getName() + ". Prohibited with this class. Use S101Headless.");
				continue;
			}

			out.println("--> Running " + operation.getName() + " operation.");
			// An exception from execute leaves this loop at once, so later operations do not run
			// and the failing one is not released.
			operation.execute(context);
			operation.release();
			// Each operation is released and a collection requested before the next one starts.
			Runtime.getRuntime().gc();
		}

		out.println("Done!");
	}

	/**
	 * Accepts only the three check operation types and sets their mode to "check"; every other
	 * operation is refused unchanged. A subclass can widen the set by overriding this.
	 */
	protected boolean isPermittedOperation(Operation operation){
		if (operation instanceof ModelCheckOperation || operation instanceof SchemaCheckOperation || operation instanceof CheckOperation) {
			operation.setMode("check");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The nested try blocks separate the exit codes: the inner catch covers the check run (status
	 * 2), the outer one covers the banner and parsing (status 1).
	 */
	public static void main(String[] args) throws Exception {
		try {
			System.out.println(Branding.getBrand().getAppName () + " Clean Check " + "Version " + VERSION.toString());

			ArgumentParser arguments = parseArguments(args);
			ArgumentParser.Argument item = arguments.getArgument(0); // should be a single parameter

			try {
				runCheck(item, arguments);
				System.exit(0);
			} catch (Exception ex) {
				HeadwayLogger.severe("S101Check aborted because: " + ex.getMessage());
				// A NullPointerException may carry no message, so its stack trace is logged as
				// well.
				if (ex instanceof NullPointerException) {
					HeadwayLogger.logStackTrace(ex);
				}
				System.exit(2);
			}
		} catch (Exception ex) {
			HeadwayLogger.severe("S101Check aborted due to " + ex.getMessage());
			System.exit(1);
		}
	}

	private static void runCheck(ArgumentParser.Argument item, ArgumentParser arguments) throws Exception {
		new S101Check(new File(item.value), arguments).executeAllOperations();
	}

	/**
	 * Accepts exactly one argument that is a plain parameter with a non-empty value: "check.xml"
	 * passes, while two files or an option name end in the usage text and exit status 1.
	 */
	private static ArgumentParser parseArguments(String[] args) throws Exception {
		ArgumentParser arguments = new ArgumentParser(args);

		// need a single "parameter" for the XML file name
		if (arguments.getParameterCount() != 1) {
			printUsageAndExit();
		}
		ArgumentParser.Argument item = arguments.getArgument(0); // should be a single parameter

		if (item.optionName != null || item.value == null || item.value.length() == 0) {
			printUsageAndExit();
		}

		return arguments;
	}

	/**
	 * Run failures propagate to the caller instead of ending the JVM, but invalid arguments still
	 * exit through printUsageAndExit.
	 */
	public static void headlessRunner(String[] args) throws Exception{
		ArgumentParser arguments = parseArguments(args);
		ArgumentParser.Argument item = arguments.getArgument(0); // should be a single parameter

		runCheck(item, arguments);
	}

	/**
	 * Prints the usage line between two warning lines, then exits with status 1, so it never
	 * returns to its caller.
	 */
	private static void printUsageAndExit() {
		HeadwayLogger.warning();
		HeadwayLogger.info("Usage: java [vmargs] -jar <check-jar-file> <xml-configuration-file>");
		HeadwayLogger.warning();
		System.exit(1);
	}
}

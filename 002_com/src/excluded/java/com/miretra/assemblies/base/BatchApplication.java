/*
 * Base for command-line tools built on the launcher: it forces licensed mode, so licence and Java
 * version failures end the process, and supplies helpers for reading project arguments, resolving
 * directories and printing indented usage text.
 */
package com.miretra.assemblies.base;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.SeaviewFactory;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.util.commandLine.ArgList;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * Base class for batch applications.
 */
public abstract class BatchApplication extends BaseLauncher {

	protected BatchApplication(ArgList args) {
		this((BrowserContext) com.miretra.seaview.SeaviewContext.getInstance(), args);
	}

	/**
	 * After the base constructor has checked the licence, an unlicensed feature is logged again
	 * with the brand's error message.
	 */
	protected BatchApplication(BrowserContext context, ArgList args) {

		super(context, args);

		if (getFeatureName() != null && !licenseSpace.isLicensed(getFeatureName())) {
			String reason = licenseSpace.getStatus(getFeatureName());
			HeadwayLogger.warning(Branding.getBrand()
					.getLicenseErrorMessage(licenseSpace.getSummary(),
							Branding.getBrand().getBuyText(false), reason));
		}

	}

	/**
	 * A brief description of the application's purpose.
	 */
	@Override
	abstract protected String getDescription();

	/**
	 * Makes exitOnFailure true for every batch tool.
	 */
	@Override
	protected boolean isLicensed() {
		return true;
	}

	/**
	 * Delegates to the factory, which examines the arguments from index first onward.
	 */
	protected static boolean validateArgs(SeaviewFactory factory, int first, ArgList args) {
		return factory.handleArgument(first, args);
	}

	protected ProjectFile getProject(int first, ArgList args) {
		try {
			return context.getFactory().fromArgsAt(first, args);
		} catch (Exception e) {
			HeadwayLogger.logStackTrace(e);
			throw e;
		}
	}

	/**
	 * Returns an existing directory; an existing non-directory raises IllegalArgumentException, a
	 * missing one raises FileNotFoundException unless creation is requested, and a failed mkdirs
	 * raises RuntimeException.
	 */
	protected File resolveDirectory(String path, boolean createIfDoesntExist)
			throws FileNotFoundException {
		File directory = new File(path);

		if (directory.exists() && directory.isDirectory()) return directory;

		if (directory.exists()) throw new IllegalArgumentException(
				directory.getAbsolutePath() + " is not a directory!");

		if (!createIfDoesntExist) throw new FileNotFoundException(
				directory.getAbsolutePath());

		if (directory.mkdirs()) return directory;

		throw new RuntimeException("Unable to create directory "
				+ directory.getAbsolutePath());
	}

	/**
	 * Sixteen spaces, logged before each continuation line in printLines.
	 */
	public static final char[] padding = new char[16];

	static {
		Arrays.fill(padding, ' ');
	}

	public static void printOption(String option, String description) {
		printLines(option, new String[] { description });
	}

	/**
	 * Logs the option name, then the first line with a leading space, then each further line after
	 * the padding; an empty array logs only the option.
	 */
	public static void printLines(String option, String[] lines) {
		HeadwayLogger.info(option);
		if (lines.length > 0)
			HeadwayLogger.info(' ' + lines[0]);

		for (int c = 1; c < lines.length; c++) {
			HeadwayLogger.info(padding);
			HeadwayLogger.info(lines[c]);
		}
	}

	public static void printProjectUsage(SeaviewFactory factory) {

		if (factory != null) {
			printLines("project-spec", factory.getOptionNames());
		} else {
			HeadwayLogger.info("Unable to determine project usage!");
		}
	}

	static void printExamples(SeaviewFactory factory) {

		if (factory != null) {
			printLines("[EXAMPLES]", factory.getCommandNames());
		} else {
			HeadwayLogger.info("Unable to determine project [EXAMPLES]!");
		}
	}

	/**
	 * With no factory this only logs that project usage cannot be determined.
	 */
	public static void main(String[] args) {
		printProjectUsage(null);
	}

}

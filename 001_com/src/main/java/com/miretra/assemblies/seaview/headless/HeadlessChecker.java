package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.seaview.headless.data.KeyMeasureData;
import com.miretra.brands.Branding;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.Repository;

import java.io.File;

import javax.xml.bind.JAXBContext;

/**
 * Base of the check operations. All the work happens in checkPrerequisites, which runs check
 * with the operation's context; execute only drops what the check loaded.
 */
public abstract class HeadlessChecker extends HeadlessOperation {

	/**
	 * The repository named by the "repository" argument, or null when none is given.
	 */
	protected Repository repository;

	/**
	 * The value of the "project" argument.
	 */
	protected String projectName;

	/**
	 * The current key measures, read from the "datafile" argument; null when none is given.
	 */
	protected KeyMeasureData measures;

	public HeadlessChecker(String taskName) {
		super(taskName);

		// Every check starts in build mode; getHelpId turns this mode into the license feature.
		setMode("build");
	}

	@Override
	protected void checkPrerequisites(OperationContext context) {
		super.checkPrerequisites(context);

		// The check runs only after the base prerequisites have been handled.
		check(context);
	}

	@Override
	protected void execute() {
		// Only the repository and the measures are dropped. projectName keeps its value until the
		// next check.
		repository = null;
		measures = null;
	}

	/**
	 * Reads the options every check shares: repository, project and the current key measures.
	 */
	protected void check(OperationContext context) {

		// Not mandatory: the repository stays null when the argument is absent.
		repository = getRepository(context, false);
		projectName = getOptionValue(HeadlessArguments.project, context);

		String dataFile = getOptionValue(HeadlessArguments.datafile, context);
		if (dataFile != null) {
			try {
				// A new JAXB context is made on every read. A file that is missing or is not key
				// measure data stops the check, with the reason in the message.
				measures = (KeyMeasureData) JAXBContext.newInstance(KeyMeasureData.class).createUnmarshaller()
					.unmarshal(new File(dataFile));
			} catch (Exception e) {
				throw new IllegalArgumentException("Could not read key measures from " + dataFile + "\nREASON: " + e.getMessage());
			}
		}

	}

	@Override
	protected String getDescription() {
		return getTitle();
	}

	@Override
	protected String getFeature() {
		// The feature is the branded feature of the mode, so each check needs the license for its
		// own mode.
		return getHelpId();
	}

	protected String getTitle() {
		return getName();
	}

	/**
	 * @return the license feature this check needs, after the mode ("build", or "check" under
	 *         S101Check), as ArchitectureTask has it.
	 */
	protected String getHelpId() {
		return Branding.getBrand().getBrandedFeature(mode);
	}

	protected final boolean getFlag(String key, boolean defaultValue) {
		return getBooleanArgument(key, defaultValue);
	}

	protected final boolean hasOption(String key) {
		return hasArgument(key);
	}

	protected final String getOptionValue(String key, OperationContext context) {
		return getArgumentValue(key, context);
	}

	protected final String getRequiredOption(String key, OperationContext context, boolean exception) {
		return resolveArgument(key, context, exception);
	}

	protected Repository getRepository(OperationContext context, boolean mandatory) {
		return openOptionalRepository(context, mandatory);
	}

	protected Repository loadRepository(OperationContext context) {
		return openRepository(context);
	}

	protected LocalProject loadProject(OperationContext context) {
		return createProject(context);
	}

}

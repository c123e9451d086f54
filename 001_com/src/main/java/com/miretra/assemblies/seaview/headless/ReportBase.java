package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.restructuring.tangle.RestructureViews;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.seaview.LoadModelTask;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.Repository;

import lombok.SneakyThrows;

/**
 * Shared base for report operations. All the work happens in checkPrerequisites: execute runs
 * the report with the operation's context, then publish writes what it collected; the no-argument
 * execute only disposes of it afterwards.
 */
public abstract class ReportBase extends HeadlessOperation {

	protected static final String PROJECT_KEY = HeadlessArguments.project;

	/**
	 * The file a report writes to.
	 */
	protected static final String ACTIONS_FILE_KEY = HeadlessArguments.outputFile;

	/**
	 * Opened on the first getRepository call of a run.
	 */
	private Repository openedRepository;

	public ReportBase(final String name) {
		super(name);

		setMode("build");
	}

	@Override
	protected void checkPrerequisites(OperationContext context) {
		super.checkPrerequisites(context);

		execute(context);
		publish(context);
	}

	/**
	 * Runs the report. Subclasses call this first.
	 */
	protected void execute(OperationContext context) {
		initReport();
	}

	/**
	 * Prepares a report before it runs; nothing to prepare by default.
	 */
	protected void initReport() {
	}

	/**
	 * Writes the report out after execute; reports written during execute have nothing to add.
	 */
	protected void publish(OperationContext context) {
	}

	@Override
	protected void execute() {
		dispose();
		openedRepository = null;
	}

	/**
	 * Drops what the report loaded; nothing by default.
	 */
	protected void dispose() {
	}

	@Override
	protected String getDescription() {
		return getTitle();
	}

	@Override
	protected String getFeature() {
		return getHelpId();
	}

	protected String getTitle() {
		return getName();
	}

	/**
	 * @return the license feature this report needs, after the mode, as ArchitectureTask has it.
	 */
	protected String getHelpId() {
		return Branding.getBrand().getBrandedFeature(mode);
	}

	/**
	 * @return the root tag of the report's context, the operation's name
	 */
	protected String getElementName() {
		return getName();
	}

	protected final String getOption(String key, OperationContext context) {
		return getArgumentValue(key, context);
	}

	protected final String getOption(String key, OperationContext context, boolean required) {
		return resolveArgument(key, context, required);
	}

	protected final String getOptionValue(String key, OperationContext context) {
		return getArgumentValue(key, context);
	}

	protected final boolean hasOption(String key) {
		return hasArgument(key);
	}

	protected final boolean getFlag(String key, boolean defaultValue) {
		return getBooleanArgument(key, defaultValue);
	}

	/**
	 * The repository given by the "repository" option, opened once per run; null when the option
	 * is absent.
	 */
	protected Repository getRepository(OperationContext context) {
		if (openedRepository == null) {
			openedRepository = openOptionalRepository(context, false);
		}
		return openedRepository;
	}

	protected LocalProject getProject(OperationContext context) {
		return createProject(context);
	}

	/**
	 * Loads the project's model and builds its view over the language pack's default view, as the
	 * checks do (XsCheckerBase.loadOptions).
	 */
	@SneakyThrows
	protected HierarchyModel loadView(OperationContext context, LocalProject project) {
		XBaseModel xb = (XBaseModel) new LoadModelTask(project).run();
		return RestructureViews.createView(xb, context.getSession().getLanguagePack().getDefaultView(), project.getSettings());
	}

}

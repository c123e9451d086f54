package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.metric.ThresholdMetric;
import com.miretra.foundation.restructuring.tangle.RestructureViews;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.LoadModelTask;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.pages.ProjectContext;

import java.io.FileOutputStream;

import lombok.SneakyThrows;

import org.jdom2.Element;

/**
 * Base of the XS checks: loadOptions builds the local project's view (tree) and the XS metric
 * (view) the check measures it with.
 */
public abstract class XsCheckerBase extends HeadlessChecker {

	/**
	 * The task this check runs as; the feature and the failure rule of a subclass may read it.
	 */
	protected String taskName;

	protected String outputFileKey = HeadlessArguments.outputFile;

	protected String outputDirKey = HeadlessArguments.outputDir;

	/**
	 * Stream of the report file, opened by the subclass; null when no report is written.
	 */
	protected FileOutputStream outputStream;

	protected HierarchyModel tree;

	protected ThresholdMetric view;

	protected ProjectContext reporter;

	public XsCheckerBase(String taskName) {
		super(taskName);

		this.taskName = taskName;
		this.reporter = new ProjectContext(new Element(getName()), System.out);
	}

	protected void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	@Override
	protected void execute() {
		super.execute();
		tree = null;
		view = null;
		// Only the references are dropped; the stream is not closed here.
		outputStream = null;
	}

	/**
	 * Loads the local project, applies the repository's restructuring to it, and builds its view
	 * and the XS metric of the first metrics configuration.
	 */
	@SneakyThrows
	protected void loadOptions(OperationContext context) {

		LocalProject project = loadProject(context);
		if (project == null) {
			throw new IllegalStateException("project-spec needs to be defined when checking.");
		}

		LanguagePack lp = context.getSession().getLanguagePack();
		reporter.setLangpack(lp);
		reporter.setProvider(project);
		// Without a repository the reporter keeps none, and the restructuring below receives null.
		if (repository != null) {
			reporter.setRepository(repository);
		}

		// Restructuring is applied before the model is loaded, so the view built below reflects
		// it.
		applyRestructuring(context, repository, projectName, project, false);

		XBaseModel xb = (XBaseModel) new LoadModelTask(project).run();
		// The XS view, over which a publish writes the baseline's offenders (HiViewCollector).
		tree = RestructureViews.createView(xb, lp.getCurrentView(), project.getSettings());
		// Built from the first metrics configuration only, like the XS of the summary report.
		view = new ThresholdMetric(context.getSession().getMetricsConfig().getConfiguration(0).buildDefaultSet(), 0.0);

		reporter.setXsHv(tree);
		reporter.setXsThresholdMetric(view);

	}

}

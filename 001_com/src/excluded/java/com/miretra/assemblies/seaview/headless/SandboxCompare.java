package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.hiView.builder.DiffReporter;
import com.miretra.foundation.restructuring.sandbox.RestructuredSystemItem;
import com.miretra.foundation.restructuring.sandbox.ViewBuilder;
import com.miretra.foundation.xb.XSItemNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LoadModelTask;
import com.miretra.seaview.LocalProject;

import lombok.SneakyThrows;

/**
 * Compares two restructuring sandboxes of a project.
 */
public class SandboxCompare extends HeadlessCompareBase {

	protected LocalProject projectSpec;
	protected ViewTree baselineView;
	protected ViewTree localView;

	public SandboxCompare(String taskName) {
		super(taskName);
	}

	protected void reset() {

		baselineView = null;
		localView = null;

	}

	protected String getTitle() {

		return "Headless compare sandboxes";

	}

	protected String getHelpId() {

		return null;

	}

	/**
	 * Both views use the language pack's default view definition and the project's settings, so
	 * the two are built the same way.
	 */
	protected ViewTree buildView(OperationContext context, XSItemNode rootNode) {

		return ViewBuilder.createView(rootNode,
			context.getSession().getLanguagePack().getDefaultViewDefinition(), this.projectSpec.getSettings());

	}

	@SneakyThrows
	protected void check(OperationContext context) {

		super.check(context);

		this.projectSpec = loadProject(context);

		if (this.projectSpec == null) {
			throw new IllegalStateException("project-spec needs to be defined when publishing.");
		}

		HeadwayLogger.info("Parsing 1...");

        // The model is loaded twice so that each sandbox is applied to its own view and neither
        // change set leaks into the other.
        LoadModelTask task = new LoadModelTask(projectSpec);
		this.baselineView = this.buildView(context, (XSItemNode) task.run());

		// The option is required, and a name that matches no sandbox fails only after the first
		// model is already loaded.
		RestructuredSystemItem sandbox1 = projectSpec.getSettings().getRestructureSystem().findSandbox(getRequiredOption("sandbox1", context,
			true));

		if (sandbox1 == null) {
			throw new RuntimeException("sandbox1 not found in project");
		}

		sandbox1.apply(baselineView, null, null);

		HeadwayLogger.info("Parsing 2...");

		task = new LoadModelTask(projectSpec);
		this.localView = this.buildView(context, (XSItemNode) task.run());

		RestructuredSystemItem sandbox2 = projectSpec.getSettings().getRestructureSystem().findSandbox(getRequiredOption("sandbox2", context,
			true));

		if (sandbox2 == null) {
			throw new RuntimeException("sandbox2 not found in project");
		}

		sandbox2.apply(localView, null, null);

        DiffReporter reporter = new DiffReporter(baselineView, localView);
        // Only sandbox2's changes are reported, as differences between the two views.
        reporter.reportDifferences(sandbox2.getChanges());

        HeadwayLogger.info("Finished. Bye bye");

	}

}

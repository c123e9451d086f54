package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.restructuring.tangle.RestructureViews;
import com.miretra.foundation.restructuring.tangle.RestructuringPlan;
import com.miretra.foundation.scope.ViewComparer;
import com.miretra.foundation.scope.ViewDiffWriter;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LoadModelTask;
import com.miretra.seaview.LocalProject;
import com.miretra.util.xml.XMLPrinter;

import java.io.File;
import java.io.FileOutputStream;

import lombok.SneakyThrows;

/**
 * Compares two restructuring sandboxes of a project.
 */
public class SandboxCompare extends HeadlessCompareBase {

	protected LocalProject projectSpec;
	protected HierarchyModel baselineView;
	protected HierarchyModel localView;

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
	 * Both views use the language pack's codemap view (on which action lists are made) and the
	 * project's settings, so the two are built the same way.
	 */
	protected HierarchyModel buildView(OperationContext context, XBaseModel rootNode) {

		return RestructureViews.createView(rootNode,
			context.getSession().getLanguagePack().getCurrentView(), this.projectSpec.getSettings());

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
		this.baselineView = this.buildView(context, (XBaseModel) task.run());

		// The option is required, and a name that matches no sandbox fails only after the first
		// model is already loaded.
		RestructuringPlan sandbox1 = projectSpec.getSettings().getRestructureSystem().findSet(getRequiredOption("sandbox1", context,
			true));

		if (sandbox1 == null) {
			throw new RuntimeException("sandbox1 not found in project");
		}

		sandbox1.applyWithProgress(baselineView, null, null);

		HeadwayLogger.info("Parsing 2...");

		task = new LoadModelTask(projectSpec);
		this.localView = this.buildView(context, (XBaseModel) task.run());

		RestructuringPlan sandbox2 = projectSpec.getSettings().getRestructureSystem().findSet(getRequiredOption("sandbox2", context,
			true));

		if (sandbox2 == null) {
			throw new RuntimeException("sandbox2 not found in project");
		}

		sandbox2.applyWithProgress(localView, null, null);

        ViewComparer reporter = new ViewComparer(baselineView, localView);
        // The differences between the two views are reported, matching types loosely (mode 1:
        // a node whose type description matches counts as found), as the compare always did.
        reporter.compare(1);

        // With an output-file, the differences are written there as the compare operation writes them.
        String outputFile = getOptionValue(HeadlessArguments.outputFile, context);
        if (outputFile != null) {
            File outFile = new File(outputFile);
            if (outFile.getParentFile() != null)
                outFile.getParentFile().mkdirs();
            FileOutputStream outStream = new FileOutputStream(outFile);
            XMLPrinter printer = new XMLPrinter(outStream);
            printer.openTag(getRootTagName());
            printer.writeAttribute("sandbox1", sandbox1.getName());
            printer.writeAttribute("sandbox2", sandbox2.getName());
            new ViewDiffWriter(baselineView, localView).write(printer);
            printer.closeTag(getRootTagName());
            outStream.close();
        }

        HeadwayLogger.info("Finished. Bye bye");

	}

}

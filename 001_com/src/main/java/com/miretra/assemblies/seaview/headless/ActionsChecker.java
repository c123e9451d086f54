package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.restructuring.tangle.RestructureSetList;
import com.miretra.foundation.restructuring.tangle.RestructureViews;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.seaview.LoadModelTask;
import com.miretra.seaview.LocalProject;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.io.PrintWriter;
import java.util.Date;

import lombok.SneakyThrows;

import org.jdom2.Element;

/**
 * Check operation that tests whether the actions stored with the repository project still apply
 * to the local project's current view.
 */
public class ActionsChecker extends HeadlessChecker {

	public ActionsChecker(String taskName) {
		super(taskName);
	}

	/**
	 * Applies the active action set of the repository project to the local project's view and,
	 * when an output directory is given, writes the resulting actions to actions.xml there.
	 */
	@Override
	@SneakyThrows
	protected void check(OperationContext context) {
		// The base reads the repository, project and key measures first. The repository is loaded
		// here only when the base found none.
		super.check(context);

		if (repository == null) {
			repository = loadRepository(context);
		}
		String depot = getRequiredOption(HeadlessArguments.project, context, true);

		// A missing project or missing stored actions ends the check silently, without error.
		RestructureSetList sets = findDepotActions(repository, depot);
		if (sets == null) {
			return;
		}

		LocalProject project = loadProject(context);
		// A missing local project is reported only when stored actions exist.
		if (project == null) {
			throw new IllegalStateException("project-spec needs to be defined when checking.");
		}

		XBaseModel xb = (XBaseModel) new LoadModelTask(project).run();
		// The codemap view, on which action lists are made (a list applies to its own view only).
		HierarchyModel view = RestructureViews.createView(xb, context.getSession().getLanguagePack().getCurrentView(), project.getSettings());

		// Without an active set, nothing is applied or written.
		if (sets.hasActive()) {
			try {
				// The set is applied to the view built just above, not to the stored project.
				sets.getActiveSet().applyWithProgress(view, null, null);

				// The whole list is serialized after the apply, under a "restructuring" root.
				Element savedActions = XmlUtils.fromJdom(sets.serialize("restructuring", false));
				// The timestamp makes the written file differ on every run.
				savedActions.setAttribute("generated-at", new Date().toString());

				// Without an output directory the actions are still applied, so an action that no
				// longer applies still fails the check. Nothing is written in that case.
				if (hasOption(HeadlessArguments.outputDir)) {
					File outputDir = new File(getOptionValue(HeadlessArguments.outputDir, context));
					// The result of mkdirs is not checked. An existing directory is accepted, and
					// a failed creation surfaces when the file is opened below.
					outputDir.mkdirs();

					File outputFile = new File(outputDir, "actions.xml");
					PrintWriter writer = new PrintWriter(outputFile);
					XmlUtils.prettyOutputter.output(savedActions, writer);
					writer.close();
				}
			} catch (Exception e) {
				// Any failure while applying or writing surfaces as this exception.
				throw new IllegalArgumentException("Error in writing actions");
			}
		}
	}

	@Override
	protected String getDescription() {
		return "Headless Operation to determine if Actions can be applied";
	}

}

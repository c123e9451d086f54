/*
 * Headless pipeline operation that reads the restructuring actions stored with a snapshot series,
 * rebuilds the project's hierarchy view from a freshly loaded model and replays the active
 * restructuring set on it. When an output argument is set, it writes the resulting set as xml.
 * Argument resolution, repository access and project loading come from the ReportOperation base
 * class. super.execute runs first, so that shared setup is done before the series is looked up.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.metric.TangleMeasurer;
import com.miretra.foundation.restructuring.plan.RestructureSetList;
import com.miretra.foundation.restructuring.plan.ViewBuilder;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.seaview.LoadModelTask;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.util.job.Job;
import com.miretra.util.xml.XmlUtil;

import java.io.File;
import java.io.PrintWriter;
import java.util.Date;

import org.jdom.Element;

public class ActionCheck extends ReportOperation {

	public ActionCheck(String id) {
		super(id);
		// The "build" config file selects the branded feature that getFeatureName returns;
		// S101Check.isAllowed switches an accepted instance to "check" before it runs.
		setConfigFile("build");
	}

	/**
	 * Applies the active restructuring set stored with the snapshot series to the project's view
	 * and, when an output location is set, writes the resulting actions to actions.xml.
	 */
	@Override
	protected void execute(OperationContext context) {

		super.execute(context);

		SnapshotSeries series = getRepository(context).getSeries(resolveArgument(seriesArgument, context, true));

		// If the series is missing, or it has no stored actions, the operation ends quietly
		// without raising an error.
		if (series != null) {

			Element actionsNode = series.readActionsXml();

			if (actionsNode != null) {

				ProjectFile project = loadProject(context);

				if (project != null) {

					// The view comes from the project's current model and the assembly's view
					// options, so the stored actions are replayed against the present code.
					HierarchyModel hierarchyModel = ViewBuilder.buildView((XBaseModel) new LoadModelTask(
							project).loadModel(), context.getAssembly().getOptions()
							.getViewOptions(), project.getModel());

					RestructureSetList sets = new RestructureSetList(actionsNode);
					if (sets.hasActiveSet()) {
						try {

							// The set is applied without a tangle measurer or a progress job. Any
							// exception from applying or writing reaches the catch below and
							// leaves as an IllegalArgumentException with a fixed message.
							sets.getActiveSet().apply(hierarchyModel, (TangleMeasurer) null,
									(Job) null);

							Element savedActionsNode = sets.toXml("restructuring", false);
							savedActionsNode.setAttribute("generated-at", new Date().toString());

							if (isArgumentSet(outputArgument)) {

								File outputDir = new File(resolveArgument(outputArgument, context, true));
								// mkdirs lets the output path be a directory that does not exist
								// yet. An existing actions.xml in it is replaced.
								outputDir.mkdirs();

								File outputFile = new File(outputDir, "actions.xml");
								XmlUtil.OUTPUTTER.output(savedActionsNode, new PrintWriter(
										outputFile));
							}
						} catch (Exception e) {
							throw new IllegalArgumentException("Error in writing actions");
						}
					}

				} else {
					// A series with stored actions but no loadable project is treated as a
					// configuration error.
					throw new IllegalStateException("project-spec needs to be defined when publishing.");
				}
			}
		}
	}

	@Override
	protected void reset() {
	}

	@Override
	protected String getDescription() {
		return "Headless Operation to determine if Actions can be applied";
	}

	@Override
	protected String getFeatureName() {
		return Branding.getBrand().getBrandedFeature(configFile);
	}
}

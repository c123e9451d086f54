/*
 * Builds two views of the same local project, applies a different named restructuring plan to
 * each, and compares the results. execute stores the project spec in the shared field first,
 * because restructure reads its model. It then loads and builds the model twice, so the two plans
 * act on separate views. Both views go to a ViewComparer scoped to the second plan's target.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.scope.ViewComparer;
import com.miretra.foundation.metrics.MetricFilter;
import com.miretra.foundation.restructuring.plan.RestructuringPlan;
import com.miretra.foundation.restructuring.plan.ViewBuilder;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelLoader;
import com.miretra.seaview.ProjectFile;

public class SandboxCompare extends Operation {

  protected ProjectFile projectSpec;
  protected HierarchyModel baselineModel, localModel;

  public SandboxCompare(String name) {
    super(name);
  }

  @Override
  protected void reset() {
    baselineModel = null;
    localModel = null;
  }

  @Override
  protected String getDescription() {
    return "Headless compare sandboxes";
  }

  @Override
  protected String getConfigPath() {
    return null;
  }

  /**
   * Builds a hierarchy view from a loaded model, using the language pack's view context and the
   * project model. projectSpec must already be set.
   */
  protected HierarchyModel restructure(
                          OperationContext context,
                          XBaseModel xbm) {
    return ViewBuilder.build(xbm, context.getAssembly().getLanguagePack().getViewContext(), projectSpec.getModel());
  }

  @Override
  protected void execute(OperationContext context) {

    super.execute(context);

    projectSpec = this.loadProject(context);

    if (projectSpec == null)
      throw new IllegalStateException("project-spec needs to be defined when publishing.");

    HeadwayLogger.info("Parsing 1...");
    baselineModel = restructure(context, (XBaseModel) new ModelLoader(projectSpec).load());

    // The plan names come from the sandbox1 and sandbox2 arguments, and an unknown name stops the
    // run with a RuntimeException.
    RestructuringPlan sandbox1 = projectSpec.getModel().getRestructuringPlans().findPlan(resolveArgument(
                                                                       "sandbox1",
                                                                       context,
                                                                       true));
    if (sandbox1 == null)
      throw new RuntimeException("sandbox1 not found in project");

    // The null filter and job are cast so that the call selects the intended add overload.
    sandbox1.add(baselineModel, (MetricFilter) null, (com.miretra.util.job.Job) null);

    HeadwayLogger.info("Parsing 2...");
    localModel = restructure(context, (XBaseModel) new ModelLoader(projectSpec).load());

    RestructuringPlan sandbox2 = projectSpec.getModel().getRestructuringPlans().findPlan(resolveArgument(
                                                                       "sandbox2",
                                                                       context,
                                                                       true));
    if (sandbox2 == null)
      throw new RuntimeException("sandbox2 not found in project");

    sandbox2.add(localModel, (MetricFilter) null, (com.miretra.util.job.Job) null);

    // The baseline view carries only the first plan and the local view only the second, and the
    // comparison runs over the second plan's target.
    ViewComparer comparer = new ViewComparer(baselineModel, localModel);
    comparer.compare(sandbox2.getTarget());

    HeadwayLogger.info("Finished. Bye bye");
  }
}

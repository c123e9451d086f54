/*
 * Compares two sandboxes of one project in a headless run. execute builds two separate codemap
 * views from the project spec, applies the sandbox named by the "sandbox1" argument to the first
 * view and the one named by "sandbox2" to the second, then runs a StructureComparer on both views
 * with the second sandbox's mark. If either name is not found, the run stops with a
 * RuntimeException.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.sandbox.Sandbox;
import com.miretra.foundation.sandbox.SandboxListener;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.structure.StructureComparer;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.FileBackedProject;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobListener;

/**
 * Headless Compare Sandboxes
 *
 */
public class HeadlessSandboxComparer extends HeadlessTask {

  /**
   * Set from the project spec in execute; createView reads its settings.
   */
  protected FileBackedProject project2;
  protected ItemTree sandbox1View;
  protected ItemTree sandbox2View;

  public HeadlessSandboxComparer(String style) {
    super(style);
  }

  @Override
  protected void resetState() {
    sandbox1View = null;
    sandbox2View = null;
  }
  
  @Override
  protected String getDescription() {
    return "Headless compare sandboxes";
  }

  @Override
  protected String getRequiredFeature() {
    return null;
  }
  
  /**
   * Each call builds a new tree with the codemap view builder, so the two sandboxes are applied to
   * independent views; project2 must be set before this is called.
   */
  protected ItemTree createView(HeadlessContext context, ViewRequest request) throws Exception {
    return context.getProcess().getLanguagePack().getCodemapViewBuilder().buildView(null, request, new Job("Creating view", false, false), project2.getSettings());
  }
  
  @Override
  protected void execute(HeadlessContext context)  throws Exception{
    
    super.execute(context);
    
    project2 = getProjectSpec(context);
    if (project2 == null)
      throw new IllegalStateException("project-spec needs to be defined when publishing.");
    
    HeadwayLogger.info("Parsing 1...");
    sandbox1View = createView(context, (ViewRequest)project2.new RequestBuilder().build()) ;
    // The first view is built before the sandbox is looked up, so a missing sandbox is reported
    // only after parsing has finished.
    Sandbox sandbox1 = project2.getSettings().getSandboxes().findSandbox(getArgumentValue("sandbox1", true));
    
    if (sandbox1 == null)
      throw new RuntimeException("sandbox1 not found in project");
    else
      sandbox1.apply(this.sandbox1View, (SandboxListener) null, (JobListener) null);
    
    HeadwayLogger.info("Parsing 2...");
    sandbox2View = createView(context, (ViewRequest)project2.new RequestBuilder().build());
    Sandbox sandbox2 = project2.getSettings().getSandboxes().findSandbox(getArgumentValue("sandbox2", true));
    
    if (sandbox2 == null)
      throw new RuntimeException("sandbox2 not found in project");
    else {
      sandbox2.apply(this.sandbox2View, (SandboxListener) null, (JobListener) null);
    }
    
    //compare
    StructureComparer comparer = new StructureComparer(sandbox1View, sandbox2View);
    
    comparer.compare(sandbox2.getMark());
    
    HeadwayLogger.info("Finished. Bye bye");
  }
}

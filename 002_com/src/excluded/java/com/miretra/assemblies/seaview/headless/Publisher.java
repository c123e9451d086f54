/*
 * Publishes a snapshot of a project from command arguments. execute loads the project spec, reads
 * the label, date, key and flag arguments as strings, fills a PublishJob and its publish result,
 * and then calls publish once. Each flag counts as true only for the text "true" in any case. When
 * absent, skip and overwrite are off and allow-create is on.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.Repository;
import com.miretra.seaview.pages.publish.PublishJob;

import java.text.DateFormat;
import java.util.Date;

import lombok.SneakyThrows;

public class Publisher extends Operation {

  public Publisher(String name) {
    super(name);
  }

  @Override
  protected void reset() {
  }

  @Override
  protected String getDescription() {
    return "Headless publisher";
  }

  @Override
  protected String getConfigPath() {
    return Branding.getBrand().getBrandedFeature("build");
  }

  @Override
  @SneakyThrows
  protected void execute(OperationContext context) {

    super.execute(context);

    Repository repository = this.getRepository(context);
    String projectName = this.getArgumentValue(projectKey, context);
    ProjectFile projectSpec = this.loadProject(context);

    if (projectSpec == null)
      throw new IllegalStateException("project-spec needs to be defined when publishing.");

    String snapshotLabel = this.getArgumentValue(labelKey, context);
    Date snapshotDate = null;

    String snapshotDateAsString = this.getArgumentValue(dateKey, context);
    if (snapshotDateAsString != null)
      snapshotDate = DateFormat.getDateInstance().parse(snapshotDateAsString);

    String remotePublishKey = this.getArgumentValue(rpkeyKey, context);
    String skipPublishAsString = this.getArgumentValue(skipKey, context);
    String replaceExistingAsString = this.getArgumentValue(overwriteKey, context);
    String allowCreateAsString = this.getArgumentValue(
       com.miretra.assemblies.seaview.SeaviewArguments.allowCreateKey,
       context);

    String publishArchitectureAsString = this.getArgumentValue(diagramsKey, context);

    String publishActionsAsString = this.getArgumentValue(actionsKey, context);
    // When the actions argument is absent, the sandboxes argument is read in its place.
    if (publishActionsAsString == null) {
      publishActionsAsString = this.getArgumentValue(sandboxesKey, context);
    }

    PublishJob publishJob = new PublishJob(context.getAssembly());
    publishJob.getPublishResult().setLanguagePack(context.getAssembly().getLanguagePack());
    publishJob.getPublishResult().setProject(projectSpec);
    publishJob.getPublishResult().setRepository(repository);
    publishJob.getPublishResult().setArchitecture(projectSpec.getModel().getArchitecture());

    // Architecture publishing is switched on only when it is requested and the model actually has
    // an architecture; otherwise the job keeps its own setting.
    if (publishArchitectureAsString != null && publishArchitectureAsString.toLowerCase().equals("true")) {
      if (projectSpec.getModel() != null && projectSpec.getModel().getArchitecture() != null) {
        publishJob.setPublishArchitecture(true);
      }
    }

    // Publishing actions needs restructuring plans, so the plans are attached to the result only
    // in that case.
    if (publishActionsAsString != null && publishActionsAsString.toLowerCase().equals("true")) {
      if (projectSpec.getModel() != null && projectSpec.getModel().getRestructuringPlans() != null) {
        publishJob.getPublishResult().setRestructuringPlans(projectSpec.getModel().getRestructuringPlans());
        publishJob.setPublishActions(true);
      }
    }

    publishJob.setDepot(projectName);
    publishJob.setSnapshotLabel(snapshotLabel);
    publishJob.setSnapshotDate(snapshotDate);
    publishJob.setRemotePublishKey(remotePublishKey);
    // includeArchitecture is always off here, independent of the publishArchitecture choice above.
    publishJob.setIncludeArchitecture(false);
    publishJob.setSkipPublish(skipPublishAsString == null ? false : skipPublishAsString.toLowerCase().equals("true"));
    publishJob.setReplaceExisting(replaceExistingAsString == null ? false : replaceExistingAsString.toLowerCase().equals("true"));
    // Example: an absent allow-create gives true, "TRUE" gives true, and "yes" gives false.
    publishJob.setAllowCreate(allowCreateAsString == null ? true : allowCreateAsString.toLowerCase().equals("true"));
    publishJob.publish();

    HeadwayLogger.info("Done");
  }
}

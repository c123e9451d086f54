/*
 * Publishes the project to a repository depot without a UI. It reads the depot alias, label, date,
 * remote key and the flags from the task arguments. It then sets up a RepositoryCommit with the
 * language pack, project, repository and snapshot, and calls publish.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.seaview.Repository;

import java.text.DateFormat;
import java.util.Date;

public class Publisher extends HeadlessTask
{

  public Publisher(String commandName)
  {
    super(commandName);

  }

  @Override
  protected void setup()
  {
  }

  @Override
  protected String getDescription()
  {
    return "Headless publisher";
  }

  @Override
  protected String getRequiredFeature()
  {
    return Branding.getBrand().getBrandedFeature("build");
  }

  @Override
  protected void execute(HeadlessContext context) throws Exception
  {
    super.execute(context);
    
    Repository repo = getRepository(context);
    String depotAlias = getString(project);
    com.miretra.seaview.FileBackedProject ref = getProjectSpec(context);
    if (ref == null)
    {
      throw new IllegalStateException(
          "project-spec needs to be defined when publishing.");
    }
    String snapshotLabel = getString(label);
    Date dateValue = null;
    String prDate = getString(date);
    // The date is parsed with the default locale's date format, and a ParseException stops the
    // task.
    if (prDate != null)
      dateValue = DateFormat.getDateInstance().parse(prDate);
    String remotePublishKey = getString(rpkey);
    String sskip = getString(skip);
    String siow = getString(overwrite);
    String sscs = getString(diagrams);
    String sspa = getString(actions);
    // "sandboxes" is consulted only when "actions" is absent.
    if (sspa == null)
      sspa = getString(sandboxes);
    com.miretra.seaview.pages.publishing.RepositoryCommit cmt =
        new com.miretra.seaview.pages.publishing.RepositoryCommit(
        context.getProcess());
    cmt.getContext().setLangPack(context.getProcess().getLanguagePack());
    cmt.getContext().setProject(ref);
    cmt.getContext().setRepository(repo);
    // Architecture publishing uses the current snapshot, but the actions branch below replaces it
    // with the baseline snapshot when that branch applies.
    cmt.getContext().setSnapshot(ref.getSettings().getCurrentSnapshot());
    if (sscs != null && sscs.toLowerCase().equals("true")
        && ref.getSettings() != null
        && ref.getSettings().getCurrentSnapshot() != null)
    {
      cmt.setPublishArchitecture(true);
    }
    if (sspa != null && sspa.toLowerCase().equals("true")
        && ref.getSettings() != null
        && ref.getSettings().getBaselineSnapshot() != null)
    {
      cmt.getContext().setSnapshot(ref.getSettings().getBaselineSnapshot());
      cmt.setPublishActions(true);
    }
    cmt.setDepotName(depotAlias);
    cmt.setLabel(snapshotLabel);
    cmt.setDate(dateValue);
    cmt.setRemotePublishKey(remotePublishKey);
    cmt.setRetryOnAuth(false);
    // Flags are on only for "true" in any case; an absent value means off.
    cmt.setSkipPublish(sskip == null ? false : sskip.toLowerCase().equals("true"));
    cmt.setOverwriteSnapshot(siow == null ? false : siow.toLowerCase().equals("true"));
    cmt.publish();
    HeadwayLogger.info("Done");

  }


}

/*
 * Publishes the current project into a repository depot as one headless step. configure opens the
 * repository, requires a project spec, and copies the string parameters into a Publisher whose
 * context gets the language pack, spec and repository. publish then runs non-interactively. The
 * boolean options are on only when their parameter equals "true" ignoring case; a missing value
 * means off.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.Repository;
import com.miretra.seaview.pages.publish.Publisher;

import java.text.DateFormat;
import java.util.Date;

/**
 * A HeadlessOperation that takes the current project spec, and publishes it
 */
public class PublishTask extends HeadlessOperation {

  public PublishTask(String name) {
    super(name);
  }


  @Override
  protected void reset() {
    // nothing to do here, there is no partial state
  }


  @Override
  protected String getTitle() {
    return "Headless publisher";
  }


  @Override
  protected String getBuildFeature() {
    return Branding.getBrand().getBrandedFeature("build");
  }


  @Override
  protected void configure(HeadlessContext context) throws Exception {
    super.configure(context);

    Repository repository = openRepository(context);
    String depot = getParamValue(PARAM_DEPOT);

    LocalProject projectSpec = loadProjectSpec(context.getApplication().getLanguagePack());
    if (projectSpec == null)
      throw new IllegalStateException("project-spec needs to be defined when publishing.");

    String label = getParamValue(PARAM_LABEL);

    Date today = null;
    String todayStr = getParamValue(PARAM_DATE);
    if (todayStr != null) {
      // Parsed with the default locale's medium date format; text that does not match throws
      // ParseException, which aborts this step. When the parameter is absent the date stays null.
      today = DateFormat.getDateInstance().parse(todayStr);
    }

    String rpRoot = getParamValue(PARAM_RP_ROOT);

    String suppressmodules = getParamValue(PARAM_SUPPRESS_MODULES);
    String overrideLatestStr = getParamValue(PARAM_OVERRIDE_LATEST);
    String publishDiagrams = getParamValue(PARAM_PUBLISH_DIAGRAMS);
    String publishActions = getParamValue(PARAM_PUBLISH_ACTIONS);

    Publisher publisher = new Publisher(context.getApplication());

    publisher.getContext().setLanguagePack(context.getApplication().getLanguagePack());
    publisher.getContext().setProject(projectSpec);
    publisher.getContext().setRepository(repository);

    // publish diagrams?
    if (publishDiagrams != null && publishDiagrams.toLowerCase().equals("true")
        && projectSpec.getSettings() != null && (projectSpec.getSettings()).getDiagrams() != null) {
      publisher.getContext().setDiagrams((projectSpec.getSettings()).getDiagrams());
      publisher.setPublishDiagrams(true);
    }

    // publish actions?
    if (publishActions != null && publishActions.toLowerCase().equals("true") && projectSpec.getSettings() != null
        && projectSpec.getSettings().getActions() != null) {
      publisher.getContext().setActions(projectSpec.getSettings().getActions());
      publisher.setPublishActions(true);
    }

    publisher.setDepotName(depot);
    publisher.setLabel(label);
    publisher.setDate(today);
    publisher.setRpRoot(rpRoot);
    // Runs without prompting, since a headless run has no user to answer.
    publisher.setInteractive(false);
    publisher.setSuppressModules(suppressmodules != null && suppressmodules.toLowerCase().equals("true"));
    publisher.setOverrideLatest(overrideLatestStr != null && overrideLatestStr.toLowerCase().equals("true"));

    publisher.publish();
    System.out.println("Done");

  }
}

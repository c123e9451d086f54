/*
 * Publishes a local project into a named repository depot, driven by string options. All options
 * are read first. A PublishJob is then built on the session and its publish model is filled from
 * the project settings. The architecture, spec and actions flags take effect only when the
 * matching settings object exists. The job is run once at the end. If the project cannot be
 * resolved, the operation stops before anything is published.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.seaview.settings.ProjectSettings;
import com.miretra.brands.Branding;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.Repository;
import com.miretra.seaview.pages.publish.PublishJob;

import java.text.DateFormat;
import java.util.Date;

import lombok.SneakyThrows;

public class HeadlessPublisher extends PublishOperation {

  public HeadlessPublisher(String welcomeMessage) {
    super(welcomeMessage);
  }

  @Override
  protected void dispose() {
  }

  @Override
  protected String getDescription() {
    return "Headless publisher";
  }

  @Override
  protected String getFeature() {
    return Branding.getBrand().getBrandedFeature("build");
  }

  @Override
  @SneakyThrows
  protected void execute(OperationContext params) {

    super.execute(params);
    
    Repository repo = getRepository(params);
    
    String depo = getOption(PROJECT_KEY, params);
    
    LocalProject project = getProject(params);
    if (project == null)
      throw new IllegalStateException("project-spec needs to be defined when publishing.");
    
    String snap = getOption(SNAPSHOT_KEY, params);
    Date preserve = null;
    String prStr = getOption(PRESERVE_KEY, params);
    // The preserve date is parsed with the default locale's default date style, so the accepted
    // text depends on the JVM locale. Unparseable text throws a ParseException, which SneakyThrows
    // lets escape without a throws clause.
    if (prStr != null)
      preserve=DateFormat.getDateInstance().parse(prStr);
    
    String comm = getOption(COMMENT_KEY, params);
    String essential = getOption(ESSENTIAL_KEY, params);
    String autoDepth = getOption(AUTO_DEPTH_KEY, params);

    String autoTransform = getOption(ProjectSettings.AUTO_TRANSFORM_KEY, params);

    String layeringSystemOption = getOption(LAYERING_KEY, params);
    String physicalLayeringSystemOption = getOption(PHYSICAL_LAYERING_KEY, params);
    String restructureSystem = getOption(RESTRUCTURE_KEY, params);
    // The fallback key is read only when the first key is absent, not when the first key holds a
    // value other than true.
    if (restructureSystem == null )
      restructureSystem = getOption(RESTRUCTURE_FALLBACK_KEY, params);

    // prepare publisher
    PublishJob pub = new PublishJob(params.getSession());
    pub.getPublishModel().setLangpack(params.getSession().getLanguagePack());
    pub.getPublishModel().setProvider(project);
    pub.getPublishModel().setRepository(repo);
    pub.getPublishModel().setLayeringSystem(project.getSettings().getLayeringSystem());
    // The runtime setter is called only when the layering model is itself an LSRuntime; otherwise
    // the model receives only the plain layering system.
    if (project.getSettings().getLayeringSystem() instanceof LSRuntime)
      pub.getPublishModel().setLayeringRuntime((LSRuntime)project.getSettings().getLayeringSystem());
    pub.getPublishModel().setPhysicalLayeringSystem(project.getSettings().getPhysicalLayeringSystem());
    if (project.getSettings().getPhysicalLayeringSystem() instanceof LSRuntime)
      pub.getPublishModel().setPhysicalLayeringRuntime((LSRuntime)project.getSettings().getPhysicalLayeringSystem());
    
    // A flag counts as set only when its text equals true, ignoring case, so values such as yes or
    // 1 leave the feature off.
    if (layeringSystemOption != null) {
      if (layeringSystemOption.toLowerCase().equals("true")) {
        if (project.getSettings() != null) {
          if (project.getSettings().getLayeringSystem() != null)
            pub.setPublishArchitecture(true);
        }
      }
    }
    
    if (physicalLayeringSystemOption != null) {
        if (physicalLayeringSystemOption.toLowerCase().equals("true")) {
          if (project.getSettings() != null) {
            if (project.getSettings().getPhysicalLayeringSystem() != null)
              pub.setPublishSpec(true);
          }
        }
      }
    
    if (restructureSystem != null) {
      if (restructureSystem.toLowerCase().equals("true")) {
        if (project.getSettings() != null) {
          // Actions are published only when a restructure system exists and has been placed in the
          // model.
          if (project.getSettings().getRestructureSystem() != null) {
            pub.getPublishModel().setRestructuringSystem(project.getSettings().getRestructureSystem());
            pub.setPublishActions(true);
          }
        }
      }
    }
    
    pub.setTargetDepot(depo);
    pub.setTargetLabel(snap);
    pub.setTargetDate(preserve);
    pub.setComment(comm);
    // Spec inclusion is switched off for every headless publish, whatever the options say.
    pub.setIncludeSpec(false);
    // Essential and auto-depth default to false when their option is missing, while auto-transform
    // defaults to true. For example, an absent autoTransform gives true and False gives false.
    pub.setEssential(essential==null?false:essential.toLowerCase().equals("true"));
    pub.setAutoDepth(autoDepth==null?false:autoDepth.toLowerCase().equals("true"));
    pub.setAutoTransform(autoTransform==null?true:autoTransform.toLowerCase().equals("true"));
    
    // The job runs only after all the settings above are applied, and Done is logged once run
    // returns.
    pub.run();
    
    HeadwayLogger.info("Done");

  }

}

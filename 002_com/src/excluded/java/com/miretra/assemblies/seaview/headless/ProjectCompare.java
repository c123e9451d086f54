/*
 * Compares a baseline snapshot from the repository with the locally loaded project and writes the
 * differences as XML. execute reads the arguments, loads the local project spec and binds it to
 * the reporter. loadBaseline then fills baselineModel and localModel from the reporter's
 * application and local project, and execute reads both models afterwards. The output holds the
 * parameters, the chosen snapshot, the local model and the view diff. reset clears the models and
 * the repository and replaces the reporter so that a later run starts fresh.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.HiViewContext;
import com.miretra.foundation.scope.ViewDiffWriter;
import com.miretra.foundation.restructuring.plan.ViewBuilder;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Application;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ModelLoader;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.util.xml.XMLPrinter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;

import lombok.SneakyThrows;

import org.jdom.Element;

public class ProjectCompare extends Operation {

  /**
   * Holds the language pack, project and repository for the run, and supplies the print stream
   * plus the application and local project that loadBaseline builds views from.
   */
  private com.miretra.seaview.pages.PageContext reporter;
  private Repository repository;
  private String projectName;
  private Snapshot baseline;
  private String baselineName;
  private HierarchyModel baselineModel; // contains baseline view
  private HierarchyModel localModel;    // contains local view
  /**
   * Both flags default to false. When set, loadBaseline copies the baseline's transforms or
   * excludes onto the local project model before the local view is built.
   */
  private boolean useBaselineTransforms;
  private boolean useBaselineExcludes;

  public ProjectCompare(String name) {
    super(name);
    reporter = new com.miretra.seaview.pages.PageContext(new Element(getName()), System.out);
  }

  @Override
  protected void reset() {
    baselineModel = null;
    localModel = null;
    // A fresh reporter is created so that execute can run again after reset.
    reporter = new com.miretra.seaview.pages.PageContext(new Element(getName()), System.out);
    repository = null;
  }

  @Override
  protected String getDescription() {
    return "Headless compare";
  }

  @Override
  protected String getConfigPath() {
    return null;
  }

  @Override
  @SneakyThrows
  protected void execute(OperationContext context) {

    super.execute(context);

    // A missing output-file stops the run before any project or snapshot is loaded.
    String outputFileName = this.getArgumentValue("output-file", context);

    if (outputFileName == null)
      throw new IllegalStateException("output-file needs to be defined to store differences");

    repository = this.getRepository(context);
    projectName = this.getArgumentValue("project", context);

    baselineName = this.getArgumentValue("baseline", context);
    useBaselineTransforms = this.getBooleanArgument("useBaselineTransforms", false);
    useBaselineExcludes = this.getBooleanArgument("useBaselineExcludes", false);

    ProjectFile localProject = this.loadProject(context);

    if (localProject == null)
      throw new IllegalStateException("project-spec needs to be defined when comparing.");

    reporter.setLanguagePack(context.getAssembly().getLanguagePack());
    reporter.setProject(localProject);
    reporter.setRepository(repository);

    // Sets baseline, baselineModel and localModel, and throws when a dirty baseline meets a
    // detailed local configuration.
    loadBaseline(repository);

    // When either model is missing, only messages are printed and no output file is created, so
    // the run ends without an exception.
    if (baselineModel == null || localModel == null) {

      reporter.out.println("Cannot compare please verify input settings.");
      if (baselineModel == null) reporter.out.println("Could not load baseline snapshot. Is baseline specified?");
      if (localModel == null) reporter.out.println("Could not load local project. Are all the project settings okay?");

    } else {
      reporter.out.println("Comparing... baseline (" + baselineModel.getNodes().size() + ") to local (" + localModel.getNodes().size() +
                           ")");

      File outputFile = new File(outputFileName);
      HeadwayLogger.info("Target file: " + outputFile);
      // A bare file name has no parent, so directories are created only when the name includes a
      // path.
      if (outputFile.getParentFile() != null) {
        outputFile.getParentFile().mkdirs();
      }
      FileOutputStream outputStream = new FileOutputStream(outputFile);
      try {
      XMLPrinter ofx = new XMLPrinter(outputStream);

      ofx.openElement("project-compare");

      ofx.printAttribute("domain", Branding.getBrand().getAppName());
      ofx.printAttribute("generated-at", new Date());

      ofx.openElement("parameters");
      ofx.printAttribute("output-file", outputFileName);
      ofx.printAttribute("repository", repository.toString());
      ofx.printAttribute("project", projectName);
      ofx.printAttribute("baseline", baselineName);
      ofx.printBooleanAttribute("useBaselineTransforms", useBaselineTransforms);
      ofx.printBooleanAttribute("useBaselineExcludes", useBaselineExcludes);
      ofx.closeElement("parameters");

      ofx.openElement("selected-baseline");
      // baseline is non-null here, because baselineModel is only assigned inside the branch where
      // a baseline was found.
      ofx.printAttribute("snapshot-label", baseline.getFullPath());
      ofx.closeElement("selected-baseline");

      // Create Representation of views
      ofx.printElement(localProject.getModel().toElement(outputFile, false));

      ViewDiffWriter viewComparer = new ViewDiffWriter(baselineModel, localModel);
      viewComparer.write(ofx);

      ofx.closeElement("project-compare");
      } finally {
        outputStream.close();
      }
    }

    HeadwayLogger.info("Finished. Bye bye");
  }

  /**
   * Picks the latest snapshot unless baselineName names another. A named snapshot that is not
   * found falls back to the latest, and the name "latest" in any case skips the lookup. Example:
   * "Latest" lowercases to "latest", so findSnapshotByName is never called.
   */
  private void loadBaseline(Repository repository) {
    Application application = reporter.getApplication(true);
    LocalProject configuration = reporter.getLocalProject(true);
    HiViewContext rootContext = application.getViewContext();

    SnapshotSeries project = repository.findProject(projectName);
    if (project != null) {
      baseline = project.getLatestSnapshot();

      // Override baseline
      if (baselineName != null && !baselineName.toLowerCase().equals("latest")) {
        reporter.out.print("Trying to override latest baseline with " + baselineName);
        baseline = project.findSnapshotByName(baselineName);
        if (baseline != null) {
          reporter.out.println("... found " + baselineName);
        } else {
          reporter.out.println("... reverting to latest, didn't find " + baselineName);
          baseline = project.getLatestSnapshot();
        }
      }

      if (baseline != null) {

        // A lite configuration marks the baseline dirty before loading, and the check further down
        // accepts a dirty baseline only with a lite configuration.
        if (configuration.isLite()) {
          reporter.out.println("Loading lite baseline " + baseline.getFullPath());
          baseline.setDirty(true);
        } else {
          reporter.out.println("Loading baseline " + baseline.getFullPath());
        }

        try {
          XBaseModel baseModelX = (XBaseModel) new ModelLoader(baseline).load();
          reporter.out.println("Creating baseline HiView");
          baselineModel = ViewBuilder.build(baseModelX, rootContext, configuration.getModel());
        } catch (java.io.FileNotFoundException e) {
          baseline.setDirty(true);
          XBaseModel heavyBaseModel =
              (XBaseModel) new ModelLoader(baseline).load();
          reporter.out.println("Creating lite baseline HiView");
          baselineModel = ViewBuilder.build(heavyBaseModel, rootContext, configuration.getModel());
        }
      }

      // Transforms and excludes are copied after the baseline view is built, so they only shape
      // the local view built at the end.
      if (baseline != null && useBaselineTransforms) {
        configuration.getModel().setTransforms(baseline.getSettings().getTransforms());
      }

      if (baseline != null && useBaselineExcludes) {
        configuration.getModel().setExcludes(baseline.getSettings().getExcludes());
      }

      // A baseline made dirty by the lite path or by the not-found retry cannot be paired with a
      // detailed local configuration.
      if (baseline != null && baseline.isDirty() && !configuration.isLite()) {
        throw new RuntimeException("Cannot compare a lite baseline with a detailed local project");
      }
    }

    // The local view is built even when the project or baseline is not found, so localModel can be
    // set while baselineModel stays null.
    XBaseModel liteModelX = (XBaseModel) new ModelLoader(configuration).load();
    localModel = ViewBuilder.build(liteModelX, rootContext, configuration.getModel());
  }
}

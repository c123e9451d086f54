/*
 * Runs one build of a project's model, by bypass, incremental, full, snapshot or clean mode, then
 * post-processes it: loads diagrams, layering spec and restructuring actions from an associated
 * depot, builds the default view and refreshes the physical layering against a shared code map.
 * execute must register the BuildResult under resultId first, because run reads it back from the
 * shared map and returns without work if it is absent. Progress is reported on that result at 10,
 * 40, 60, 80 and finally 100. BuildProgressListener uses results, resultId and broadcast to push
 * messages during loading.
 */
package com.miretra.assemblies.server.build;

import com.miretra.assemblies.base.S101;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.UserMessageResponse;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.restructuring.api.ActionLists;
import com.miretra.foundation.restructuring.tangle.RestructureSetList;
import com.miretra.foundation.restructuring.tangle.RestructureViews;
import com.miretra.foundation.restructuring.tangle.RestructuringPlan;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotProxy;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.LoadModelTask;
import com.miretra.util.Constants;
import com.miretra.util.xml.XmlUtils;

import java.util.Map;

public class BuildTask extends Thread {

    /**
     * Created once when the class loads, from the language pack current at that time; every task's
     * physical layering gets this same instance.
     */
    protected final static com.miretra.foundation.codemap.LevelizedStructureMap sharedCodeMap = new com.miretra.foundation.codemap.LevelizedStructureMap(LanguagePackLocator.getLanguagePack(), false);

    private final String projectKey;
    private final ModelHolder project;

    /**
     * Shared with the caller and read by BuildProgressListener; package-visible together with
     * resultId for that reason.
     */
    final Map<Integer, BuildResult> results;
    private final String mode;
    private final boolean verbose;
    private final boolean applyRefactorings;
    final int resultId;

    private final ICommandResponse responseHandler;

    public BuildTask(final String projectKey, final ModelHolder project, final Map<Integer, BuildResult> result, final String mode, final boolean verbose, final boolean applyRefactorings, final int resultId, final ICommandResponse responseHandler) {
        this.projectKey = projectKey;
        this.project = project;
        this.results = result;
        this.mode = mode;
        this.verbose = verbose;
        this.applyRefactorings = applyRefactorings;
        this.resultId = resultId;
        this.responseHandler = responseHandler;

    }

    /**
     * Registers a new build result and runs this task, either in the
     * calling thread (block) or in its own thread.
     */
    public BuildResult execute(final boolean block) {

        // The benchmark is popped in finally, so push and pop stay paired even if run throws in
        // blocking mode.
        String benchId = "ControllerHandlerBuilder.execute() " + block;
        Constants.pushBenchmark(benchId);
        try {

            //creating new result holder
            BuildResult appBR = new BuildResult(projectKey, resultId, mode, block,
                    this.project != null && this.project.getModel() == null,
                    "build", verbose);


            // Stamps the build number and, when a license space exists, its machine ID and license
            // text on the result.
            appBR.setBuildNo(S101.VERSION.toString());
            if (S101.getLicenseSpace() != null) {
                appBR.setMachineID(S101.getLicenseSpace().getMachineID());
                appBR.setLicenseText(S101.getLicenseSpace().getLicenseText());
            }

            // Must happen before running because run looks the result up by id; an existing entry
            // with the same id is replaced.
            this.results.put(this.resultId, appBR);

            //STARTING TASK
            if (block) {
                // Blocking calls run directly in the caller's thread; otherwise a new thread
                // starts and the same result is returned at once for the caller to poll.
                this.run();
            } else {
                this.start();
            }

            return appBR;

        } finally {
            Constants.popBenchmark(benchId);
        }
    }

    /**
     * Messages go only to the response handler; with no handler the text is dropped.
     */
    void broadcast(String message) {
        final UserMessageResponse resp = new UserMessageResponse(message);

        if (this.responseHandler != null)
        {
            responseHandler.broadcastUserMessage(message);
        }


    }

    /**
     * The instance lock lets only one run on this task proceed at a time.
     */
    @Override
    public synchronized void run() {

        final BuildResult appBR = this.results.get(this.resultId);
        // Without a registered result there is nothing to report to, so no work is done.
        if (appBR == null) {
            // no result registered for this id
            return;
        }

        try {

            //client/server sync STEP 0
            appBR.setPercentDone(10);

            // The default view definition is fetched before any mode so the view step can look up
            // or cache the view under it.
            final ModelProvider viewDef = LanguagePackLocator.getLanguagePack().getDefaultView();

            //*** *** *** *** BUILD MODEL *** *** *** *** ***/

            if ("bypass".equals(this.mode)) {
                // Bypass reuses the loaded model, analysing it only when verbose; with no project
                // or model it returns early, and finally still sets 100 with no error.
                if (this.project != null && this.project.getModel() != null) {
                    if (this.verbose) {
                        this.project.getModel().analyze(false);
                    }
                    HeadwayLogger.info("PARSING_BYPASS validated so parsing will be bypassed");
                } else {
                    HeadwayLogger.info("PARSING_BYPASS resulted in skip as no project or xbase loaded");
                    return;
                }
            } else if ("incremental".equals(this.mode)) {

                // refresh the model 
                LoadModelTask lmt = new LoadModelTask(this.project, 1, this.verbose);
                // The incremental load passes 1 to LoadModelTask, full and snapshot pass 0; the
                // listener is attached before run, and run executes in this thread.
                lmt.addListener(new BuildProgressListener(this));
                lmt.run();

            } else if ("full".equals(this.mode) || "snapshot".equals(this.mode)) {

                LoadModelTask lmt = new LoadModelTask(this.project, 0, this.verbose);
                lmt.addListener(new BuildProgressListener(this));
                lmt.run();

            } else if ("clean".equals(this.mode)) {

                // destroy the extant model
                if (this.project != null)
                    this.project.destroyModel(0);
                // Clean destroys the model and skips all post-processing; finally still reports
                // 100.
                return;
            } else {
                // An unknown mode is caught by the outer catch and recorded as a build error.
                throw new IllegalArgumentException("Unknown argument for parsing type: " + this.mode);
            }

            //*** *** *** *** POST-PROCESS *** *** *** *** ***/

            //client/server sync STEP2, model should have been built
            appBR.setPercentDone(40);

            // is there a repo and a corresponding depot?
            try {

                // recreate the layering runtime from the language pack
                LayeringRuntime lr = new LayeringRuntime(LanguagePackLocator.getLanguagePack());

                // Check for restructure system, otherwise null
                RestructureSetList restructureSys = this.project.getSettings().getRestructureSystem();

                // link up the repository if supported
                DepotProxy repository = this.project.getSettings().getAssociate();

                // Without an associated repository only the local project settings and a fresh
                // layering runtime are used.
                if (repository != null) {
                    LanguagePack lp = LanguagePackLocator.getLanguagePack();
                    // The depot is found by name in the repository opened with the current
                    // language pack; a missing depot leaves every step below skipped.
                    Depot depot = repository.rp.open(lp).findDepotByName(repository.depotName);

                    // copy in the diagram info
                    if (depot != null && depot.getDiagramsAsElement() != null)
                        lr.loadDiagrams(XmlUtils.toJdom(depot.getDiagramsAsElement()));

                    if (depot != null && depot.getSpecAsElement() != null) {
                        // A layering spec stored in the depot becomes the project's physical
                        // layering system, which the code map step further down refreshes.
                        LayeringRuntime phsl = new LayeringRuntime(XmlUtils.toJdom(depot.getSpecAsElement()), LanguagePackLocator.getLanguagePack());
                        this.project.getSettings().setPhysicalLayeringSystem(phsl);
                    }

                    // Actions stored in the depot replace the restructure set taken from the
                    // project settings.
                    if (depot != null && depot.getActionsAsElement() != null)
                        restructureSys = new RestructureSetList(XmlUtils.toJdom(depot.getActionsAsElement()));

                } else {
                    // repository is not found, skipping
                    HeadwayLogger.info("Using local project only, no repo.");
                }

                //client/server sync STEP3
                appBR.setPercentDone(60);

                // install the layering system
                this.project.getSettings().setLayeringSystem(lr);

                RestructuringPlan physicalRS = null;
                // The restructure set is installed only when its active set has at least one
                // action, mapping or refactoring; it is passed to the view only when
                // applyRefactorings is set.
                if (restructureSys != null) {


                    if (restructureSys.hasActive()) {

                        ActionLists actionLists = restructureSys.getActiveSet().getActionLists(null);
                        if (actionLists.getList().getList().size() > 0 ||
                                actionLists.getMappings().getList().size() > 0 ||
                                actionLists.getRefactorings().getList().size() > 0) {

                            this.project.getSettings().setRestructureSystem(restructureSys);

                            if (applyRefactorings)
                                physicalRS = restructureSys.getActiveSet();
                        }
                    }
                }

                // create the view
                XBaseModel physicalElement = this.project.getModel();

                // A cached view is reused; otherwise a new one is built, all cached views are
                // cleared and the new one is stored under the default view definition.
                HierarchyModel physicalView = this.project.getView(viewDef);
                if (physicalView == null) {
                    physicalView = RestructureViews.createView(physicalElement, physicalView, viewDef, null,
                            null,
                            physicalRS, LanguagePackLocator.getLanguagePack().getClassifier().createGraph(false));

                    this.project.clearViewsExcept(null); // get rid of cached views
                    this.project.putView(viewDef, physicalView);
                }

                //client/server sync STEP4
                appBR.setPercentDone(80);

                // calculate codemap
                if (this.project.getSettings().getPhysicalLayeringSystem() != null) {
                    //update layering system
                    LayeringRuntime phsl = (LayeringRuntime) this.project.getSettings().getPhysicalLayeringSystem();
                    // The shared code map is attached before the view is set and the layering
                    // refreshed.
                    phsl.setCodeMap(sharedCodeMap);

                    phsl.setView(this.project.getLanguagePack().getEdgeSource(), physicalView);
                    phsl.refresh();
                }

            } catch (final Exception e) {
                // log it, but carry on...
                HeadwayLogger.warning("Exception in repo or project access..." + e.getMessage());
                // Post-processing failures are recorded on the result without stopping; finally
                // still moves it to 100.
                appBR.setError("Cannot perform analysis. Possibly corrupt data (" + e.getMessage() + "). Skipping.");

            }


        } catch (Exception e) {

            // log it and record the error
            HeadwayLogger.severe("Error creating issues " + e.toString());
            // Any failure from the build steps is logged with its stack trace and stored on the
            // result as a build error.
            HeadwayLogger.logStackTrace(e);

            appBR.setError(new String("Build error: " + e.toString()));
            return;
        } finally {

            // Runs on every path out of the try, including early returns, so a polling client
            // always sees completion.
            appBR.setPercentDone(100);
        }

    }


}

/*
 * Serves as a lazily created singleton that holds the current model holder (a local project or a
 * repository snapshot), runs builds on it and keeps view models keyed by integer id. runBuild
 * checks the licence, settles the holder by build kind, runs a BuildTask that shares the result
 * cache and, on trial or completion, calls collectBuild. collectBuild regenerates the view models
 * from a newly complete stored result through generateViewModel. generateViewModel combines the
 * default hierarchy view, an optional layering diagram as frame, the layering system and the
 * enabled restructure actions. View model 0 backs the graph accessors and runCodemapOperation;
 * publish pushes the holder into a file repository depot.
 */
package com.miretra.assemblies.server.build;

import com.google.gson.Gson;
import com.miretra.assemblies.base.S101;
import com.miretra.assemblies.seaview.settings.AbstractBrowserModule;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.brands.Branding;
import com.miretra.foundation.codemap.CodemapBuilder;
import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.codemap.CodeMapService;
import com.miretra.foundation.codemap.actions.GroupAction;
import com.miretra.foundation.codemap.actions.GroupingModeAction;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.foundation.codemap.data.IDtoHinodePairResult;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.hiView.filter.DefaultFilter;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.runtime.LayeredHierarchyView;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.foundation.restructuring.api.ActionLists;
import com.miretra.foundation.restructuring.tangle.RestructureSetList;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.foundation.restructuring.tangle.RestructureViews;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.CodemapManager;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ModelAccess;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.ModelSettings;
import com.miretra.seaview.Repository;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.commandLine.ArgList;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import org.apache.commons.io.IOUtils;
import org.jdom2.Element;

/**
 * Exposes a set of services for building a Codemap via a CodemapManager.
 */
public class ControllerService extends S101 implements ModelAccess
{

    /**
     * Created on the first getInstance call and reused afterwards; the constructor is private, so
     * getInstance is the only way to obtain it.
     */
    private static ControllerService instance = null;
    /**
     * Absolute path of the application id folder, set by the constructor; getDataDir returns null
     * until the instance has been created.
     */
    private static String dataDir = null;

    public static ControllerService getInstance()
    {

        // On first use the logger's console flag is cleared before the instance is built, and a
        // summary naming the version, brand and language pack classes is logged after
        // construction.
        if (instance == null)
        {
            HeadwayLogger.appendConsole = false;
            instance = new ControllerService();
            HeadwayLogger.summary(ControllerService.class.getName(), VERSION.toString(), Branding.getBrand().getClass().getName(), LanguagePackLocator.getLanguagePack().getClass().getName());
        }

        return instance;
    }

    /**
     * build results keyed by build id, only the most recent ones are kept
     */
    private LinkedHashMap<Integer, BuildResult> buildResults;

    /**
     * The last complete result that collectBuild regenerated the view models from; it is compared
     * by identity, so polling the same stored result again does not rebuild them.
     */
    private BuildResult lastResult = null;

    /**
     * keep track of how many of these we have had
     */
    private static int buildCounter = 0;

    private final int minBuildId = 0;

    /**
     * starts at one
     */
    private int defaultModelId = 1;

    /**
     * these are keyed off the view model id
     */
    private HashMap<Integer, CodeMapService> viewModels = new HashMap<Integer, CodeMapService>();


    /**
     * The holder that builds run on and that views are cached in; null until a non-clean build
     * loads a project file or a snapshot. getModel and getSettingsJson dereference it without a
     * check.
     */
    private ModelHolder modelProvider = null;


    /**
     * Passed to LayeredHierarchyView whenever a view model is regenerated; setGraph and getGraphOf
     * update it, and collectBuild reuses the last value.
     */
    private boolean hierarchyBeyondMeta = true;


    private ControllerService()
    {

        // The locator's language pack is cast to ClientLanguagePack, and the app starts with an
        // empty command-line argument list.
        super((ClientLanguagePack) LanguagePackLocator.getLanguagePack(), new ArgList(new String[0]), false);
        // The pack is initialised only after the superclass constructor has set languagePack, with
        // this service passed as the second argument.
        super.languagePack.initialize(null, this);

        dataDir = getApplicationId().getAbsolutePath();

        // Results go into a cache that holds at most five. Once five later results, refused ones
        // included, have been stored, an older result can no longer be collected.
        buildResults = new BuildResultCache(this, 5);

    }

    @Override
    protected boolean canGenerateTrial()
    {
        return false;
    }


    /**
     * The project that the last build opened from a project file, or null when there is none (or
     * the model comes from a repository snapshot).
     */
    public LocalProject getCurrentProject()
    {
        return modelProvider instanceof LocalProject ? (LocalProject) modelProvider : null;
    }

    public static String getDataDir()
    {
        return dataDir;
    }

    @Override
    public String getLicenseFolderName()
    {
        return "controller-license-dir";
    }

    @Override
    public String getLogFilename()
    {
        return super.getLogFilename(".controller");
    }

    @Override
    protected boolean isDebugDefault()
    {
        return true;
    }


    @Override
    protected boolean isStrictMode()
    {
        return false;
    }


    @Override
    public String getFeatureName()
    {
        return "controller";
    }

    @Override
    protected String getTitle()
    {
        return Branding.getBrand().getAppName() + " Controller Service";
    }


    @Override
    public ModelHolder checkJavaVersion()
    {
        // Returns the current model holder, which is null before a build has set one.
        return modelProvider;
    }

    @Override
    public XBaseModel getModel()
    {
        // Precondition: a build must have set modelProvider, because it is dereferenced here
        // without a null check.
        return this.modelProvider.getModel();
    }

    @Override
    public boolean containsView(ModelProvider viewDef)
    {
        // Only the holder's view cache is checked, whereas getView creates a missing view; with no
        // holder the answer is false.
        if (this.modelProvider != null)
        {
            return this.modelProvider.getView(viewDef) != null;
        }
        else
            return false;
    }

    @Override
    public HierarchyModel getView(ModelProvider viewDef)
    {

        if (this.modelProvider != null)
        {

            // use the cached view if there is one
            HierarchyModel view = this.modelProvider.getView(viewDef);
            if (view == null)
            {
                // regenerate a new view
                view = RestructureViews.createView(this.modelProvider.getModel(), viewDef, this.modelProvider.getSettings());
                // The new view is cached under its definition, so later containsView calls for the
                // same definition return true.
                this.modelProvider.putView(viewDef, view);
            }

            return view;
        }
        else
            return null;


    }

    @Override
    public boolean hasFlag(int viewId)
    {

        // True when a view model is stored under viewId.
        return (viewModels.get(viewId) != null);

    }

    @Override
    public JsonObject getSettingsJson()
    {

        JsonObjectBuilder job = Json.createObjectBuilder();

        // Requires a model holder. Keys are the diagram positions as strings; for example, two
        // diagrams give {"0": first name, "1": second name}. generateViewModel matches its buildID
        // against these positions.
        LayeringRuntime lr = (LayeringRuntime) modelProvider.getSettings().getPhysicalLayeringSystem();
        for (int i = 0; i < lr.getCount(); i++)
        {
            Diagram diagram = lr.getRow(i);
            job.add(Integer.toString(i), diagram.getName());
        }
        return job.build();
    }


    @Override
    public boolean isDirty()
    {
        // True once view model 0 exists, whether setGraph stored it or it was generated.
        return (viewModels.get(0) != null);
    }

    @Override
    public CodeMapService getGraph()
    {

        return viewModels.get(0);
    }

    @Override
    public void setGraph(CodeMapService cmvm, boolean hbm)
    {
        // The flag is kept for every later regeneration of any view model, and any previous view
        // model 0 is replaced.
        hierarchyBeyondMeta = hbm;
        viewModels.put(0, cmvm);
    }


    /**
     * Regenerates the view model 0 from the last build result and returns it.
     */
    @Override
    public CodeMapService getGraphOf(boolean hbm)
    {
        // With id 1, generateViewModel takes the layering diagram at position 1 (the second one)
        // as frame and layer when there are at least two. The result attached is lastResult, which
        // stays null until collectBuild has regenerated from a complete result.
        int resultID = 1;

        hierarchyBeyondMeta = hbm;

        generateViewModel(0, resultID, hierarchyBeyondMeta, lastResult);

        return viewModels.get(0);
    }

    @Override
    public CodeMapService getGraphAt(int modelID)
    {
        // Null when no view model has that id.
        return viewModels.get(modelID);
    }


    /**
     * Builds or refreshes the view model stored under viewModelID from the current holder. buildID
     * selects a layering diagram by position; a negative id, or one at or past the diagram count,
     * selects none. build is attached as the view model's result.
     */
    private void generateViewModel(int viewModelID, int buildID, boolean hierarchyBeyondMeta, BuildResult build)
    {
        HeadwayLogger.info("Generating view model " + viewModelID + " with hierarchy beyond meta = " + hierarchyBeyondMeta);


        // Without a cached default view there is nothing to build from, so any view model under
        // this id is removed and the method returns without generating one.
        if (!containsView(languagePack.getDefaultView()))
        {
            HeadwayLogger.warning("No HiView to create Codemap (controller model) - please call build passing a project file");

            CodemapManager modelToDie = (CodemapManager) viewModels.get(viewModelID);

            if (modelToDie != null)
                viewModels.remove(viewModelID);
            return;
        }

        org.jdom.Element frame = null;
        LayeringRuntime2 layer = null;

        // A negative buildID skips diagram selection and leaves both frame and layer null.
        if (buildID > -1)
        {

            LayeringRuntime lr = (LayeringRuntime) modelProvider.getSettings().getPhysicalLayeringSystem();

            if (lr != null)
            {

                for (int diagramIndex = 0; diagramIndex < lr.getCount(); diagramIndex++)
                {
                    LayeringRuntime2 lrt = lr.getNode(diagramIndex);

                    // The first runtime whose diagram id matches wins, and only element 0 of it is
                    // used as the frame. A diagram's id is its position in the layering system (as
                    // getSettingsJson lists them).
                    if (diagramIndex == buildID)
                    {
                        frame = lrt.toElement(0);
                        layer = lrt;
                        break;
                    }
                }
            }

        }

        // getView creates and caches the default view if needed. When a diagram was selected, the
        // hierarchy is rebuilt over that layer, and the layered view replaces the default one for
        // the builder root and the code map. The layering and restructure steps below still use
        // the plain default view.
        HierarchyModel hiView = getView(languagePack.getDefaultView());
        if (layer != null)
        {
            LayeredHierarchyView lh = new LayeredHierarchyView(hiView, modelProvider.getLanguagePack().getModel(), modelProvider.getLanguagePack().getLayout(null), hierarchyBeyondMeta);
            lh.buildHierarchy(layer);
            hiView = lh.getView();
        }

        CodemapManager cmvm = (CodemapManager) viewModels.get(viewModelID);

        // A new view model gets fresh tangle metrics and a levelized map. An existing one keeps
        // its map, which is only marked dirty before being filled again below.
        if (cmvm == null)
        {   // need to create one
            TangleMetrics tangleMetrics = new TangleMetrics(new RestructureSetList(), languagePack.getClassifier(), true);
            cmvm = new CodemapManager(viewModelID, buildID, tangleMetrics);

            // The view model's map: the default filter and the third grouping option.
            LevelizedStructureMap structureMap = new LevelizedStructureMap(languagePack, true);
            structureMap.setSelector(new DefaultFilter());
            structureMap.setSortOrder(GroupingModeAction.OPTIONS[2].strategy);

            cmvm.setCodemapRuntime(structureMap);
            viewModels.put(viewModelID, cmvm);
        }
        else
        {
            cmvm.getCodeMap().setDirty(true);
        }


        // The builder is rooted at the chosen view and assigns frames to the map from the selected
        // diagram element, which is null when no diagram matched.
        CodemapBuilder builder = new CodemapBuilder(getLanguagePack());

        builder.setRoot(hiView.getRoot());

        builder.assignFrames(cmvm.getCodeMap(), frame);

        cmvm.getGraph().setView(hiView);

        cmvm.getCodeMap().setView(languagePack.getEdgeSource(), hiView);

        // The build result and the selected layer, possibly null, are attached only after both
        // views have been set.
        cmvm.setBuildResult(build);

        cmvm.setRuleRuntime(layer);

        GroupAction ga = new GroupAction(cmvm.getGraph(), cmvm.getCodeMap(), true, false, null);
        ga.getLabel(); // runs the grouping (the action node's perform)


        // add a default layering system
        LayeringRuntime lr = (LayeringRuntime) modelProvider.getSettings().getLayeringSystem();
        // A layering system is attached only when it has at least one row; it is bound to the
        // default view and refreshed under the code map filter. Otherwise the view model's
        // layering model is set to null.
        if (lr != null && lr.getCount() > 0)
        {
            HierarchyModel root = getView(languagePack.getDefaultView());

            lr.setView(languagePack.getEdgeSource(), root);

            lr.setFilter(new CodeMapLayeringFilter());
            lr.refresh();


            cmvm.setModel(lr);
        }
        else
        {
            cmvm.setModel((LayeringRuntime) null);
        }

        // add a default restructure system
        RestructureSetList rs = modelProvider.getSettings().getRestructureSystem();

        // Actions come from the enabled restructure set applied to the default view; without an
        // enabled set, an ActionLists built from three nulls is set instead.
        if (rs != null && rs.hasEnabled())
        {
            HierarchyModel root = getView(languagePack.getDefaultView());
            ActionLists actionLists = rs.getEnabledSet().getActionLists(root);
            cmvm.setActions(actionLists);
        }
        else
        {        // controls behavior of semantic lines
            cmvm.setActions(new ActionLists(null, null, null));
        }
    }

    /**
     * Same as runBuild.
     */
    public BuildResult build(String model, String kind, boolean trial, boolean compute, boolean createDeps, ICommandResponse response)
    {
        return runBuild(model, kind, trial, compute, createDeps, response);
    }

    /**
     * @param kind     the build kind, e.g. "clean", "snapshot" or "full"
     * @param response receives the progress of the build
     * @return the result of the build
     */
    public BuildResult runBuild(String model, String kind, boolean trial, boolean compute, boolean createDeps, ICommandResponse response)
    {


        // Every call takes a fresh id, starting at 0, even when the build is refused below. The
        // counter is static, so ids keep increasing for the life of the process.
        int freightID = buildCounter++;


        try
        {
            // A licence refusal, or a failure of the licence check itself, ends the build early.
            // The reason is stored under the id, so collectBuild can return it.
            if (!licenseSpace.isOk(getFeatureName()))
                return refused(new BuildResult(freightID, licenseSpace.explainProblem(getFeatureName())));
        }
        catch (Exception e)
        {
            HeadwayLogger.severe(" TEST: Machine not licensed.");

            return refused(new BuildResult(freightID, "Controller license cannot be verified (check log): " + e.getMessage()));

        }

        // conditionally set modelProvider
        if (!"clean".equals(kind))
        {
            // Every kind except clean needs an existing model file; clean keeps whatever holder is
            // already set, which may be null.
            File mFile = new File(model);

            if (!mFile.exists())
            {
                return refused(new BuildResult(freightID, "Project file does not exist: " + model));
            }
            else
            {
                // A snapshot build reads the project settings only to find the associated
                // repository and depot, then makes that depot's latest snapshot the holder.
                if ("snapshot".equals(kind))
                {

                    ModelSettings theSettings = languagePack.getProjectFactory().readSettings(mFile);

                    Repository theRepository = theSettings.getAssociate().rp.open(languagePack);

                    Depot theDepot = theRepository.findDepotByName(theSettings.getAssociate().depotName);

                    // always takes the latest snapshot of the depot
                    this.modelProvider = theDepot.getLatestSnapshot();


                }
                else
                {

                    // Other kinds load the file afresh when there is no holder or the holder is a
                    // snapshot. A loaded local project is instead updated in place with the file's
                    // settings and path, so the same holder object is kept.
                    if (modelProvider == null || modelProvider instanceof DepotEntry)
                    {
                        this.modelProvider = languagePack.getProjectFactory().loadFile(mFile);
                    }
                    else if (modelProvider instanceof LocalProject)
                    {

                        ModelSettings theSettings = languagePack.getProjectFactory().readSettings(mFile);

                        ((LocalProject) modelProvider).updateSettings(theSettings, true);
                        ((LocalProject) modelProvider).setFile(mFile);
                    }
                    else
                    {
                        return refused(new BuildResult(freightID, "Cannot call build given this model provider " + (modelProvider).getClass()));
                    }
                }
            }
        }

        if ("full".equals(kind))
        {
        }

        // BuildTask receives the shared result cache and this id, and the value kept here is a
        // copy of what execute returns.
        BuildResult br = new BuildTask(model,
                modelProvider,
                buildResults,
                kind,
                compute,
                createDeps,
                freightID, response).execute(trial).copy();

        // On a trial or a finished build, the copy is replaced by collectBuild's answer for the
        // same id. That answer is the result stored in the cache, after the view models are
        // regenerated, or a "not in map" result if the id is not stored.
        if (trial || br.isComplete())
        {

            // regenerate a new view model with the appropriate build result
            br = collectBuild(freightID, null);
        }



        return br;
    }

    /**
     * A build refused before it ran is kept under its id as well, so a client polling collectBuild
     * gets the reason.
     */
    private BuildResult refused(BuildResult result)
    {
        buildResults.put(result.getBid(), result);
        return result;
    }

    public BuildResult collectBuild(int bid, boolean trial)
    {
        return collectBuild(bid, null);
    }

    /**
     * Collects the result of a build and, once it is complete, regenerates the view models from it.
     */
    public BuildResult collectBuild(int bid, String modelID)
    {
        BuildResult result = null;


        try
        {
            // Only ids still in the cache can be collected; an evicted or unknown id gets a "not
            // in map" result instead.
            if (buildResults.containsKey(bid))
            {


                result = getBuildResult(bid);

                // Regeneration happens once per complete result: the cache hands back the same
                // stored object on each poll, and the identity check against lastResult turns
                // later polls into plain returns.
                if (result.isComplete() && lastResult != result)
                {

                    // look up all the view models and rebuild them

                    if (viewModels.size() == 0)
                    {
                        // cold run
                        generateViewModel(0, 1, hierarchyBeyondMeta, result);
                    }
                    else
                        for (CodeMapService viewModel : viewModels.values())
                        {

                            HeadwayLogger.info(" viewmodel cm: " + viewModel.toString() + "  getdid says: " + viewModel.getDepth());

                            // A view model with a negative depth, on any kind other than full or
                            // snapshot, only has its map marked dirty and the result attached.
                            // Otherwise it is regenerated, with getSelectedCount passed as its
                            // view model id and getDepth as the build id; a depth of 2, for
                            // example, selects the third layering diagram.
                            if (!result.getKind().equals("full") && !result.getKind().equals("snapshot") && viewModel.getDepth() <= -1)
                            {
                                // the view model's map is marked dirty, so it is rebuilt when next asked for
                                ((CodemapManager) viewModel).getCodeMap().setDirty(true);
                                viewModel.setBuildResult(result);
                            }
                            else
                            {

                                generateViewModel(viewModel.getSelectedCount(), viewModel.getDepth(), hierarchyBeyondMeta, result);
                            }

                        }

                    lastResult = result;
                }
            }
            else
            {
                // Percent done is set to 100, so a client reading progress sees this answer at
                // 100%.
                result = new BuildResult(bid, "Cannot collect buildID " + bid + ", not in map");
                result.setPercentDone(100);
            }
            return result;
        }
        catch (Exception exc)
        {
            // Any failure during lookup or regeneration is logged and answered with a result
            // carrying the exception message, instead of propagating to the caller.
            HeadwayLogger.warning("Problem regenerating codemap and collecting build");
            HeadwayLogger.logStackTrace(exc);
            return new BuildResult(bid, exc.getMessage());
        }

    }

    public BuildResult runCodemapOperation(int modelID, boolean cluster, boolean restructureSystem, boolean layeringSystem, boolean computeAll, boolean reDoLayering, boolean applyRefactorings, boolean issueSystem, boolean applyMorphology)
    {
        BuildResult result = null;
        // The model id is looked up as a build id. When none is stored, a stack trace is logged
        // and an "Invalid bid" result is returned.
        if ((result = getBuildResult(modelID)) == null)
        {
            try
            {

                throw new RuntimeException("Invalid bid");
            }
            catch (Exception e)
            {
                HeadwayLogger.logStackTrace(e);
                return new BuildResult(modelID, "Invalid bid");
            }


        }

        CodeMapService viewModel = null;
        // When view model 0 exists, its map is rebuilt with the given switches and that answer is
        // returned; otherwise the stored build result is returned unchanged.
        if ((viewModel = viewModels.get(0)) != null)
        {
            result = viewModel.buildMap(cluster, restructureSystem, layeringSystem, computeAll, reDoLayering, applyRefactorings, issueSystem, applyMorphology);
        }

        return result;
    }

    public BuildResult getBuildResult(int bid)
    {
        // Null when the id was never stored or has been evicted from the five-entry cache.
        BuildResult result = buildResults.get(new Integer(bid));

        if (result != null && result.isComplete())
        {
        }


        return result;
    }

    /**
     * Returns null on success; otherwise returns text saying why publishing stopped, such as a
     * licence problem, a repository failure or a publish failure.
     */
    public String publish(String repositoryPath, String depotName, String labelName)
    {
        // PublishTask passes every feature check and leaves the licence to this caller
        if (!licenseSpace.isOk(getFeatureName()))
            return licenseSpace.explainProblem(getFeatureName());

        // The pack's publish action needs a desktop browser, which the server does not set; without
        // one the server publishes through PublishTask.
        boolean noBrowser = languagePack instanceof AbstractBrowserModule && !((AbstractBrowserModule) languagePack).isControllerSet();
        // This throws only when the pack has no publisher and either is not a browser module or
        // has its controller set. A browser module without a controller goes on to PublishTask.
        if (!noBrowser && languagePack.getPublisher() == null)
        {
            throw new RuntimeException("Publishing not enabled for this language pack!");
        }


        File repositoryDirectory = new File(repositoryPath);
        FileRepository gate_keeper = null;

        Gson gson = new Gson();

        // A missing directory is created and, if it is not a repository yet, turned into a new one
        // with an empty configuration element; a failure there is only printed.
        if (!repositoryDirectory.exists())
        {
            repositoryDirectory.mkdirs();
        }

        //If doesn't already have a repository file, make a new one.
        if (!FileRepository.isRepositoryDirectory(repositoryDirectory))
        {
            try
            {
                gate_keeper = FileRepository.createRepository(languagePack, repositoryDirectory, new Element("xs-configuration"));
                gate_keeper.refresh();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        else
        {
            // An existing repository that fails to open ends the publish, returning the
            // exception's text.
            try
            {
                gate_keeper = new FileRepository(languagePack, repositoryDirectory);
            }
            catch (Exception e)
            {
                return e.toString();
            }
        }


        IDtoHinodePairResult r = new IDtoHinodePairResult();
        if (this.getInstance().getView(languagePack.getDefaultView()) != null)
        {
            // Each main-view node is recorded by id with its qualified name (the answer does not
            // carry this mapping: the publish's callers read only its error).
            for (Object o : this.getInstance().getView(languagePack.getDefaultView()).nodesById.entrySet())
            {
                Map.Entry e = (Map.Entry) o;
                String name = ((HiNode) e.getValue()).getName(true);
                r.add(name, (Long) e.getKey(), name);
            }
        }
        try
        {
            // The task publishes inside its constructor, so constructing it performs the whole
            // publish, and any failure it throws is returned as text.
            new PublishTask(languagePack, new ArgList(new String[0]), modelProvider, gate_keeper, depotName, labelName, getFeatureName());
        }
        catch (Exception e1)
        {
            HeadwayLogger.info(e1.getMessage());
            return e1.toString();
        }

        // The published snapshot is looked up by depot and label and, if found, read back as text.
        // A read failure is only logged, and the method still returns null.
        Depot depot = gate_keeper.findDepotByName(depotName);
        InputStream snap = null;
        if (depot != null)
        {
            DepotEntry snapShot = depot.findSnapshotByLabel(labelName);
            if (snapShot != null)
            {
                snap = snapShot.getXbEntry(false).openStreamOf(true);
            }
        }
        String content = null;
        try
        {
            if (snap != null)
            {
                content = IOUtils.toString(snap);
            }
        }
        catch (Exception e2)
        {
            HeadwayLogger.info(e2.getMessage());
        }

        // published: no error to report
        return null;
    }

    @Override
    public LanguagePack getLanguagePack2()
    {
        // Delegates to the superclass's language pack.
        return super.getLanguagePack();
    }

}

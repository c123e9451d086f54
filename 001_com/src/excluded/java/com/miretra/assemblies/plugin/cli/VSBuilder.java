/*
 * Runs a layering check for a command line host. The caller first applies a repository, project
 * and snapshot. build then compares the dependency violations of freshly compiled code with those
 * of the stored snapshot and keeps the result for getViolations. Settings must be applied before
 * getDiagrams, build, getActions or getXSViolations, and build must run before getViolations.
 * DepotLocator does every repository, depot and snapshot lookup, and each public method returns
 * XML text or a fixed message rather than objects.
 */
package com.miretra.assemblies.plugin.cli;

import com.miretra.assemblies.seaview.cli.NLanguagePack;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.runtime.VSEdgeAsDependency;
import com.miretra.foundation.layering.runtime.VSMutableRuntime;
import com.miretra.foundation.restructuring.ActionSet;
import com.miretra.foundation.restructuring.RestructureAction;
import com.miretra.foundation.restructuring.model.Restructuring;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.lang.cli.Assert;
import com.miretra.lang.cli.classpath.Classpath;
import com.miretra.lang.cli.xml.AssemblyNamer;
import com.miretra.lang.cli.xml.XbBuilderFactory;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.LoadModelTask;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.pages.collectors.XsItemCollector;
import com.miretra.util.job.JobMonitor;
import com.miretra.util.pattern.ReplacementSet;
import com.miretra.util.pattern.RuleEntry;
import com.miretra.util.xml.XmlUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jdom2.Element;

public class VSBuilder implements IVSBuilder {
    private LanguagePack languagePack = new NLanguagePack();

    Depot depot = null;

    private VSSettings settings = null;

    private DepotEntry snapshot;

    private List violations = null;

    private DepotLocator depotLocator;

    private Restructuring actions;

    public VSBuilder() {
        // This is a JVM-wide system property, so each construction sets it for the whole process,
        // not only for this instance.
        System.setProperty("com.brivimex.parser_factory_class_name", "com.miretra.assemblies.seaview.cli.NBBIKVMFactory");
        this.depotLocator = new DepotLocator(this);
    }

    @Override
    public void setDllDirectory(String dllDir) {
        // Also JVM-wide: the caller's directory is stored under that property name for every user
        // in the process.
        System.setProperty("structure101.app.dir", dllDir);
    }

    /**
     * The flags are fixed: not on demand, enabled, excludes off. The description argument becomes
     * the violations severity. Calling this again replaces the settings and clears the locator's
     * proxy, repository and diagrams fields.
     */
    @Override
    public void setUserSettings(String repository, String project, String snapshot, String description) {
        this.depotLocator.reset();
        VSSettings settings = new VSSettings();
        settings.setOnDemand(false);
        settings.setEnabled(true);
        settings.setExcludesEnabled(false);
        settings.setViolationsSeverity(description);
        settings.setRepository(repository);
        settings.setProject(project);
        settings.setSnapshot(snapshot);
        applySettings(settings);
    }

    private void applySettings(VSSettings settings) {
        this.depotLocator.reset();
        this.settings = settings;
    }

    /**
     * Static and independent of any configured instance, it opens the named repository with its
     * own settings and returns the root of the repository document as XML. If opening or
     * serializing throws, it prints the stack trace and returns an empty string.
     */
    public static String getSnapshotlists(String repository) {
        StringBuffer ret = new StringBuffer();
        VSSettings settings = new VSSettings();
        settings.setRepository(repository);
        RepositoryProxy repoProxy = settings.getRepositoryProxy();
        try {
            Repository repo = repoProxy.open(new NLanguagePack());
            Element rootElement = repo.asDocument().getRootElement();
            ret.append(XmlUtils.toXmlString(rootElement));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    @Override
    public String getDiagrams() throws Exception {
        // Each call goes through DepotLocator.getDiagramsElement, so the repository is reopened
        // and the project looked up again; a missing project throws.
        Assert.check((null != this.settings), "Must configure setting first");
        return XmlUtils.toXmlString(buildSettingsElement(this.settings));
    }

    @Override
    public void build(String pkgXmlPath) throws Exception {
        Assert.check((null != this.settings), "Must configure setting first");
        // This must come before depotLocator.depot is read below, because getDiagramsElement goes
        // through findDepot, which sets that field, and throws if the project is missing.
        Element settingsElement = buildSettingsElement(this.settings);
        XbBuilderFactory configuredBuilder = XbBuilderFactory.newInstance();
        configuredBuilder.setClasspath(Classpath.parse(pkgXmlPath, null));
        configuredBuilder.setVerbose(false);
        configuredBuilder.setDebug(false);
        // rules from the snapshot's transformations plus the working set's actions
        List restructuringRuleEntries = new ArrayList();
        Element actionsElement = this.depotLocator.depot.getActionsAsElement();
        if (actionsElement != null) {
            Restructuring localRestructuringActions = new Restructuring(actionsElement);
            // Rules are gathered only when the depot has actions and a working set that is
            // enabled; otherwise the ReplacementSet below is built from an empty list.
            if (localRestructuringActions.hasWorkingSet() && localRestructuringActions.getWorkingSet().isEnabled()) {
                ActionSet snapshotStates = localRestructuringActions.getWorkingSet();
                if (ActionSet.VERSION < snapshotStates.getVersion());
                List transformationRules = this.depotLocator.snapshot.getSettings().getTransformations();
                // Only transformations that are RuleEntry instances are copied; anything else is
                // skipped.
                for (int i = 0; i < transformationRules.size(); i++) {
                    if (transformationRules.get(i) instanceof RuleEntry)
                        restructuringRuleEntries.add(transformationRules.get(i));
                }
                // Each working-set action becomes a RuleEntry that maps its source to its target,
                // placed after the snapshot's own rules.
                for (int j = 0; j < snapshotStates.getActionCount(); j++)
                    restructuringRuleEntries.add(new RuleEntry(AssemblyNamer.getInstance(), snapshotStates.getAction(j).getSource(), snapshotStates.getAction(j).getTarget()));
            }
        }
        configuredBuilder.setReplacements(new ReplacementSet(restructuringRuleEntries));
        // The XBase model, built from the parsed classpath with the replacements applied, becomes
        // a graph; buildGraph also refreshes the snapshot field.
        Graph prjGraph = buildGraph(configuredBuilder.newBuilder().build(null, new LoadingTask(this, "Loading XBase", false, false)));
        VSMutableRuntime vs = new VSMutableRuntime(settingsElement, this.languagePack);
        vs.setRuntimeData(prjGraph);
        // The first violation list comes from the new graph. The runtime is then given the stored
        // snapshot's graph, whose violations serve as the baseline. Example: the new code violates
        // A->B and C->D and the snapshot violates A->B, so C->D is flagged new and A->B is not.
        List dependencies = vs.getViolations();
        vs.setRuntimeData(loadCurrentGraph());
        markNewDependencies(dependencies, vs.getViolations());
        this.violations = uniqueList(dependencies);
    }

    /**
     * Keeps the first occurrence of each element by equals, in order; [x, y, x] gives [x, y].
     * contains on a LinkedList makes this quadratic.
     */
    private List uniqueList(List dependencies) {
        List uniqList = new LinkedList();
        for (Object obj : dependencies) {
            if (!uniqList.contains(obj))
                uniqList.add(obj);
        }
        return uniqList;
    }

    /**
     * Only VSEdgeAsDependency items are flagged; membership in the baseline is tested with equals.
     */
    private void markNewDependencies(List dependencies, List interestedDependencies) {
        for (Object dep : dependencies) {
            if (dep instanceof VSEdgeAsDependency) {
                VSEdgeAsDependency requireDependency = (VSEdgeAsDependency)dep;
                requireDependency.setNew(!interestedDependencies.contains(requireDependency));
            }
        }
    }

    private Graph buildGraph(XBaseModel xbItemRoot) throws Exception {
        this.snapshot = this.depotLocator.findSnapshot(this.settings);
        // build and loadCurrentGraph both pass through here, so both graphs use the settings of a
        // freshly looked-up snapshot and the same graph settings.
        return this.languagePack.getHiViewBuilder().build(xbItemRoot, new JobMonitor("Create HiView", false, false), this.snapshot.getSettings())
                .toGraph(this.languagePack.getGraphSettings(), true);
    }

    private Element buildSettingsElement(VSSettings settings) throws Exception {
        return this.depotLocator.getDiagramsElement(settings);
    }

    private Graph loadCurrentGraph() throws Exception {
        DepotEntry depotEntry = this.depotLocator.findSnapshot(this.settings);
        // The entry is marked cached before LoadModelTask runs, and the task's result is cast to
        // XBaseModel.
        depotEntry.setCached(true);
        LoadModelTask loadModelTask = new LoadModelTask(depotEntry);
        return buildGraph((XBaseModel)loadModelTask.execute());
    }

    @Override
    public String getViolations() {
        // Needs build to have run: before that, violations is null and the loop in
        // buildOverridesElement throws NullPointerException.
        System.out.println("Java - Get the violations = " + this.violations);
        return XmlUtils.toXmlString(buildOverridesElement(this.violations));
    }

    private Element buildOverridesElement(List violations) {
        Element overridesElement = new Element("overrides");
        // Each dependency can carry several violations, and each becomes one child of overrides.
        for (Object violation : violations) {
            VSEdgeAsDependency dep = (VSEdgeAsDependency)violation;
            for (int j = 0; j < dep.numViolations(); j++)
                overridesElement.addContent(dep.violationToElement(j));
        }
        return overridesElement;
    }

    @Override
    public String getActions() {
        // The result is one of three: the restructuring XML of the published set's actions, "No
        // actions published" when there is no published set or it is empty, or "No actions to
        // display" when any lookup or parse throws.
        String xmlToString = "";
        try {
            Element actionsElement = this.depotLocator.findDepot(this.settings).getActionsAsElement();
            this.actions = new Restructuring(actionsElement);
            if (this.actions == null || !this.actions.hasPublishedSet()) {
                xmlToString = "No actions published";
                return xmlToString;
            }
            ActionSet restructuringStates = this.actions.getPublishedSet();
            if (restructuringStates.getActions(true).size() > 0) {
                Element xmlWriterElement = new Element("restructuring");
                Element xmlListElement = new Element("set");
                xmlWriterElement.addContent(xmlListElement);
                // Every action appends its own element to the single set element, giving
                // restructuring > set > actions.
                for (RestructureAction action : restructuringStates.getActions(true))
                    action.buildElement(xmlListElement);
                xmlToString = XmlUtils.toXmlString(xmlWriterElement);
            } else {
                xmlToString = "No actions published";
            }
        } catch (Exception e) {
            xmlToString = "No actions to display";
        }
        return xmlToString;
    }

    @Override
    public String getXSViolations() {
        String xmlToString = null;
        XsItemCollector collector = null;
        try {
            this.snapshot = this.depotLocator.findSnapshot(this.settings);
            if (this.snapshot == null)
                return xmlToString;
            // The collector writes into this scratch element and only its items child is
            // serialized. Null comes back when there is no items child or when anything throws,
            // and the error goes to standard error.
            Element element = new Element("xs-items");
            collector = new XsItemCollector(this.snapshot, null);
            collector.collect(element, "item");
            Element items = element.getChild("items");
            if (items == null)
                return null;
            xmlToString = XmlUtils.toXmlString(items);
        } catch (Exception e) {
            System.err.println("[ERROR] Could not generate offenders XML. Skipping.");
        }
        return xmlToString;
    }
}

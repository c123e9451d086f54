/*
 * Runs incremental architecture checks over a Java class graph and feeds the results to layering,
 * violations, severity, offenders and actions panels. A build call first passes shouldBuild, then
 * reconnects or refreshes JBuilderSettings. Next, updateFromChanges rebuilds the JarAwareModel
 * graph, the LSRuntime layering model and the restructuring set, but only where the settings
 * report a change. Finally the graph's refresh delta goes through processChanges to flag
 * dependencies. The settings, graph, layering model and restructuring set are shared state that
 * every panel reads. State is saved as XML by saveState and read back by restoreState through
 * StateRestoreHandler, falling back to loadFromSettings.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.assemblies.plugin.IBuilder;
import com.miretra.assemblies.plugin.IBuilderListener;
import com.miretra.assemblies.plugin.LayeringDiagram;
import com.miretra.assemblies.plugin.settings.ISettingsPanel;
import com.miretra.assemblies.plugin.settings.IUserSettings;
import com.miretra.assemblies.plugin.PluginException;
import com.miretra.assemblies.plugin.settings.UserSettings;
import com.miretra.assemblies.seaview.java.GraphXmlLoader;
import com.miretra.assemblies.seaview.java.JLanguagePack;
import com.miretra.brands.Branding;
import com.miretra.foundation.graph.vol.GraphDelta;
import com.miretra.foundation.graph.vol.GraphNode;
import com.miretra.foundation.graph.vol.IRefreshMonitor;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.foundation.layering.runtime.api.IDiagram;
import com.miretra.foundation.layering.runtime.api.IViolation;
import com.miretra.foundation.layering.runtime.api.RuntimeViolation;
import com.miretra.foundation.navigatable.IOffender;
import com.miretra.foundation.navigatable.Offender;
import com.miretra.foundation.restructuring.ActionSet;
import com.miretra.foundation.restructuring.api.IAction;
import com.miretra.foundation.restructuring.plan.RestructureSetList;
import com.miretra.foundation.restructuring.plan.RestructuringPlan;
import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.graph2.JarAwareModel;
import com.miretra.lang.java.graph2.JarNameFormatter;
import com.miretra.lang.java.graph2.RuntimeDependency;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Application;
import com.miretra.seaview.Resource;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.pages.collectors.OffendersReader;
import com.miretra.util.ResourceLocation;
import com.miretra.util.StreamUtils;
import com.miretra.util.pattern.RuleEntry;
import com.miretra.util.pattern.PatternSet;
import com.miretra.util.pattern.ReplacementSet;
import com.miretra.util.xml.XMLParser;
import com.miretra.util.xml.XMLPrinter;
import com.miretra.widgets.actions.ActionsPane;
import com.miretra.widgets.actions.ActionsTable;
import com.miretra.widgets.actions.ActionsTableModel;
import com.miretra.widgets.icons.ImageSourceImpl;
import com.miretra.widgets.layering.views.DiagramSelectorPanel;
import com.miretra.widgets.layering.views.LayeringViewFactory;
import com.miretra.widgets.layering.views.ViolationsPanel;
import com.miretra.widgets.navigator.NavigatorPane;
import com.miretra.widgets.navigator.NavigatorTable;
import com.miretra.widgets.navigator.StatsTableModel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

/**
 * Each panel is created lazily by the create* hooks and cached in a field, so refreshGUIComponents
 * updates only the panels that already exist.
 */
public class JBuilder extends LayeringViewFactory implements IBuilder {

	/**
	 * Built once in the constructor from the settings object current at that time; it is not
	 * rebuilt when settings is later replaced.
	 */
	IUserSettings userSettings;

	/**
	 * Root element name of the saved state; StateRestoreHandler matches it to find the header.
	 */
	static String stateTag = Branding.getBrand().getAppFilePrefix() + "-builder";

	static Application languagePack = new JLanguagePack();

	/**
	 * Package-private so StateRestoreHandler can assign this and the graph during restore; both
	 * stay null until a build, restore or settings load creates them.
	 */
	LSRuntime layeringModel = null;
	JarAwareModel clazzGraph = null;

	private IBuilderListener listener = null;

	/**
	 * Null when the settings depot has no restructuring element.
	 */
	private RestructureSetList restructuringSet = null;

	/**
	 * Replaced wholesale by restoreState, loadFromSettings and StateRestoreHandler, and briefly
	 * null while restoreState runs.
	 */
	JBuilderSettings settings = new JBuilderSettings(languagePack);

	private ISettingsPanel settingsPanel = null;

	private JavaLayeringPanel layeringPanel = null;

	private DependencyLayeringModel layeringState = null;

	private SeveritySettings severitySettings = null;

	private ActionsPane actionsPanel = null;

	private NavigatorPane offendersPanel = null;

	/**
	 * The same list instance is cleared and refilled on every getBuildActionsList call.
	 */
	private List<IAction> buildActions = new LinkedList<IAction>();

	List<IDiagram> buildDiagrams;

	/**
	 * The listener is required because processChanges notifies it at the end of every pass.
	 */
	public JBuilder(IBuilderListener listener) throws PluginException {
		if (listener == null)
			throw new PluginException("builder broker cannot be null");

		this.listener = listener;
		userSettings = new UserSettingsBasedOnJbuilderSettings(settings);
	}

	public ISettingsPanel getSettingsPanel() {
		if (settingsPanel == null)
			settingsPanel = new ArchitectureSettingsPanel();

		return settingsPanel;
	}

	public IUserSettings getSettingsData() {

		return userSettings;
	}

	@Override
	protected DiagramSelectorPanel createDiagramsPanel() {
		if (layeringPanel == null) {
			// With no layering model yet, the panel is built on a new LSRuntime constructed with
			// '.'.
			layeringPanel = new JavaLayeringPanel(layeringModel != null ? layeringModel : new LSRuntime('.'));
		}
		return layeringPanel;
	}

	public List<IDiagram> getBuildDiagrams() {
		// Each call builds a new list with one LayeringDiagram per layering entry; it is empty
		// when no layering model exists.
		buildDiagrams = new ArrayList<IDiagram>();
		ImageSourceImpl imageSource = new ImageSourceImpl(ResourceLocation.ofClasspathPrefix("/images/"));

		if (layeringModel != null) {
			for (int i = 0; i < layeringModel.getLayeringCount(); i++) {
				LayeringDiagram diagram = new LayeringDiagram(layeringModel.getEntry(i), languagePack, imageSource);
				buildDiagrams.add(diagram);
			}
		}
		return buildDiagrams;

	}

	@Override
	protected ViolationsPanel createViolationsPanel() {
		// On first use, the violations model is registered for state and model events on the
		// diagrams panel, which is created if needed; both createDiagramsPanel calls return the
		// same cached panel.
		if (layeringState == null) {
			layeringState = new DependencyLayeringModel();
			createDiagramsPanel().addStateListener(layeringState);
			createDiagramsPanel().addModelListener(layeringState);
			// Initial entries come from every layering, filtered by whatever the diagram panel
			// currently has selected.
			layeringState.showEntries(collectModelEntries(), layeringPanel != null ? layeringPanel.getSelectedItems() : null);
		}

		return layeringState;
	}

	@Override
	protected ViolationsPanel createProblemsPanel() {
		if (severitySettings == null) {
			severitySettings = new SeveritySettings(settings.userSettings);
			severitySettings.setEntries(collectModelEntries());
		}

		return severitySettings;
	}

	/**
	 * Flattens the items of every layering in the model into one list, which is empty without a
	 * model; each model is cast to RuntimeLayering.
	 */
	public List collectModelEntries() {
		ArrayList list = new ArrayList();

		for (int i = 0; layeringModel != null && i < layeringModel.getLayeringCount(); i++) {
			list.addAll(((RuntimeLayering) layeringModel.getModel(i)).getItems());
		}

		return list;
	}

	@Override
	protected NavigatorPane createOffendersPanel() {
		if (offendersPanel == null) {
			StatsTableModel statsModel = new StatsTableModel(true);
			NavigatorTable table = new NavigatorTable(statsModel);
			offendersPanel = new NavigatorPane(table);
		}
		return offendersPanel;
	}

	@Override
	protected ActionsPane createActionsPanel() {
		if (actionsPanel == null) {
			ActionsTableModel options = new ActionsTableModel(true, true, false);
			ActionsTable model = new ActionsTable(options, false);
			actionsPanel = new ActionsPane(model);

		}
		return actionsPanel;
	}

	public List<IAction> getBuildActionsList() {
		buildActions.clear();

		if (restructuringSet != null && restructuringSet.hasActiveSet()) {
			buildActions.addAll(restructuringSet.getActions());
		}

		return buildActions;
	}

	/**
	 * A full rebuild with a model resets the panel's grid source; otherwise only filtering is
	 * switched on. Entries are then recollected once and pushed to each existing panel.
	 */
	public void refreshGUIComponents(boolean refreshPanel, boolean fullRebuild) {
		if (refreshPanel) {
			if (layeringPanel != null) {
				if (fullRebuild && layeringModel != null) {
					layeringPanel.setGridSource(layeringModel);
				} else {
					layeringPanel.setFiltered(true);
				}
			}
		}

		List list = collectModelEntries();
		if (severitySettings != null) {
			severitySettings.loadSeverities(settings.userSettings);
			severitySettings.setEntries(list);
		}

		if (layeringState != null) {
			layeringState.showEntries(list, layeringPanel != null ? layeringPanel.getSelectedItems() : null);
		}

		if (actionsPanel != null) {
			// Any exception while reading the active plan is shown as a message instead of
			// propagating.
			try {
				if (restructuringSet != null && restructuringSet.hasActiveSet()) {
					RestructuringPlan actions = restructuringSet.getActiveSet();
					if (actions.getFilteredActions(true).size() > 0)
						actionsPanel.getTable().showItems(actions.getFilteredActions(true));
					else
						actionsPanel.getTable().showMessage("No actions published");
				} else
					actionsPanel.getTable().showMessage("No actions published");
			} catch (Exception ex) {
				actionsPanel.getTable().showMessage("No actions to display");
			}
		}

		if (offendersPanel != null) {
			try {
				List items = null;

				// Offenders are read fresh from the snapshot's xs-offenders.hsx view into a new
				// hierarchy root. A missing file and any other failure get different messages.
				HierarchyModel hierarchy = new HierarchyModel(null, null);
				Resource resource = settings.snapshot.getView("xs-offenders.hsx");
				items = new OffendersReader().readOffenders(resource.read(), languagePack, hierarchy.root);

				if (items.size() == 0)
					offendersPanel.getTable().showMessage("No offenders published");
				else
					offendersPanel.getTable().showItems(items);
			} catch (FileNotFoundException e) {
				offendersPanel.getTable().showMessage("No offenders file associated with selected snapshot");
			} catch (Exception e) {
				offendersPanel.getTable().showMessage("Offenders file cound not be loaded");
			}
		}

	}

	/**
	 * Clears settings, graph and layering model first, so nothing from the previous state survives
	 * an absent or broken file. The finally block always runs loadFromSettings, even after the
	 * early return, and that method rebuilds settings only when the parse did not.
	 */
	public void restoreState(String path) {
		settings = null;
		if (clazzGraph != null)
			clazzGraph.clear();
		clazzGraph = null;
		if (layeringModel != null)
			layeringModel.clearAllViolations();

		layeringModel = null;

		HeadwayLogger.info(" Restoring " + Branding.getBrand().getAbbrevName() + " state from " + path);
		InputStream in = null;
		File file = null;
		try {

			file = new File(path, BUILDER_STATE_FILENAME);
			if (!file.exists())
				return;

			if (file.isDirectory())
				throw new PluginException("cannot restore state from directory");

			long t = System.currentTimeMillis();
			// The handler assigns settings, clazzGraph and layeringModel on this builder as the
			// elements are parsed.
			XMLParser.parse(file.getAbsolutePath(), new StateRestoreHandler(this));

			HeadwayLogger.info(" State loaded in " + (System.currentTimeMillis() - t) + "ms");

		} catch (Exception ex) {
			HeadwayLogger.logStackTrace(ex);
			return;

		} finally {
			if (in != null)
				StreamUtils.closeQuietly(in);

			loadFromSettings(path);
		}
	}

	/**
	 * Fallback used when no state file supplied settings. It connects new settings to the user
	 * settings restored from path and builds the layering model from the depot, ignoring errors.
	 * The restructuring set is then loaded from the depot, whichever way the settings were
	 * obtained.
	 */
	public void loadFromSettings(String path) {
		if (settings == null) {
			HeadwayLogger
					.info(" No " + Branding.getBrand().getAbbrevName() + " state file" + " - restoring from " + UserSettings.USER_SETTINGS_FILENAME);
			try {
				settings = new JBuilderSettings(languagePack);
				settings.connect(new UserSettings().restore(path));

				Element lsrElement = settings.depot.getLayeringElement();
				if (lsrElement != null) {
					layeringModel = new LSRuntime(lsrElement, true, false);
					layeringModel.setParent(new SeverityRules(this));
				}

			} catch (Exception ex) {
				// ignore
			}
		}

		// Settings are assigned before connect runs, so a failed connect can still leave a
		// depot-less settings object here.
		if (settings == null || settings.depot == null) {
			return;
		}
		try {
			Element planElement = settings.depot.getRestructuringElement();
			if (planElement != null)
				restructuringSet = new RestructureSetList(planElement);
		} catch (Exception ex) {
			// ignore
		}
	}

	/**
	 * Creates missing parent directories, then writes the XML through writeState. A
	 * FileNotFoundException from opening the file reaches the caller, and the stream is closed in
	 * every case.
	 */
	public void saveState(String root) throws FileNotFoundException {
		HeadwayLogger.info(" Saving " + Branding.getBrand().getAbbrevName() + " state to " + root);
		File file = new File(root, BUILDER_STATE_FILENAME);
		file.getParentFile().mkdirs();

		BufferedOutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));
			long t = System.currentTimeMillis();
			writeState(new XMLPrinter(out));
			HeadwayLogger.info(" State saved in " + (System.currentTimeMillis() - t) + "ms");

		} finally {
			StreamUtils.closeQuietly(out);
		}
	}

	/**
	 * The version, format and vendor attributes are the header that StateRestoreHandler checks;
	 * generated-at is not checked. Settings are written before the graph because restoring the
	 * graph reads the restored settings.
	 */
	public void writeState(XMLPrinter xml) {
		xml.openElement(stateTag);
		xml.printAttribute("version", "1.0");
		xml.printAttribute("format", "state");
		xml.printAttribute("vendor", Branding.getBrand().getVendor());
		xml.printAttribute("generated-at", new Date());

		if (settings != null)
			settings.writeXML(xml);

		if (clazzGraph != null)
			clazzGraph.writeXML(xml);

		xml.closeElement(stateTag);
	}

	public boolean isLayeringConfigured() {
		if (layeringModel != null)
			return true;
		else
			return false;
	}

	public int getNumLayeringModels() {
		return layeringModel != null ? layeringModel.getLayeringCount() : 0;
	}

	/**
	 * Returns the runtime's raw dependency list, or a new empty list without a model.
	 */
	public List getViolations() {
		if (layeringModel != null)
			return layeringModel.getDependencies();
		else
			return new ArrayList();
	}

	/**
	 * Wraps each dependency of each layering together with that layering's diagram; for example,
	 * layerings with 3 and 2 dependencies give 5 violations.
	 */
	public List<IViolation> getBuildViolations() {
		List violations = new ArrayList();

		if (layeringModel != null) {
			for (int i = 0; i < layeringModel.getLayeringCount(); i++) {
				RuntimeLayering rl = layeringModel.getEntry(i);
				List deps = rl.getDependencies();

				for (int i1 = 0; i1 < deps.size(); i1++) {
					LSRDependency dep = (LSRDependency) deps.get(i1);
					violations.add(new RuntimeViolation(dep, rl.getDiagram()));
				}
			}
		} else
			return violations;

		return violations;
	}

	/**
	 * Every exception is caught and logged as a warning, so a failed build never throws to the
	 * caller. Excludes are applied to the bin path before the build decision.
	 */
	public void build(UserSettings userSettings, String binPathDefault, String compPath, boolean onDemand, IRefreshMonitor moni) {
		try {
			String binPath = userSettings.processExcludes(binPathDefault);
			if (!shouldBuild(userSettings, binPath, compPath, onDemand, moni)) {
				// ignore this build event
				return;
			}

			// Reconnects when the connection changed or a periodic check is due, marking settings
			// dirty if anything changed. Otherwise it keeps the connection, just swaps in the new
			// user settings and clears dirty.
			boolean changed = settings.hasConnectionChanged(userSettings);
			boolean optional = settings.isCheckDue();

			if (changed || optional) {
				boolean newConn = settings.connect(userSettings);
				changed = newConn || changed;
				settings.dirty = changed;
			} else {
				settings.userSettings = userSettings;
				settings.dirty = false;
				settings.checkConnected();
			}

			updateFromChanges(changed, binPath, compPath, optional);

			// Runs after updateFromChanges, which may have switched snapshots.
			loadNameMap(settings.snapshot);

			refreshFromMonitor(moni);
		} catch (Exception ex) {
			HeadwayLogger.warning(ex.getMessage());
		}

	}

	/**
	 * The stream is opened before the static ClassKey name map is cleared, so a snapshot with no
	 * namemap.txt leaves the previous map in place.
	 */
	void loadNameMap(Snapshot snapshot) {
		try {
			InputStream nameStream = snapshot.getView("namemap.txt").openStream(false);
			//clear old map
			ClassKey.nameMap.clear();
			ClassKey.nameMap.load(null, nameStream, true);
		} catch (FileNotFoundException e) {
			HeadwayLogger.info("No name-map in snapshot " + settings.snapshot.getFullPath());
		} catch (IOException e) {
			HeadwayLogger.info("Could not load snapshot at this point. Required to load namemap.");
		}
	}

	/**
	 * Skips the build for null settings or bin path, for disabled settings, and for on-demand-only
	 * settings when this event is not on demand.
	 */
	private boolean shouldBuild(UserSettings userSettings, String bin, String comp, boolean onDemand, IRefreshMonitor moni) {
		if (userSettings == null || bin == null)
			return false;
		if (!userSettings.isEnabled())
			return false;
		if (userSettings.isOnDemand() && !onDemand)
			return false;

		return true;
	}

	/**
	 * Each rebuild step sets settings.dirty, which forces every later step to run as well. For
	 * example, a class path change creates a new graph, which then reapplies replace patterns and
	 * the compilation path and rebuilds the layering model.
	 */
	private void updateFromChanges(boolean snapOrProjOrRepoChanged, String binPath, String compPath, boolean optional) throws PluginException,
			FileNotFoundException {

		HeadwayLogger.info("\n" + "=========================================\n" + "JBuilder directions ..." + "\n"
				+ "=========================================\n" + "snapOrProjOrRepoChanged=" + snapOrProjOrRepoChanged);

		boolean classPathChanged = settings.updateClassPath(binPath);
		HeadwayLogger.info("classPathChanged=" + classPathChanged);
		boolean compChanged = settings.updateCompilationPath(binPath, compPath);
		HeadwayLogger.info("compilationPathChanged=" + compChanged);

		//default states
		boolean excludesChanged = false;
		boolean includesChanged = false;
		boolean actionsChanged = false;
		boolean diagramsChanged = false;

		// The project, snapshot, action and diagram comparisons run only when a periodic check is
		// due or the connection is already dirty.
		if (optional || settings.dirty) {
			excludesChanged = settings.checkProjectsChanged();
			HeadwayLogger.info("excludesChanged=" + excludesChanged);
			includesChanged = settings.checkSnapshotsChanged();
			HeadwayLogger.info("transformsChanged=" + includesChanged);
			actionsChanged = settings.checkActionsChanged();
			HeadwayLogger.info("actionsChanged=" + actionsChanged);
			diagramsChanged = settings.checkDiagramsChanged();
			HeadwayLogger.info("diagramsChanged=" + diagramsChanged);
		}

		HeadwayLogger.info("=========================================");

		if (clazzGraph == null || excludesChanged || classPathChanged) {
			clazzGraph = new JarAwareModel(new PatternSet(settings.getExcludes()), settings.includeExternals);

			clazzGraph.setClassPath(settings.classPath);
			settings.dirty = true;
		}

		if (clazzGraph == null)
			throw new PluginException("could not restore/load clazzgraph");

		if (includesChanged || settings.dirty) {
			clazzGraph.setReplacePatterns(new ReplacementSet(settings.getIncludes()));
			settings.dirty = true;
		}

		if (compChanged || settings.dirty) {
			clazzGraph.setCompilationPath(settings.compilationPath);
			settings.dirty = true;
		}

		// Reloads the graph from the snapshot's default view when the graph has no root or the
		// snapshot, project or repository changed.
		if (clazzGraph.getRoot() == null || snapOrProjOrRepoChanged) {
			clazzGraph.reset();

			Resource view = settings.snapshot.getDefaultView(true);
			new GraphXmlLoader(clazzGraph, view.read());
			settings.dirty = true;
		}

		if (layeringModel == null || diagramsChanged || actionsChanged || settings.dirty) {
			Element lsrElement = settings.depot.getLayeringElement();

			if (lsrElement != null) {
				// The layering model becomes null when the depot has no layering element.
				layeringModel = new LSRuntime(lsrElement, true, false);
				layeringModel.setParent(new SeverityRules(this));
			} else
				layeringModel = null;

			settings.dirty = true;
		}
		if (settings == null || settings.depot == null) {
			return;
		}

		// For an active, enabled and applicable plan, each action's from/to pair becomes a
		// RuleEntry appended to includes unless it is already present. The result is applied to
		// the graph and stored back in settings, so later builds start from it. A newer plan
		// version is only logged, not rejected.
		try {
			Element planElement = settings.depot.getRestructuringElement();
			if (planElement != null) {
				restructuringSet = new RestructureSetList(planElement);
				RestructureSetList set = restructuringSet;
				if (set.hasActiveSet() && set.getActiveSet().isEnabled()) {
					if (set.getActiveSet().isApplicable()) {
						RestructuringPlan activePlan = set.getActiveSet();

						if (ActionSet.CURRENT_VERSION < activePlan.getVersion()) {
							HeadwayLogger.severe("Loading a newer SET than this plugin was compiled to support."
									+ " Current version = v" + ActionSet.CURRENT_VERSION + ". Set version = v" + activePlan.getVersion());
						} else {
							HeadwayLogger.info("Loading a compatible SET this plugin was compiled to support (v" + activePlan.getVersion() + ")");
						}

						List includes = new ArrayList(settings.getIncludes());

						for (int x = 0; x < activePlan.getActionCount(); x++) {
							RuleEntry mapping = new RuleEntry(JarNameFormatter.getInstance(), activePlan.getAction(x).getFrom(), activePlan.getAction(x).getTo());

							if (!includes.contains(mapping))
								includes.add(mapping);
						}

						clazzGraph.setReplacePatterns(new ReplacementSet(includes));

						settings.setIncludes(includes);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A null delta clears the graph and every violation; otherwise only the changes are processed.
	 */
	private void refreshFromMonitor(IRefreshMonitor moni) {
		GraphDelta delta = clazzGraph.refresh(moni);

		if (delta == null) {
			clazzGraph.clear();
			layeringModel.clearAllViolations();
		} else {
			processChanges(delta);
		}
	}

	/**
	 * Does nothing without layerings, yet the finally block still notifies the listener. A null
	 * delta or dirty settings reprocesses every node; otherwise changed, removed and added nodes
	 * are handled in that order. Class path updates are bracketed by beginUpdate and endUpdate.
	 */
	void processChanges(GraphDelta delta) {
		try {
			if (layeringModel == null || layeringModel.getLayeringCount() == 0) {

				return;
			}

			if ((clazzGraph.getClasspath()) != null) {
				clazzGraph.getClasspath().beginUpdate();
			}

			if (delta == null || settings.dirty) {
				HeadwayLogger.info("Processing all nodes");
				processAddedNodes(clazzGraph.nodeIterator());
			} else {

				// 2 = changed nodes
				List changedNodes = delta.getNodes(2);
				HeadwayLogger.info("Processing changed nodes " + changedNodes.size());
				{
					Iterator iter = changedNodes.iterator();
					while (iter.hasNext()) {
						GraphNode node = (GraphNode) iter.next();

						// Internal nodes re-propagate their edges; external nodes only have their
						// flag propagated.
						if (node.isInternal()) {
							processChangedNode(delta, node);
						} else {
							layeringModel.propagateFlag(node, false);
						}
					}
				}

				// 1 = removed nodes
				List removedNodes = delta.getNodes(1);
				HeadwayLogger.info("Processing removed nodes " + removedNodes.size());
				{
					Iterator iter = removedNodes.iterator();
					while (iter.hasNext()) {
						GraphNode node = (GraphNode) iter.next();

						// The node is flagged before it is removed from the graph.
						layeringModel.propagateFlag(node, true);
						if (clazzGraph != null)
							clazzGraph.removeNode(node);
					}
				}

				// 0 = added nodes
				List addedNodes = delta.getNodes(0);
				HeadwayLogger.info("Processing added nodes " + addedNodes.size());
				processAddedNodes(addedNodes.iterator());

			}

			// Runs after all propagation in both branches.
			layeringModel.addToParent();

		} catch (Exception ex) {
			HeadwayLogger.logStackTrace(ex);
		} finally {
			if ((clazzGraph.getClasspath()) != null) {
				clazzGraph.getClasspath().endUpdate();
			}
			// Always reached, including after the early return or an exception, and reports
			// whether settings were dirty.
			listener.runtimeRefreshed(this, settings.dirty);
		}
	}

	/**
	 * Clears each outgoing edge's violation, then propagates internal type-0 edges alone and
	 * external type-1 edges together with the node. The delta's removed-edge list covers the whole
	 * delta and is filtered here to edges sourced from this node.
	 */
	private void processChangedNode(GraphDelta delta, GraphNode node) {
		Iterator edges = node.edgeIterator();

		while (edges.hasNext()) {
			RuntimeDependency dep = (RuntimeDependency) edges.next();
			dep.clearViolation();

			if (dep.isInternal() && dep.getType() == 0) {
				layeringModel.propagate(dep, null);
			} else if (!dep.isInternal() && dep.getType() == 1) {
				layeringModel.propagate(node, dep);
			}
		}

		// edges removed from this node
		edges = delta.getEdges(1).iterator();
		while (edges.hasNext()) {
			RuntimeDependency dep = (RuntimeDependency) edges.next();
			dep.clearViolation();

			if (dep.getSource() == node) {
				layeringModel.propagate(node, dep);
			}
		}
	}

	/**
	 * Every node gets its flag propagated; only internal nodes also have their internal edges
	 * cleared and re-propagated.
	 */
	private void processAddedNodes(Iterator nodes) {
		while (nodes.hasNext()) {
			GraphNode node = (GraphNode) nodes.next();
			layeringModel.propagateFlag(node, false);

			// changed edges only for accesses sourced from this system
			if (node.isInternal()) {
				Iterator edges = node.edgeIterator();

				while (edges.hasNext()) {
					RuntimeDependency dep = (RuntimeDependency) edges.next();
					dep.clearViolation();

					if (dep.isInternal()) {
						layeringModel.propagate(dep, null);
					}
				}
			}
		}

	}

	/**
	 * Reads offenders the same way the offenders panel does, but failures are rethrown as
	 * RuntimeException, and an empty file gives an empty list. Each item is cast to Offender.
	 */
	@Override
	public List<IOffender> getBuildOffenders() {

		List offenders = new ArrayList();
		List items = null;

		try {
			HierarchyModel hierarchy = new HierarchyModel(null, null);
			Resource resource = settings.snapshot.getView("xs-offenders.hsx");
			items = new OffendersReader().readOffenders(resource.read(), languagePack, hierarchy.root);

			HeadwayLogger.info("Generating offender data ");
			if (items != null && items.size() > 0) {
				for (int i = 0; i < items.size(); i++) {
					offenders.add((Offender) items.get(i));
				}
				return offenders;
			} else
				return offenders;
		} catch (FileNotFoundException e) {
			throw new RuntimeException("No offenders file associated with selected snapshot");
		} catch (Exception e) {
			throw new RuntimeException("Offenders file could not be loaded");
		}

	}

}

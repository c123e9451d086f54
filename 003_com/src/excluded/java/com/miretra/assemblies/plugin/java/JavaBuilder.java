/*
 * Builds and maintains a Java dependency graph for the broker, checks it against the layering
 * diagrams from the snapshot depot, and feeds the results to lazily created violation, problem,
 * offender and action panels. A build call runs through isBuildNeeded, then the snapshot
 * connection held in buildState, then reloadChanged, then processGraph. processGraph either
 * processes an incremental Delta or walks the whole graph, and processGraphNodes then notifies the
 * broker listener. The connected flag in buildState is shared state: it forces every later reload
 * step to redo its work and selects full reprocessing. State is saved as XML by saveState and read
 * back through StateRestorer, with the settings element before the graph element.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.assemblies.plugin.IBuilder;
import com.miretra.assemblies.plugin.IBuilderListener;
import com.miretra.assemblies.plugin.ISettingsPanel;
import com.miretra.assemblies.plugin.PluginException;
import com.miretra.assemblies.plugin.UserSettings;
import com.miretra.assemblies.seaview.java.GraphXmlLoader;
import com.miretra.assemblies.seaview.java.JLanguagePack;
import com.miretra.util.IoUtils;
import com.miretra.io.codec.ElementHandler;
import com.miretra.io.codec.Persistable;
import com.miretra.io.codec.XmlReader;
import com.miretra.io.codec.XmlWriter;
import com.miretra.io.props.Settings;
import com.miretra.io.wildcard.ExcludeFilter;
import com.miretra.io.wildcard.IncludeFilter;
import com.miretra.foundation.graph.vol.Delta;
import com.miretra.foundation.graph.vol.GraphNode;
import com.miretra.foundation.graph.vol.IRefreshMonitor;
import com.miretra.foundation.graph.vol.StateGraph;
import com.miretra.foundation.graph.vol.StatefulItem;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.layering.runtime.CellVisitor;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.foundation.layering.runtime.ModelDiagram;
import com.miretra.foundation.restructure.ActionSet;
import com.miretra.foundation.restructure.Restructuring;
import com.miretra.jbase.build.DependencyEdge;
import com.miretra.jbase.build.JarAwareBuilder;
import com.miretra.brands.Branding;
import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.SnapshotEntry;
import com.miretra.seaview.pages.collectors.XsOffendersReader;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.violations.ComponentFactory;
import com.miretra.widgets.layering.violations.DiagramSelectorPanel;
import com.miretra.widgets.layering.violations.ViolationsView;
import com.miretra.widgets.table3.NavigatorTable;
import com.miretra.widgets.table3.NavigatorTableModel;
import com.miretra.widgets.table3.TablePane;
import com.miretra.widgets.offenders.OffendersPanel;
import com.miretra.widgets.offenders.OffendersTable;
import com.miretra.widgets.offenders.OffendersTableModel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * An <code>IBuilder</code> for java programs.
 * <p>
 * The object ties together the user settings, the architecture diagrams and the java dependency graph.
 * </p>
 */
public class JavaBuilder extends ComponentFactory implements IBuilder, Persistable {

	/**
	 * Root element name written by writeState and matched by StateRestorer, so both sides use the
	 * brand's file prefix plus "-builder".
	 */
	static String stateElementName = Branding.getBrand().getAppFilePrefix() + "-builder";

	/**
	 * Static, so every instance shares it; it is used for the builder settings and the offenders
	 * reader.
	 */
	static ProjectContext languagePack = new JLanguagePack();

	/**
	 * Layering diagrams built from the depot; null means no diagrams are configured, and the
	 * dependency helpers then return empty results.
	 */
	private LSRuntime layeringModels = null;

	/** The current dependency graph for the build/builder. */
	private JarAwareBuilder dependencyGraph = null;
	private IBuilderListener brokerListener = null;

	/**
	 * Restructuring actions read from the depot by restoreFromSettings; if null or not loaded, the
	 * actions panel shows "No actions published".
	 */
	private ActionSet actions = null;

	/** Holds build information such as the user settings and the snapshot. */
	private BuilderSettings buildState = new BuilderSettings(languagePack);

	/**
	 * Created on first request and then reused.
	 */
	private ISettingsPanel settingsPanel = null;

	/**
	 * Each panel below stays null until its create method runs, and refreshGUIComponents skips any
	 * panel that is still null.
	 */
	private JavaLayering layering = null;
	private DependencyTableView violationsModel = null;

	private ViolationTable severityPanel = null;

	private TablePane actionsPanel = null;

	private OffendersPanel offendersPanel = null;

	public JavaBuilder(IBuilderListener brokerListener) throws PluginException {
		// A null listener is rejected up front because processGraphNodes notifies it
		// unconditionally in its finally block.
		if (brokerListener == null)
			throw new PluginException("builder broker cannot be null");

		this.brokerListener = brokerListener;
	}

	/**
	 * @see com.miretra.assemblies.plugin.IBuilder#getSettingsPanel()
	 */
	public ISettingsPanel getSettingsPanel() {
		if (settingsPanel == null)
			settingsPanel = new BuilderSettingsPanel();
		return settingsPanel;
	}

	@Override
	protected DiagramSelectorPanel createDiagramSelector() {
		// Built once; if no diagrams exist yet it starts from an empty LSRuntime, and
		// refreshGUIComponents with postReset later hands it the current models.
		if (layering == null)
			layering = new JavaLayering(layeringModels != null ? layeringModels : new LSRuntime('.'));
		return layering;
	}

	@Override
	protected ViolationsView createViolationsTable() {
		if (violationsModel == null) {
			violationsModel = new DependencyTableView();

			// Both calls return the same cached selector, so the view is registered once as state
			// and model listener, guarded by the null check above; layering is therefore non-null
			// on the call below.
			createDiagramSelector().addStateListener(violationsModel);
			createDiagramSelector().addModelListener((ILWModelListener) violationsModel);
			violationsModel.updateView(getAllDependencies(), layering != null ? layering.getSelectedItems() : null);
		}
		return violationsModel;
	}

	@Override
	protected ViolationsView createProblemsTable() {
		if (severityPanel == null) {
			// Seeded with the current severity labels and every dependency; refreshGUIComponents
			// reloads both later.
			severityPanel = new ViolationTable(buildState.userSettings);
			severityPanel.showItems(getAllDependencies());
		}
		return severityPanel;
	}

	private List getAllDependencies() {
		List deps = new ArrayList();
		// The null check sits in the loop condition, so with no layering models the loop never
		// runs and an empty list is returned. Dependencies of all grids are appended in grid
		// order; for example, grids with 2 and 3 dependencies give one list of 5.
		for (int ii = 0; layeringModels != null && ii < layeringModels.getCount(); ii++) {
			ModelDiagram model = (ModelDiagram) layeringModels.getGrid(ii);
			deps.addAll(model.getDependencies());
		}

		return deps;
	}

	@Override
	protected OffendersPanel createOffendersTable() {
		if (offendersPanel == null) {
			OffendersTable table = new OffendersTable(true);
			OffendersTableModel dtm = new OffendersTableModel(table);
			offendersPanel = new OffendersPanel(dtm);
		}

		return offendersPanel;
	}

	@Override
	protected TablePane createActionsTable() {
		if (actionsPanel == null) {
			NavigatorTableModel dtm = new NavigatorTableModel(true, true);
			NavigatorTable table = new NavigatorTable(dtm, false);
			actionsPanel = new TablePane(table);
		}

		return actionsPanel;
	}

	public void refreshGUIComponents(boolean onChange, boolean postReset) {

		// onChange with postReset swaps in the current layering models, which may be new after a
		// restore; onChange alone only re-enables layout; without onChange the selector is left
		// untouched.
		if (onChange && layering != null) {
			if (postReset) {
				layering.setLayeringSystem(layeringModels);
			} else {
				layering.setLayoutEnabled(true);
			}
		}

		// Computed once and shared by the severity and violations panels.
		List allDeps = getAllDependencies();

		if (severityPanel != null) {
			severityPanel.loadSeverities(buildState.userSettings);
			severityPanel.showItems(allDeps);
		}

		if (violationsModel != null)
			violationsModel.updateView(allDeps, layering != null ? layering.getSelectedItems() : null);

		if (actionsPanel != null) {
			try {
				List rows = null;
				String message = null;

				// Rows are shown only when actions are loaded and hold at least one operation;
				// every other case, and any exception while reading them, ends in a message
				// instead.
				if (actions != null && actions.isLoaded()) {
					Restructuring builderRestructuring = actions.getRestructuring();

					if (builderRestructuring.getOperations().size() > 0) {
						rows = builderRestructuring.getOperations();
					} else {
						message = "No actions published";
					}
				} else {
					message = "No actions published";
				}

				if (message == null)
					actionsPanel.getTableModel().setRows(rows);
				else
					actionsPanel.getTableModel().setMessage(message);
			} catch (Exception ex) {
				actionsPanel.getTableModel().setMessage("No actions to display");
			}
		}

		if (offendersPanel != null) {
			try {
				// The reader needs a root node, so a throwaway Graph is created just to supply
				// one.
				Graph dummyModel = new Graph(null, null);

				// If the offenders component cannot be opened with FileNotFoundException, it gets
				// its own message; any other failure falls to the generic message.
				SnapshotEntry compoOffenders = buildState.snapshot.getComponent("xs-offenders.hsx");

				XsOffendersReader reader = new XsOffendersReader();

				List rows = reader.read(compoOffenders.openInputStream(), languagePack, dummyModel.root);

				if (rows.size() == 0)
					offendersPanel.getTableModel().setMessage("No offenders published");
				else {
					offendersPanel.getTableModel().setRows(rows);
				}
			} catch (FileNotFoundException fnfe) {
				offendersPanel.getTableModel().setMessage("No offenders file associated with selected snapshot");
			} catch (Exception ex) {
				offendersPanel.getTableModel().setMessage("Offenders file cound not be loaded");
			}
		}
	}

	/**
	 * Deserializes the saved state from disk. If no state file can be
	 * found, the state is restored from the user settings instead.
	 */
	public void restoreState(String repositoryPath) throws Exception {
		// Everything is cleared first so that no graph or diagrams from the previous repository
		// survive; buildState stays null unless the state file supplies a settings element.
		buildState = null;
		if (dependencyGraph != null) {
			dependencyGraph.reset();
		}
		dependencyGraph = null;
		if (layeringModels != null) {
			layeringModels.refreshAll();
		}
		layeringModels = null;

		System.out.println("[INFO] Restoring " + Branding.getBrand().getAbbrevName() + " state from " + repositoryPath);
		InputStream stream = null;
		try {
			File stateFile = new File(repositoryPath, IBuilder.BUILDER_STATE_FILENAME);
			// Returning here still runs the finally block, so a missing state file falls through
			// to restoreFromSettings with buildState null.
			if (!stateFile.exists()) {
				return;
			}
			if (stateFile.isDirectory()) {
				// This exception is caught just below and printed, and the finally block still
				// restores from settings.
				throw new PluginException("cannot restore state from directory");
			}

			long time = System.currentTimeMillis();
			// StateRestorer fills buildState, dependencyGraph and layeringModels as a side effect
			// of parsing.
			XmlReader.read(stateFile.getAbsolutePath(), new StateRestorer());
			System.out.println("[INFO] State loaded in " + (System.currentTimeMillis() - time) + "ms");
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		} finally {
			if (stream != null) {
				IoUtils.closeQuietly(stream);
			}

			// Runs on every path out of the try (success, missing file or failure), so the builder
			// always ends with whatever the settings and depot can supply.
			restoreFromSettings(repositoryPath);
		}
	}

	private void restoreFromSettings(String repositoryPath) {
		// Only reached when the state file gave no settings: fresh settings are built from the
		// user settings file, and diagrams from its depot. Failures are swallowed, leaving graph
		// and layering models null until the next build.
		if (buildState == null) {
			System.out.println("[INFO] No " + Branding.getBrand().getAbbrevName() + " state file - restoring from "
					+ UserSettings.USER_SETTINGS_FILENAME);

			try {
				buildState = new BuilderSettings(languagePack);
				buildState.connectToSnapshot(new UserSettings().restore(repositoryPath));

				Element diagramsToElement = buildState.depot.getDiagramsAsElement();
				if (diagramsToElement != null) {
					layeringModels = new LSRuntime(diagramsToElement, true, false);
					layeringModels.setListener(new ViolationPriority());
				}
			} catch (Exception ex) {
				// leave dep and proj models null
			}
		}

		// Actions are read from the depot whichever way buildState was obtained.
		if (buildState != null && buildState.depot != null) {
			try {
				Element actionsToElement = buildState.depot.getActionsAsElement();
				if (actionsToElement != null)
					actions = new ActionSet(actionsToElement);
			} catch (Exception ex) {
				// leave actions null
			}
		}
	}

	public void saveState(String repositoryPath) throws Exception {
		System.out.println("[INFO] Saving " + Branding.getBrand().getAbbrevName() + " state to " + repositoryPath);

		File stateFile = new File(repositoryPath, IBuilder.BUILDER_STATE_FILENAME);
		// Creates the repository directory if needed; the stream is closed quietly in the finally
		// block, while write errors still reach the caller.
		stateFile.getParentFile().mkdirs();

		BufferedOutputStream stream = null;
		try {
			stream = new BufferedOutputStream(new FileOutputStream(stateFile));

			long time = System.currentTimeMillis();
			writeState(new XmlWriter(stream));
			System.out.println("[INFO] State saved in " + (System.currentTimeMillis() - time) + "ms");
		} finally {
			IoUtils.closeQuietly(stream);
		}
	}

	public void writeState(XmlWriter writer) {
		// StateRestorer checks these three header attributes on load; generated-at is not checked.
		writer.startElement(stateElementName);
		writer.writeAttribute("version", "1.0");
		writer.writeAttribute("format", "state");
		writer.writeAttribute("vendor", Branding.getBrand().getVendor());
		writer.writeAttribute("generated-at", new Date());

		// Settings are written before the graph because the restorer builds the graph from the
		// already restored settings.
		if (buildState != null)
			buildState.writeSettings(writer);
		if (dependencyGraph != null)
			dependencyGraph.save(writer);

		writer.endElement(stateElementName);
	}

	public boolean isLayeringConfigured() {
		return layeringModels != null;
	}

	public int getNumLayeringModels() {
		return layeringModels != null ? layeringModels.getCount() : 0;
	}

	public List getViolations() {
		// Returns a new empty list rather than null when no layering is configured.
		if (layeringModels != null)
			return layeringModels.getViolations();
		else
			return new ArrayList();
	}

	public void build(UserSettings settings, String classpath, String compilationPath, boolean generateGraph, IRefreshMonitor monitor) {
		try {
			// Exclusions are applied to the classpath before anything else, so all later checks
			// use the processed path.
			classpath = settings.processExcludes(classpath);

			if (!isBuildNeeded(settings, classpath, compilationPath, generateGraph, monitor))
				return;

			// If the snapshot, project or repository moved, or the state expired, a fresh
			// connection is made and connected is set, which makes reloadChanged redo every step.
			// Otherwise only the settings object is swapped and connected starts false.
			boolean snapOrProjOrRepoChanged = buildState.isLocationChanged(settings);

			if (snapOrProjOrRepoChanged || buildState.checkExpired()) {
				buildState.connectToSnapshot(settings);
				buildState.connected = true;
			} else {
				buildState.userSettings = settings;
				buildState.connected = false;

				buildState.checkConnected();
			}

			reloadChanged(snapOrProjOrRepoChanged, classpath, compilationPath);

			// finally process the graph data so ready for render
			processGraph(monitor);
		} catch (Exception ex) {
			// Errors are printed and not rethrown, so the caller gets no signal of a failed build.
			ex.printStackTrace();
		}
	}

	private boolean isBuildNeeded(UserSettings settings, String classpath, String compilationPath, boolean generateGraph,
			IRefreshMonitor monitor) {
		// Returns false, skipping the build, for null settings, a null classpath, disabled
		// settings, or on-demand settings when no graph was requested. For example, on-demand with
		// generateGraph false returns false, and with true returns true.
		if (settings == null)
			return false;

		// abort building if classpath is missing
		if (classpath == null)
			return false;

		if (!settings.isEnabled()) {
			return false;
		}

		if (settings.isOnDemand()) {
			if (!generateGraph)
				return false;
		}

		return true;
	}

	private void reloadChanged(boolean snapOrProjOrRepoChanged, String classpath, String compilationPath) throws Exception {
		System.out.println("=========================================");
		System.out.println("JBuilder directions ...");
		System.out.println("=========================================");

		System.out.println("snapOrProjOrRepoChanged=" + snapOrProjOrRepoChanged);
		// Class path and compilation path are always compared; the include, exclude and diagram
		// checks only run when the state has expired or connected is set.
		boolean classPathChanged = buildState.setClassPath(classpath);
		System.out.println("classPathChanged=" + classPathChanged);
		boolean compilePathChanged = buildState.setCompilationPath(classpath, compilationPath);
		System.out.println("compilationPathChanged=" + compilePathChanged);

		boolean inclChanged = false;
		boolean exclChanged = false;
		boolean diagChanged = false;

		if (buildState.checkExpired() || buildState.connected) {
			inclChanged = buildState.hasChangedIncludes();
			System.out.println("excludesChanged=" + inclChanged);
			exclChanged = buildState.hasChangedExcludes();
			System.out.println("transformsChanged=" + exclChanged);
			diagChanged = buildState.hasChangedDiagrams();
			System.out.println("diagramsChanged=" + diagChanged);
		}
		System.out.println("=========================================");

		// create the dependency graph
		if (dependencyGraph == null || inclChanged || classPathChanged) {
			// A new graph is built when none exists, the includes changed or the class path
			// changed; setting connected then forces each later step below to run as well.
			dependencyGraph = new JarAwareBuilder(new IncludeFilter(buildState.getIncludes()), buildState.includeExternals);
			dependencyGraph.addDirectories(buildState.classPath);

			buildState.connected = true;
		}

		if (dependencyGraph == null)
			throw new PluginException("could not restore/load clazzgraph");

		// Exclude filter and compilation class path are set before the graph is loaded below.
		if (exclChanged || buildState.connected) {
			dependencyGraph.setExcludeFilter(new ExcludeFilter(buildState.getExcludes()));
			buildState.connected = true;
		}

		if (compilePathChanged || buildState.connected) {
			dependencyGraph.setClassPath(buildState.compilationPath);
			buildState.connected = true;
		}

		// (re)load the graph from the snapshot's base component
		if (dependencyGraph.getGraph() == null || snapOrProjOrRepoChanged) {
			// The graph is reloaded from the snapshot's base component when it is empty or the
			// location moved, and the old context is cleared first.
			dependencyGraph.clearContext();

			SnapshotEntry archSnapComp = buildState.snapshot.getXBaseComponent(true);
			new GraphXmlLoader(dependencyGraph, archSnapComp.openInputStream());
			buildState.connected = true;
		}

		// Diagrams are rebuilt when missing, changed or after any step set connected; with no
		// diagrams in the depot, layeringModels becomes null and later node processing returns
		// early.
		if (layeringModels == null || diagChanged || buildState.connected) {
			Element diagramsToElement = buildState.depot.getDiagramsAsElement();
			if (diagramsToElement != null) {
				layeringModels = new LSRuntime(diagramsToElement, true, false);
				layeringModels.setListener(new ViolationPriority());
			} else {
				layeringModels = null;
			}

			buildState.connected = true;
		}
	}

	private void processGraph(IRefreshMonitor monitor) {
		// createMonitor yields a delta; with none, the graph is reset and every diagram refreshed.
		// Only the non-null branch reaches processGraphNodes and its broker notification.
		Delta delta = dependencyGraph.createMonitor(monitor);

		if (delta == null) {
			dependencyGraph.reset();

			if (layeringModels != null)
				layeringModels.refreshAll();
		} else {
			processGraphNodes(delta);
		}
	}

	/**
	 * Processes the delta created by the builder, or the whole graph when the
	 * delta is null or the build state was reconnected.
	 */
	private void processGraphNodes(Delta delta) {
		try {
			// Returning here still runs the finally block, so the broker is notified even when
			// there are no diagrams.
			if (layeringModels == null || layeringModels.getCount() == 0)
				return;

			if (dependencyGraph.getTimer() != null)
				dependencyGraph.getTimer().start();

			// The incremental path is used only for a non-null delta while connected is false; a
			// null delta or a set connected flag forces a pass over every node in the graph.
			if (delta != null && !buildState.connected) {
				System.out.println();
				System.out.println(delta.describe());

				// process changed nodes
				List changedNodes = delta.getNodes(2);
				// Live changed nodes have their edges rechecked; nodes that are no longer alive
				// only get beforeProcess.
				for (Iterator iterator = changedNodes.iterator(); iterator.hasNext();) {
					GraphNode node = (GraphNode) iterator.next();

					if (node.isAlive()) {
						processNodeEdges(delta, node);
					} else {
						layeringModels.beforeProcess(node);
					}
				}

				// process new nodes
				List addedNodes = delta.getNodes(1);
				// New nodes are only registered here with beforeProcess.
				for (Iterator iterator = addedNodes.iterator(); iterator.hasNext();) {
					GraphNode node = (GraphNode) iterator.next();
					layeringModels.beforeProcess(node);
				}

				// process current nodes and their edges
				List allNewNodes = delta.getNodes(0);
				processNodes(allNewNodes.iterator());
			} else {
				processNodes(dependencyGraph.nodeIterator());
			}

			// Listeners are notified once, after all nodes are processed.
			layeringModels.notifyListener();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (dependencyGraph.getTimer() != null) {
				dependencyGraph.getTimer().stop();
			}

			// Always reached, whether by success, early return or exception, and passes the
			// connected flag, which tells whether this was a full pass.
			brokerListener.runtimeRefreshed(this, buildState.connected);
		}
	}

	private void processNodeEdges(Delta delta, GraphNode node) {
		Iterator edgeIter = node.edgeIterator();
		while (edgeIter.hasNext()) {
			DependencyEdge next = (DependencyEdge) edgeIter.next();

			// Each edge's old violation is cleared before it is evaluated again.
			next.clearViolation();

			// Live edges with state 0 are processed and dead edges with state 1 are replaced;
			// edges in any other combination only have their violation cleared.
			if (next.isAlive() && next.getState() == 0) {
				layeringModels.process(next);
			} else
			if (!next.isAlive() && next.getState() == 1) {
				layeringModels.replaceItem(node, next);
			}
		}

		// new edges whose source is the given node
		List addedEdges = delta.getEdges(1);
		// The whole added-edges list is scanned for every changed node and filtered by source
		// identity, so each added edge is replaced only under its own source.
		for (Iterator iterator = addedEdges.iterator(); iterator.hasNext();) {
			DependencyEdge edge = (DependencyEdge) iterator.next();

			if (edge.getSource() == node) {
				edge.clearViolation();
				layeringModels.replaceItem(node, edge);
			}
		}
	}

	private void processNodes(Iterator nodeIter) {
		while (nodeIter.hasNext()) {
			GraphNode node = (GraphNode) nodeIter.next();

			// Every node, alive or not, gets beforeProcess; edges are evaluated only for live
			// nodes and live edges, and each is cleared first.
			layeringModels.beforeProcess(node);

			if (node.isAlive()) {
				Iterator edgeIter = node.edgeIterator();
				while (edgeIter.hasNext()) {
					DependencyEdge next = (DependencyEdge) edgeIter.next();

					next.clearViolation();

					if (next.isAlive()) {
						layeringModels.process(next);
					}
				}
			}
		}
	}

	private class ViolationPriority extends CellVisitor {
		/**
		 * Every item gets weight 0; the cast requires items to be StatefulItem.
		 */
		@Override
		public int weightOf(Object item) {
			StatefulItem jsitem = (StatefulItem) item;

			return 0;
		}

		@Override
		public int dependencyWeight(LSRDependency dep) {
			// The cast requires every dependency passed in to be a DependencyEdge. A dependency
			// that is both violated and new gets 16777216, and any other gets 67108864, so new
			// violations carry the smaller weight.
			DependencyEdge edge = (DependencyEdge) dep;

			if (edge.isViolated() && edge.isNew()) {
				return 16777216;
			} else {
				return 67108864;
			}
		}
	}

	private class StateRestorer implements ElementHandler {
		/** The handler receiving the current element, or null. */
		private ElementHandler delegate = null;

		/**
		 * Checks the header of the state file and hands the settings and
		 * graph elements to their handlers.
		 */
		public void startElement(String name, Settings atts) throws Exception {
			// The root element only has its header checked and is not delegated; version, format
			// and vendor must match what writeState writes.
			if (stateElementName.equals(name)) {
				if (!atts.getAttribute("version").equals("1.0"))
					throw new PluginException("incompatible version in state file");
				if (!atts.getAttribute("format").equals("state"))
					throw new PluginException("not a state file");
				if (!atts.getAttribute("vendor").equals(Branding.getBrand().getVendor()))
					throw new PluginException("incompatible vendor in state file");
				return;
			}
			if (BuilderSettings.settingsTag.equals(name)) {
				// Settings must come before the graph element, because the graph builder is
				// configured from buildState, which restoreState set to null.
				buildState = new BuilderSettings(languagePack, atts);
				delegate = buildState;
			} else if (StateGraph.rootTag.equals(name)) {
				// Configured the same way reloadChanged configures a new graph, using the settings
				// just restored.
				dependencyGraph = new JarAwareBuilder(new IncludeFilter(buildState.getIncludes()), buildState.includeExternals);
				dependencyGraph.addDirectories(buildState.classPath);
				dependencyGraph.setExcludeFilter(new ExcludeFilter(buildState.getExcludes()));
				dependencyGraph.setClassPath(buildState.compilationPath);

				delegate = dependencyGraph;
			}
			// Nested elements are forwarded to the active delegate; any element that arrives with
			// no delegate set aborts the restore.
			if (delegate != null)
				delegate.startElement(name, atts);
			else
				throw new PluginException(name + ": no handler set for JBuilder state restore - " + "sequence of XML tags is not supported");
		}

		public void endElement(String name) throws Exception {
			// The delegate receives its own closing tag before it is cleared.
			if (delegate != null)
				delegate.endElement(name);
			if (BuilderSettings.settingsTag.equals(name)) {
				delegate = null;
			} else if (StateGraph.rootTag.equals(name)) {
				delegate = null;

				// now that model is restored, process triggered dependencies
				try {
					// Once the graph is complete, diagrams are taken from the depot and the whole
					// graph is processed, since a null delta selects the full pass; errors here
					// are swallowed.
					Element diagramsToElement = buildState.depot.getDiagramsAsElement();
					if (diagramsToElement != null) {
						layeringModels = new LSRuntime(diagramsToElement, true, false);
						layeringModels.setListener(new ViolationPriority());

						processGraphNodes(null);
					}
				} catch (Exception e) {
					// leave dep and proj models null
				}
			}
		}
	}

}

/*
 * Runs an incremental architecture check on a Java class graph and shows the results in lazily
 * created panels. A build request passes through shouldBuild and is compared with the stored
 * BuilderState. applyChanges then rebuilds the ClassGraph and the layering RuntimeModel, but only
 * for the exclusion, classpath, transform, compilation-path, snapshot or diagram settings that
 * changed. processRefresh asks the graph for a GraphDelta, and processGraph feeds either the
 * changed nodes or the whole graph to the layering model before notifying the listener. The state,
 * clazzGraph, layering and actions fields are shared by the build path, the XML save/restore path
 * and refreshGUIComponents, which reads violations, actions and offenders from them. The saved XML
 * holds the BuilderState before the class graph, and the restore handler depends on that order.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.assemblies.plugin.IBuilder;
import com.miretra.assemblies.plugin.IBuilderListener;
import com.miretra.assemblies.plugin.ISettingsPanel;
import com.miretra.assemblies.plugin.PluginException;
import com.miretra.assemblies.plugin.UserSettings;
import com.miretra.assemblies.seaview.java.ClassGraphBuilder;
import com.miretra.assemblies.seaview.java.JLanguagePack;
import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classfile.descriptor.depgraph.ClassDependency;
import com.miretra.classfile.descriptor.depgraph.ClassGraph;
import com.miretra.foundation.actions.ActionList;
import com.miretra.foundation.actions.ActionMap;
import com.miretra.foundation.graph.vol.GraphDelta;
import com.miretra.foundation.graph.vol.IRefreshMonitor;
import com.miretra.foundation.graph.vol.VolatileDependency;
import com.miretra.foundation.graph.vol.VolatileGraph;
import com.miretra.foundation.graph.vol.VolatileNode;
import com.miretra.foundation.layering.runtime.BitFlagPropagator;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.LayerResolver;
import com.miretra.foundation.layering.runtime.RuntimeModel;
import com.miretra.foundation.views.ItemTree;
import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotComponent;
import com.miretra.seaview.pages.collectors.OffenderCollector;
import com.miretra.util.StreamUtil;
import com.miretra.util.attributes.AttributeMap;
import com.miretra.util.pattern.PatternMatchSet;
import com.miretra.util.pattern.ReplacementChain;
import com.miretra.util.xml.XmlHandler;
import com.miretra.util.xml.XmlReader;
import com.miretra.util.xml.XmlWritable;
import com.miretra.util.xml.XmlWriter;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.view.ComponentFactory;
import com.miretra.widgets.layering.view.DependencyListPanel;
import com.miretra.widgets.layering.view.DiagramSelectorPanel;
import com.miretra.widgets.offenders.OffenderDataModel;
import com.miretra.widgets.offenders.OffenderPanel;
import com.miretra.widgets.offenders.OffenderTableModel;
import com.miretra.widgets.tables.ActionTableModel;
import com.miretra.widgets.tables.NavigableTable;
import com.miretra.widgets.tables.TablePanel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * <p>A {@link IBuilder} that uses the {@link UserSettings} parameters,
 * the current snapshot and the layering system to record architecture
 * violations. The class graph is refreshed incrementally and its changes
 * are fed to the layering system.</p>
 */
public class JavaBuilder extends ComponentFactory implements IBuilder, XmlWritable {

  /**
   * Name of the root element of the saved state XML. StateRestoreHandler accepts only this same
   * tag, so it depends on the brand prefix in effect when the class loads.
   */
  static String rootTag = Branding.getBrand().getAppFilePrefix() + "-builder";

  /**
   * Shared by every instance. It is passed to each BuilderState and to the offender collector.
   */
  static LanguagePack languagePack = new JLanguagePack();

  /**
   * Built from the configured diagrams. It is null when no diagrams are configured, and every
   * reader checks for that before using it.
   */
  private RuntimeModel layering = null;

  private ClassGraph clazzGraph = null;

  private IBuilderListener listener = null;

  private ActionMap actions = null;

  /**
   * Starts as an empty state so the first build has something to compare settings against.
   * restoreState and the restore handler replace it.
   */
  private BuilderState state =
      new BuilderState(languagePack);

  private ISettingsPanel settingsPanel = null;

  private JavaLayeringView layeringPane = null;

  private ViolationsPanel violationsPanel = null;

  private SeverityViolationTable severityPanel = null;

  private TablePanel actionsPanel = null;

  private OffenderPanel offendersPanel = null;

  /**
   * Instantiate a JBuilder with a {@link IBuilderListener}.
   *
   * @param listener
   */
  public JavaBuilder(IBuilderListener listener) throws PluginException {

    // A null listener is rejected here so that processGraph can notify it without checking.
    if (listener == null)
      throw new PluginException("builder broker cannot be null");

    this.listener = listener;
  }

  /**
   * Return the user interface for editing this builder's parameters.
   * @return
   */
  public ISettingsPanel getSettingsPanel() {
    if (settingsPanel == null)
      settingsPanel = new JavaSettingsPanel();
    return settingsPanel;
  }

  @Override
  protected DiagramSelectorPanel createDiagramsPanel() {
    // If no layering model exists yet, the view gets a fresh empty RuntimeModel.
    // refreshGUIComponents later installs the real model with setLayeringSystem.
    if (layeringPane == null)
      layeringPane =
          new JavaLayeringView(layering != null ? layering : new RuntimeModel(
              '.'));
    return layeringPane;
  }

  @Override
  protected DependencyListPanel createViolationsPanel() {
    // Created only once. Both registrations below go to the same cached view, because
    // createDiagramsPanel returns layeringPane after its first call.
    if (violationsPanel == null) {
      violationsPanel = new ViolationsPanel();

      // register the violation panel as a selection listener
      // for the diagram panel:
      createDiagramsPanel().addStateListener(violationsPanel);

      createDiagramsPanel()
          .addModelListener((ILWModelListener) violationsPanel);

      // Seeded with the current violations and the diagram's current selection, so the panel is
      // filled before any listener event arrives.
      violationsPanel.updateItems(collectViolations(),
          layeringPane != null ? layeringPane.getSelectedItems() : null);
    }

    return violationsPanel;
  }

  @Override
  protected DependencyListPanel createProblemsPanel() {
    if (severityPanel == null) {
      // The severity labels come from the current settings. refreshGUIComponents reloads them
      // after each build.
      severityPanel = new SeverityViolationTable(state.settings);
      severityPanel.setItems(collectViolations());
    }

    return severityPanel;
  }

  /**
   * Concatenates the violations of every model in the layering system, casting each model to
   * LayerResolver. With no layering the result is empty. For example, models holding 3 and 1
   * violations give a list of 4.
   */
  private List collectViolations() {
    ArrayList violations = new ArrayList();

    for (int f = 0; layering != null && f < layering.getModelCount(); f++)
      violations.addAll(((LayerResolver) layering.getModel(f)).getViolations());

    return violations;
  }

  @Override
  protected OffenderPanel createOffendersPanel() {
    if (offendersPanel == null) {
      OffenderDataModel dataModel = new OffenderDataModel(true);
      OffenderTableModel tableModel = new OffenderTableModel(dataModel);
      offendersPanel = new OffenderPanel(tableModel);
    }

    return offendersPanel;
  }

  @Override
  protected TablePanel createActionsPanel() {
    if (actionsPanel == null) {
      ActionTableModel tableModel = new ActionTableModel(true, true, false);
      NavigableTable jTable = new NavigableTable(tableModel, false);

      actionsPanel = new TablePanel(jTable);
    }

    return actionsPanel;
  }

  /**
   * Pushes the current results into whichever panels have been created; panels never created are
   * skipped. When newSystem is set, newLayering together with a non-null layering installs the new
   * model in the diagram view. Otherwise the view only re-enables all of its items.
   */
  public void refreshGUIComponents(boolean newSystem, boolean newLayering) {

    if (newSystem) {
      if (layeringPane != null) {
        if (newLayering && layering != null) {
          layeringPane.setLayeringSystem(layering);
        } else {
          layeringPane.setEnabledForAll(true);
        }
      }
    }

    // Computed once and shared by both violation panels.
    List violations = collectViolations();

    if (severityPanel != null) {
      severityPanel.loadSeverities(state.settings);
      severityPanel.setItems(violations);
    }

    if (violationsPanel != null) {
      violationsPanel.updateItems(violations, layeringPane != null ? layeringPane
          .getSelectedItems() : null);
    }

    if (actionsPanel != null) {
      try {
        // A missing action map and an empty action list both show the "none published" message.
        // Any exception while reading the actions shows a different message instead of
        // propagating.
        if (actions != null && actions.hasActions()) {
          ActionList qs = actions.getActionList();
          if (qs.getActions().size() > 0)
            actionsPanel.getTableModel().setRows(qs
                .toRows(true));
          else
            actionsPanel.getTableModel().setMessage("No actions published");
        } else {
          actionsPanel.getTableModel().setMessage("No actions published");
        }
      } catch (Exception ex) {
        actionsPanel.getTableModel().setMessage("No actions to display");
      }
    }

    if (offendersPanel != null)
      try {
        // A fresh tree whose root receives the collected offenders on every refresh.
        ItemTree iTree = new ItemTree(null, null);

        // A FileNotFoundException from this lookup or from reading the content is reported as a
        // snapshot without an offenders file. Any other failure, including a null state or
        // snapshot, falls to the generic message.
        SnapshotComponent sgce =
            state.snapshot.getComponent("xs-offenders.hsx");

        List offenders =
            new OffenderCollector().collect(
                sgce.getContent(), languagePack, iTree.root);

        if (offenders.size() == 0) {
          offendersPanel.getTableModel().setMessage("No offenders published");
        } else {
          offendersPanel.getTableModel().setRows(offenders);
        }
      } catch (FileNotFoundException ex1) {
        offendersPanel.getTableModel().setMessage(
            "No offenders file associated with selected snapshot");
      } catch (Exception ex1) {
        offendersPanel.getTableModel().setMessage("Offenders file cound not be loaded");
      }
  }

  /**
   * Discards the current state, stops the graph from watching and clears the layering before
   * reading, so nothing from the earlier session survives a failed restore. A missing state file
   * returns early, but the finally block still calls loadFromSettings, which rebuilds the state
   * from the user settings when the file supplied none.
   */
  public void restoreState(String stateDirectory) throws Exception {
    state = null;

    if (clazzGraph != null) {
      clazzGraph.stopWatching();
    }

    clazzGraph = null;

    if (layering != null) {
      layering.clear();
    }

    layering = null;

    HeadwayLogger.info(" Restoring "
        + Branding.getBrand().getAbbrevName() + " state from " + stateDirectory);

    InputStream in = null;

    try {
      File stateFile = new File(stateDirectory, BUILDER_STATE_FILENAME);
      if (!stateFile.exists())
        return;

      if (stateFile.isDirectory())
        throw new PluginException("cannot restore state from directory");

      // Parse failures are logged rather than thrown, including the handler's version, format and
      // vendor rejections.
      long then = System.currentTimeMillis();

      // While parsing, the handler assigns state, clazzGraph and layering as it meets their
      // elements.
      XmlReader.parse(stateFile.getAbsolutePath(),
          new StateRestoreHandler());

      HeadwayLogger.info(" State loaded in " + (System.currentTimeMillis() - then)
          + "ms");

    } catch (Exception ex) {
      HeadwayLogger.logStackTrace(ex);
    } finally {

      if (in != null)
        StreamUtil.close(in);

      // Runs on every exit path, including the early return for a missing file.
      loadFromSettings(stateDirectory);
    }
  }

  /**
   * Restores the builder state from the user settings when no state
   * file was loaded, and loads the published actions.
   * @param stateDirectory
   */
  public void loadFromSettings(String stateDirectory) {

    // State is null here only when restoreState cleared it and the state file created none.
    if (state == null) {
      HeadwayLogger.info(" No " + Branding.getBrand().getAbbrevName()
          + " state file - restoring from " + UserSettings.USER_SETTINGS_FILENAME);

      try {
        state = new BuilderState(languagePack);

        // Any failure from here on is swallowed. State then keeps whatever loadSettings set before
        // the failure, and layering stays null.
        UserSettings settings = new UserSettings();
        state.loadSettings(settings.restore(stateDirectory));

        //  instantiate the layering system
        Element layeringModel = state.configuration.getDiagramsAsElement();

        if (layeringModel != null) {
          layering = new RuntimeModel(layeringModel, true, false);
          layering.setFlagPropagator(new DependencyPriorityMapper());
        }

      } catch (Exception ex2) {
        // ignored
      }

    }

    // Actions are reloaded here whether the state came from the file or from the settings. A
    // failing action map keeps the previous actions.
    if (state != null && state.configuration != null) {
      try {
        Element aes = state.configuration.getActionsAsElement();
        if (aes != null) {
          actions = new ActionMap(aes);
        }
      } catch (Exception ex) {
        // ignored
      }
    }

  }

  /**
   * Parent directories are created first. The stream is closed in finally, and write errors
   * propagate to the caller.
   */
  public void saveState(String stateDirectory) throws Exception {
    HeadwayLogger.info(" Saving "
        + Branding.getBrand().getAbbrevName() + " state to " + stateDirectory);

    File stateFile = new File(stateDirectory, BUILDER_STATE_FILENAME);

    stateFile.getParentFile().mkdirs();

    BufferedOutputStream out = null;

    try {
      out = new BufferedOutputStream(new FileOutputStream(stateFile));

      long then = System.currentTimeMillis();

      writeState(new XmlWriter(out));

      HeadwayLogger.info(" State saved in " + (System.currentTimeMillis() - then)
          + "ms");

    } finally {
      StreamUtil.close(out);
    }
  }

  /**
   * @param writer
   */
  public void writeState(XmlWriter writer) {
    // The restore handler checks version, format and vendor against these exact values. Changing
    // any of them makes files written earlier unreadable, while generated-at is never checked.
    writer.startElement(rootTag);
    writer.writeAttribute("version", "1.0");
    writer.writeAttribute("format", "state");
    writer.writeAttribute("vendor", Branding.getBrand().getVendor());
    writer.writeAttribute("generated-at", new Date());

    // The BuilderState is written before the class graph. Restoring the graph element reads the
    // state's exclude patterns, transforms and compilation paths, so this order must be kept.
    if (state != null)
      state.writeState(writer);

    if (clazzGraph != null)
      clazzGraph.writeState(writer);

    writer.endElement(rootTag);
  }

  public boolean isLayeringConfigured() {
    return layering != null;
  }

  public int getNumLayeringModels() {
    return (layering != null ? layering.getModelCount() : 0);
  }

  public List getViolations() {
    // Returns a new empty list when no layering is configured, so callers never get null.
    return layering != null ? layering.getViolations() : new ArrayList();
  }

  /**
   * The entry point for each build request. Exclusions are applied to the path first, then
   * shouldBuild filters the request. Changes are applied, the snapshot's name map is loaded, and
   * the graph delta is processed. Any exception is logged and not rethrown.
   */
  public void build(UserSettings settings,
                    String path,
                    String jars,
                    boolean manual,
                    IRefreshMonitor rm) {

    try {
      path = settings.processExcludes(path);

      if (!shouldBuild(settings, path, jars, manual, rm))
        return;

      // A changed context or a dirty state reloads all settings and sets changed, which forces
      // every stage of applyChanges to rerun. Otherwise only the new settings object is kept,
      // changed is cleared and the baseline is updated, so only the stages whose own checks report
      // a difference run.
      boolean isNew = state.hasContextChanged(settings);

      if (isNew || state.isDirty()) {
        state.loadSettings(settings);
        state.changed = true;
      } else {
        state.settings = settings;
        state.changed = false;
        state.updateBaseline();
      }

      applyChanges(isNew, path, jars);

      // Runs after applyChanges so it reads the snapshot selected by the new settings.
      loadNameMap(state.snapshot);

      processRefresh(rm);
    } catch (Exception ex) {
      HeadwayLogger.logStackTrace(ex);
    }
  }

  /**
   * Replaces the global ClassName.NAME_MAP with the snapshot's name map. The map is cleared only
   * after the stream opens, so when the component is missing the previous map stays in place and
   * the failure is only logged.
   */
  private void loadNameMap(Snapshot snap) {
    try {
      InputStream namemapIS =
          snap.getComponent("namemap.txt").openStream(false);
      ClassName.NAME_MAP.clear();
      ClassName.NAME_MAP.load(
          null, namemapIS, true);
    } catch (FileNotFoundException ex) {
      HeadwayLogger.info("No name-map in snapshot " +
          state.snapshot.getDisplayName());

    } catch (IOException ex2) {
      HeadwayLogger.info("Could not load snapshot at this point. Required to load namemap.");
    }
  }

  /**
   * @param settings
   * @param path
   * @param jars
   * @param manual
   * @param rm
   */
  private boolean shouldBuild(UserSettings settings,
                              String path,
                              String jars,
                              boolean manual,
                              IRefreshMonitor rm) {

    // only proceed if we have sensible settings
    if (settings == null || path == null) {
      return false;
    }

    // if builder is disabled, just ignore
    if (!settings.isEnabled()) {
      return false;
    }

    // if the mode is on-demand and this was not a manual build,
    // just ignore. When the mode is on-demand, we rely on user
    // initiated builds. User initiated builds set manual to true
    if (settings.isOnDemand() && !manual) {
      return false;
    }

    // For example, enabled on-demand settings pass only when manual is true; the same settings
    // with manual false stop at the check above.
    return true;
  }

  /**
   * Updates the class graph and the layering model for the changed
   * parameters.
   * @param snapOrProjOrRepoChanged
   * @param cps
   * @param cplibs
   * @throws Exception
   */
  private void applyChanges(boolean snapOrProjOrRepoChanged,
                            String cps,
                            String cplibs) throws Exception {

    // Each stage that rebuilds something sets state.changed, and that cascades to the later
    // stages. A new ClassGraph forces transforms, compilation paths and the layering model to be
    // reapplied. If only the diagrams changed and state.changed is false, the existing graph is
    // kept and only the layering model is recreated.
    HeadwayLogger.info("\n" + "=========================================\n" + "JBuilder directions"
        + " ...\n" + "=========================================\n" + "snapOrProjOrRepoChanged="
        + snapOrProjOrRepoChanged);

    // indication of a classpath change
    boolean classPathChanged = state.classPathChanged(cps);
    HeadwayLogger.info("classPathChanged=" + classPathChanged);

    boolean compilationPathsChanged = state.compilationPathsChanged(cps, cplibs);
    HeadwayLogger.info("compilationPathChanged=" + compilationPathsChanged);

    // These stay false when the settings are clean and unchanged, which skips the rule comparisons
    // entirely.
    boolean excludesChanged = false;
    boolean renamesChanged = false;
    boolean diagramsChanged = false;

    // do not calculate the next steps unless there is a change to
    // the user settings
    if (state.isDirty() || state.changed) {

      // indication of a change in the exclude rules
      excludesChanged = state.excludesChanged();
      HeadwayLogger.info("excludesChanged=" + excludesChanged);

      // indication of a change in the transform rules
      renamesChanged = state.transformsChanged();
      HeadwayLogger.info("transformsChanged=" + renamesChanged);

      diagramsChanged = state.diagramsChanged();
      HeadwayLogger.info("diagramsChanged=" + diagramsChanged);
    }

    HeadwayLogger.info("=========================================");

    // in the following sequence of steps, note that in
    // addition to the parameter change indicators, we also
    // check if the relevant objects have been created.
    if (clazzGraph == null || excludesChanged || classPathChanged) {
      // Exclude patterns and graph settings are fixed when the graph is constructed, so an exclude
      // or classpath change needs a new graph.
      clazzGraph = new ClassGraph(new PatternMatchSet(
          state.getExcludePatterns()), state.graphSettings);
      clazzGraph.setGraphOptions(state.graphOptions);
      // if a new graph needs to be created, we must reapply
      // transformations over it.
      state.changed = true;
    }

    if (clazzGraph == null) {
      throw new PluginException("could not restore/load clazzgraph");
    }

    // apply the transforms if the rules have changed or the
    // graph has changed.
    if (renamesChanged || state.changed) {
      clazzGraph.setTransforms(new ReplacementChain(
          state.getTransformRules()));
      state.changed = true;
    }

    if (compilationPathsChanged || state.changed) {
      clazzGraph.setCompilationPaths(state.compilationPaths);
      state.changed = true;
    }

    // The graph is reset and rebuilt from the snapshot's base component when it has no content or
    // the snapshot, project or repository changed. The ClassGraphBuilder constructor does the
    // work, and the builder instance itself is not kept.
    if (clazzGraph.getGraph() == null ||
        snapOrProjOrRepoChanged) {
      clazzGraph.reset();

      // build the class graph from the snapshot's base component
      SnapshotComponent snapComponent =
          state.snapshot.getXBaseComponent(true);

      new ClassGraphBuilder(
          clazzGraph, snapComponent.getContent());

      // if a new graph is created we need to reapply
      // transformations over it.
      state.changed = true;
    }

    // when either the diagrams are updated or a new graph
    // has been built we need to recreate the layering system model
    if (layering == null || diagramsChanged || state.changed) {

      // When no diagrams are configured, layering becomes null. processGraph then returns early
      // and the panels show no violations.
      Element diagrams = state.configuration.getDiagramsAsElement();

      if (diagrams != null) {
        layering = new RuntimeModel(diagrams, true, false);
        layering.setFlagPropagator(new DependencyPriorityMapper());
      } else {
        layering = null;
      }

      // if a new layering model is created it must be regenerated
      // downstream
      state.changed = true;
    }

    // Actions are refreshed on every applied build. An exception while reading them keeps the
    // previous map.
    if (state != null && state.configuration != null) {
      try {
        Element actionmap = state.configuration.getActionsAsElement();
        if (actionmap != null)
          actions = new ActionMap(actionmap);
      } catch (Exception ex) {
        //ignore here
      }
    }

  }

  /**
   * @param rm
   */
  private void processRefresh(IRefreshMonitor rm) {
    // When the delta is null, processGraph is not reached, so the listener is not notified for a
    // refresh with no changes.
    GraphDelta graph = clazzGraph.refresh(rm);
    if (graph == null) {
      // there was no change to the model: stop watching and
      // clear out the layering system so that it can be
      // brought up to date by rebuild
      clazzGraph.stopWatching();

      if (layering != null)
        layering.clear();

      return;
    }

    processGraph(graph);
  }

  /**
   * With a delta and an unchanged state, only the changed nodes are processed by level. Included
   * level 2 nodes have their dependencies reprocessed, while excluded level 2 nodes and all level
   * 1 nodes only get beforeProcess. Level 0 nodes go through processNodes. A null delta, as passed
   * after a restore, or a changed state processes the whole graph. The listener is notified in
   * finally, even after the early return for a missing layering model.
   */
  private void processGraph(GraphDelta graph) {

    try {
      // if layering hasn't been initialized, don't bother
      // processing dependencies
      if (layering == null || layering.getModelCount() == 0) {
        return;
      }

      if (clazzGraph.getJob() != null) {
        clazzGraph.getJob().begin();
      }

      if (graph != null && !state.changed) {

        HeadwayLogger.info("\n" + graph.getSummary());

        // process level 2 nodes
        List l = graph.getNodes(2);
        for (VolatileNode n : (List<VolatileNode>) l) {
          if (n.isIncluded()) {
            processNode(graph, n);
          } else {
            layering.beforeProcess(n);
          }
        }

        // process level 1 nodes
        l = graph.getNodes(1);
        for (VolatileNode n : (List<VolatileNode>) l)
          layering.beforeProcess(n);

        // process level 0 nodes and their dependencies
        processNodes(graph.getNodes(0).iterator());

      } else {
        // no change set available, so process the whole graph
        processNodes(clazzGraph.getNodes());
      }

      // Called once after all nodes have been fed, so the layering model can finish its pass.
      layering.afterProcess();
    } catch (Exception ex) {
      HeadwayLogger.logStackTrace(ex);
    } finally {
      if (clazzGraph.getJob() != null) {
        clazzGraph.getJob().end();
      }

      // notify any listeners that the runtime model
      // has been refreshed
      listener.runtimeRefreshed(this, state.changed);
    }
  }

  /**
   * @param graph
   * @param node
   */
  private void processNode(GraphDelta graph, VolatileNode node) {

    // Each dependency is updated before its inclusion and level are read. Included level 0
    // dependencies are processed directly, and excluded level 1 dependencies are processed as
    // inherited from their containers.
    Iterator i = node.dependencyIterator();
    while (i.hasNext()) {
      ClassDependency dependency =
          (ClassDependency) i.next();
      dependency.update();

      if (dependency.isIncluded()
          && dependency.getLevel() == 0) {
        layering.process(dependency);
      } else
        // inherited dependencies from containers
        if (!dependency.isIncluded()
            && dependency.getLevel() == 1) {
          layering.processInherited(node, dependency);
        }

    }
    // level 1 dependencies of the change set whose source is this node
    List l = graph.getDependencies(1);
    for (ClassDependency dependency : (List<ClassDependency>) l) {
      dependency.update();

      // Source is compared by identity, so only delta dependencies that start at this exact node
      // are handled.
      if (dependency.getSource() == node) {
        layering.processInherited(
            node,
            dependency);
      }
    }
  }

  /**
   * @param nodeIterator
   */
  private void processNodes(Iterator nodeIterator) {
    // Every node gets beforeProcess, even excluded ones. Only included nodes have their included
    // dependencies processed.
    while (nodeIterator.hasNext()) {
      VolatileNode target =
          (VolatileNode) nodeIterator.next();
      layering.beforeProcess(target);

      if (target.isIncluded()) {
        // process all included dependencies of the node
        Iterator i = target.dependencyIterator();
        while (i.hasNext()) {
          ClassDependency dependency =
              (ClassDependency) i.next();
          dependency.update();
          if (dependency.isIncluded()) {
            layering.process(dependency);
          }
        }
      }
    }

  }

  /**
   * Routes XML parse events during a restore. The root element is validated and consumed, the
   * BuilderState element creates the state and handles its own content, and the graph element
   * builds a ClassGraph from that state and handles its own content. Any element met while no
   * handler is active throws, so the state element must come before the graph element.
   */
  private class StateRestoreHandler implements XmlHandler {

    private XmlHandler handler = null;

    public void startElement(String tag, AttributeMap atts) throws Exception {
      if (rootTag.equals(tag)) {

        if (!atts.getValue("version").equals("1.0")) {
          throw new PluginException(
              "incompatible version in state file");
        }

        if (!atts.getValue("format").equals("state")) {
          throw new PluginException("not a state file");
        }

        if (!atts.getValue("vendor").equals(Branding.getBrand().getVendor())) {
          throw new PluginException(
              "incompatible vendor in state file");
        }

        // The root element is consumed here and not forwarded to any handler.
        return;

      } else if (BuilderState.TAG.equals(tag)) {
        state = new BuilderState(languagePack,
            atts);

        handler = state;

      } else if (VolatileGraph.TAG.equals(tag)) {
        // This needs the state restored earlier in the file, because the snapshot, patterns,
        // options, transforms and paths all come from it.
        loadNameMap(state.snapshot);

        clazzGraph = new ClassGraph(new PatternMatchSet(
            state.getExcludePatterns()), state.graphSettings);

        clazzGraph.setGraphOptions(state.graphOptions);

        clazzGraph.setTransforms(new ReplacementChain(
            state.getTransformRules()));

        clazzGraph.setCompilationPaths(state.compilationPaths);

        handler = clazzGraph;
      }

      // Nested elements inside the state or graph element reach here with the handler already set
      // and are forwarded to it.
      if (handler != null) {
        handler.startElement(tag, atts);
      } else {
        throw new PluginException(
            tag + ": no handler set for JBuilder state restore - " +
            "sequence of XML tags is not supported");
      }
    }

    public void endElement(String tag) throws Exception {
      if (handler != null) {
        handler.endElement(tag);
      }

      // When the state element ends, the layering model is built from the restored diagrams.
      // Failures leave layering as it was.
      if (BuilderState.TAG.equals(tag)) {
        handler = null;

        try {

          // instantiate the layering system
          Element layeringModel = state.configuration.getDiagramsAsElement();

          if (layeringModel != null) {
            layering = new RuntimeModel(layeringModel, true, false);
            layering.setFlagPropagator(new DependencyPriorityMapper());
          }
        } catch (Exception ex2) {
          // ignored
        }

      } else if (VolatileGraph.TAG.equals(tag)) {
        handler = null;

        try {
          // instantiate the layering system
          Element layeringModel = state.configuration.getDiagramsAsElement();

          if (layeringModel != null) {
            layering = new RuntimeModel(layeringModel, true, false);
            layering.setFlagPropagator(new DependencyPriorityMapper());
            // Passing null makes processGraph run over the whole restored graph and then notify
            // the listener.
            processGraph(null);
          }
        } catch (Exception ex2) {
          //ignore here
        }
      }
    }
  }

  /**
   * A {@link BitFlagPropagator} that gives new violating dependencies
   * their own flag.
   */
  private class DependencyPriorityMapper extends
      BitFlagPropagator {
    /**
     * Returns 0 for every object, whatever its type.
     */
    @Override
    public int computeFlag(Object obj) {
      if (!(obj instanceof VolatileDependency))
        return 0;
      VolatileDependency dependency =
          (VolatileDependency) obj;
      return 0;
    }

    @Override
    public int computeDependencyFlag(LSRDependency obj) {
      // A dependency that is not a ClassDependency fails this cast. For example, a violation that
      // is not new, or any non-violation, gets the second flag rather than the first.
      ClassDependency dependency =
          (ClassDependency) obj;

      if (dependency.isViolation() &&
          dependency.isNew()) {
        // 1 << 24
        return 16777216;
      } else {
        // 1 << 26
        return 67108864;
      }

    }
  }

}

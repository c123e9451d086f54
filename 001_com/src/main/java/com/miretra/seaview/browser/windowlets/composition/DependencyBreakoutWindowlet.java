/*
 * Abstract windowlet that shows one dependency relationship as two element trees or a table inside
 * a loading panel. onNavigate takes a RelationBuilder from the request or from the subclass's
 * resolveModel and queues a BreakoutLoadTask. The windowlet is also the ThreadMonitor, so onFinish
 * and onError pass the result, or null, to a HierarchyStatusThread, which sets the view and title
 * on the Swing event thread. Flattening, tree/list mode and popup export actions are wired up in
 * the constructor. save and restore keep the view mask and flatten state for each frame.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ChildCollection;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.NavigationFlags;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewRecordList;
import com.miretra.seaview.browser.common.edgetrees.CompositePanel;
import com.miretra.seaview.browser.common.edgetrees.ElementTreesPanel;
import com.miretra.seaview.browser.common.breakout.TableExportListener;
import com.miretra.seaview.browser.common.xsexclude.ExcludeFromProjectMenuAction;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.foundation.cluster.RelationBuilder;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.util.StreamUtils;
import com.miretra.util.properties.Options;
import com.miretra.util.properties.Optionable;
import com.miretra.util.thread.CancellableThread;
import com.miretra.util.thread.TaskQueue;
import com.miretra.util.thread.ThreadMonitor;
import com.miretra.widgets.FlatToggleButton;
import com.miretra.widgets.RecursiveListenerRegistrar;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.actions.ToggleAction;
import com.miretra.widgets.carousel.ExclusiveRadioPair;
import com.miretra.widgets.carousel.LoadingPanel;
import com.miretra.widgets.export.CopyPopupMenuProvider;

import java.awt.Component;
import java.util.List;

import javax.swing.Box;

import org.jdom2.Element;

/**
 * Base class for the clickable dependency breakout windowlets.
 */
public abstract class DependencyBreakoutWindowlet extends Windowlet implements ThreadMonitor,
		Optionable {

	/**
	 * Holds the trees and the table; HierarchyStatusThread sets its relationship and
	 * ViewModeToggle sets its display mode.
	 */
	final CompositePanel panel;

	public final ElementTreesPanel trees;

	/**
	 * Wraps the panel and is what getComponent returns; its label is shown whenever no
	 * relationship is loaded.
	 */
	final LoadingPanel loadingPanel;

	/**
	 * Its selected mask is the value persisted as "view" by save and restore.
	 */
	private final ExclusiveRadioPair viewToggle;

	/**
	 * the module filter applied to the trees when they are flattened
	 */
	final NodeFilter moduleScope;

	/**
	 * Sidebar button whose handler is flattenAction; ViewModeToggle disables it while the selected
	 * mask is 2.
	 */
	final CommandAction flattenButton;

	final ToggleAction flattenAction;

	/**
	 * Filled from getDefaultTitle during construction, and shown as the loading message by
	 * onSelect.
	 */
	private String defaultTitle = null;

	/**
	 * Runs the BreakoutLoadTasks submitted by startBuild.
	 */
	private final TaskQueue taskQueue = new TaskQueue();

	/**
	 * Constructs the DependencyBreakoutWindowlet
	 * 
	 * @param regionalController
	 *            the browser
	 * @param preferences
	 *            the preferences element
	 */
	public DependencyBreakoutWindowlet(RegionalController regionalController, Element preferences) {

		super(regionalController, preferences, true);

		panel = new CompositePanel(browser);
		trees = panel.getTreesPanel();

		//handle changes to selection
		RecursiveListenerRegistrar selectionHandler = new BreakoutSelectionHandler(this);
		// One handler is registered on both end trees and on the table, so a selection in any of
		// them is handled in the same way.
		selectionHandler.register(trees.getTree((byte) 0));
		selectionHandler.register(trees.getTree((byte) 1));
		selectionHandler.register(panel.getTablePanel().getTable());

		// isTreeDefault and getDefaultTitle are abstract methods called from this constructor, so
		// subclasses must answer them without relying on their own fields, which are not yet
		// initialised at this point.
		loadingPanel = new LoadingPanel(isTreeDefault());
		loadingPanel.add(panel.getComponent());

		defaultTitle = getDefaultTitle();

		FlatToggleButton treeViewButton = createToggleButton("tree.gif", "Show trees");
		FlatToggleButton tableViewButton = createToggleButton("list.gif", "Show list");

		viewToggle = new ViewModeToggle(this, treeViewButton, tableViewButton);

		// Module filter that FlattenToggleAction applies to the trees while flatten is selected.
		moduleScope = browser.getSettings().getLanguagePack().getViewFactory().createFilter("module");

		// Probes for a language-specific icon under images/<language>/flatten.png by opening and
		// closing its resource stream; any exception falls back to the generic flatten.gif.
		String flattenIcon = browser.getSettings().getLanguagePack().getLanguageName() + "/flatten.png";
		try {
			StreamUtils.closeQuietly(browser.getApplication().getResourceStream("images/" + flattenIcon));
		} catch (Exception e) {
			flattenIcon = "flatten.gif";
		}

		flattenButton = browser.getApplication().getActionFactory().createAction("Flatten", flattenIcon,
				"Flatten trees");
		// The toggle action filters the trees and redisplays the current relationship whenever the
		// button is toggled.
		flattenAction = new FlattenToggleAction(this);
		flattenButton.setHandler(flattenAction);

		sideBar.add(treeViewButton);
		sideBar.add(tableViewButton);

		sideBar.add(Box.createHorizontalStrut(5));
		sideBar.add(browser.getApplication().getMenuFactory().createIconButton(flattenButton));

		//start with an empty breakout
		onChange(null);

		// TreeClickListener resolves a clicked tree node or table cell to a HiNode before asking
		// this windowlet to load it.
		panel.addMouseListener(new TreeClickListener(this));

		//EXPORT ACTIONS
		providers.addContributor(new CopyPopupMenuProvider());

		// Popup providers are installed on the table and on both end trees so that each of them
		// offers the copy and exclude items.
		providers.installOnTable(panel.getTablePanel().getTable());

		// the two element trees
		providers.installOnTree(panel.getTreesPanel().getTree((byte) 0));
		providers.installOnTree(panel.getTreesPanel().getTree((byte) 1));

		providers.addContributor(new ExcludeFromProjectMenuAction(regionalController, this));

		//		attach the export providers to the relationship table
		new TableExportListener(trees, providers).install(panel.getTablePanel().getComponent());

	}

	/**
	 * Builds a sidebar toggle button from a named icon in the application's icon factory and sets
	 * its tooltip.
	 */
	private FlatToggleButton createToggleButton(String iconName, String toolTipText) {
		FlatToggleButton treeViewButton;

		treeViewButton = new FlatToggleButton(
				browser.getApplication().getIconFactory().getIconDef(iconName).getImageIcon());

		treeViewButton.setToolTipText(toolTipText);
		return treeViewButton;
	}

	protected abstract String getDefaultTitle();

	protected abstract boolean isTreeDefault();

	protected abstract boolean isFlattenDefault();

	/**
	 * Used by onNavigate when the request's supplemental object is not already a RelationBuilder;
	 * returning null or an empty builder skips the background build.
	 */
	protected abstract RelationBuilder resolveModel(GraphRequest request);

	@Override
	public Component getComponent() {
		return loadingPanel;
	}

	@Override
	public String getTitle() {
		return "Dependency breakout";
	}

	/**
	 * Shows the default title in the loading panel
	 */
	@Override
	protected void onSelect(HierarchyModel model) {
		// The model argument is ignored; only the loading message changes.
		loadingPanel.setMessage(defaultTitle);
	}

	/**
	 * Resets the breakout
	 */
	@Override
	protected void onHide(HierarchyModel model) {
		// Hiding resets the breakout in exactly the same way as a change of model.
		onChange(model);
	}

	@Override
	protected void onChange(HierarchyModel model) {
		// Clears the relationship, title, loading message and trees; the model is not used, which
		// is why the constructor can pass null.
		panel.setHiView(null);

		updateTitle(getTitle());

		loadingPanel.setMessage("");
		panel.getTreesPanel().clear();
	}

	@Override
	protected void repaintItem(HierarchyModel model, NavigationFlags flags) {
		// Supplemental navigation reloads the trees, while other navigation only refreshes them; a
		// failure while updating the table UI is logged and then ignored.
		if (flags.isSupplemental())
			panel.getTreesPanel().reload();
		else
			panel.getTreesPanel().refresh();

		//refresh the table
		try {
			panel.getTablePanel().getTable().updateUI();
		} catch (Exception e) {
			HeadwayLogger.info("UI update failed in Dependency breakout.");
		}

	}

	@Override
	public void onNavigate(GraphRequest selection) {

		RelationBuilder model;

		// A RelationBuilder carried in the request is used directly; otherwise the subclass
		// resolves one.
		if (selection.getSupplemental() instanceof RelationBuilder)
			model = (RelationBuilder) selection.getSupplemental();
		else
			model = resolveModel(selection);

		// A non-empty builder is built in the background; otherwise the view is shown at once,
		// using the supplemental object if it is a Relationship, or null, which shows the empty
		// state.
		if ((model != null) && (!model.isEmpty()))
			startBuild(model);
		else {
			Relationship rHiView = null;
			if (selection.getSupplemental() instanceof Relationship)
				rHiView = (Relationship) selection.getSupplemental();

			new HierarchyStatusThread(this, rHiView);
		}

	}

	/**
	 * Returns the selected rows of the table if there are any.
	 */
	@Override
	public ViewRecordList getViewModel() {
		// Selected table rows take priority; when the selection is null or empty, every row of the
		// table is returned instead.
		List selectedRows = panel.getTablePanel().getSelectedRelations();
		if ((selectedRows != null) && (!selectedRows.isEmpty())) {

			ChildCollection result = new ChildCollection();
			result.addAll(selectedRows);

			return result;
		} else
			return new ChildCollection(panel.getTablePanel().getRows());
	}

	/**
	 * Completion is reported back to this windowlet through onFinish or onError.
	 */
	protected void startBuild(RelationBuilder builder) {
		BreakoutLoadTask ls = new BreakoutLoadTask(this, builder);
		taskQueue.submit(ls);
	}

	@Override
	public void onStart(CancellableThread task) {
	}

	@Override
	public void onFinish(CancellableThread task) {
		// The cast relies on every task reporting here being a BreakoutLoadTask, as startBuild
		// submits.
		BreakoutLoadTask bTask = (BreakoutLoadTask) task;

		new HierarchyStatusThread(this, bTask.hierarchy);
	}

	@Override
	public void onError(CancellableThread task, Throwable error) {
		// A failed build is logged and the view falls back to the empty state.
		HeadwayLogger.logStackTrace(error);
		new HierarchyStatusThread(this, null);
	}

	@Override
	public void onMessage(CancellableThread task, String message) {
	}

	@Override
	public void onCancel(CancellableThread task) {
	}

	/**
	 * Names one end of a relationship: its explicit label if set, "<any>" when there are no nodes,
	 * the path name of a single node, and otherwise, for example, "Group (of 3)" for three nodes.
	 */
	String endLabel(Relationship hierarchy, byte end) {
		if (hierarchy.getEndLabel(end) != null)
			return hierarchy.getEndLabel(end);

		HiNode[] nodes = hierarchy.getEnds(end);

		if (nodes == null || nodes.length == 0)
			return "<any>";

		if (nodes.length == 1)
			return nodes[0].getPathName(false);

		return "Group (of " + nodes.length + ")";
	}

	/**
	 * @see Optionable#save(Options)
	 */
	@Override
	public void save(Options opts) {

		// Stored under optionsKey, so each frame keeps its own view mask and flatten state.
		Options myOpts = opts.getOptions(optionsKey());

		myOpts.setInt("view", viewToggle.getSelectedMask());
		myOpts.setBoolean("flatten", flattenAction.isSelected());
	}

	/**
	 * @see Optionable#restore(Options)
	 */
	@Override
	public void restore(Options opts) {

		Options myOpts = opts.getOptions(optionsKey());

		// With nothing saved, the view mask defaults to 3, which ViewModeToggle maps to panel mode
		// 2, and flatten defaults to isFlattenDefault.
		viewToggle.setSelectedMask(myOpts.getInt("view", 3));
		flattenAction.setSelected(myOpts.getBoolean("flatten", isFlattenDefault()));
	}

	/**
	 * Defaults to the frame id; subclasses can override it to choose where their options are
	 * stored.
	 */
	protected String optionsKey() {
		return getFrameId();
	}

}

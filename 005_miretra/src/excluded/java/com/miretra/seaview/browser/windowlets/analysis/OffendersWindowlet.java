/*
 * Shows, in a table inside a report panel, the items behind a threshold metric chosen by
 * navigation, read from an offenders component of the current snapshot. Navigation events carry
 * the metric as their supplemental value: navigated stores the event and calls loadOffenders,
 * which reads the snapshot file into a map, builds an analysis context for the event's node, and
 * refreshes the table and window title. lastNavigation is the shared state, which scheduleRepaint
 * replays on view changes and reset clears. Table selection feeds the host's node selection and
 * highlight set, and a left double-click opens either the composition perspective or the source
 * viewer.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.measure.ThresholdMetric;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotFile;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.RegionalControllerConfig;
import com.miretra.seaview.browser.ViewChange;
import com.miretra.seaview.browser.common.SelectionSet;
import com.miretra.seaview.browser.common.exclude.ExcludeAction;
import com.miretra.seaview.browser.windowlets.SelectionRefresher;
import com.miretra.seaview.browser.windowlets.WindowletFrame;
import com.miretra.seaview.metrics.analysis.AnalysisContext;
import com.miretra.seaview.metrics.analysis.MetricAnalysis;
import com.miretra.seaview.pages.collectors.XSOffendersReader;
import com.miretra.widgets.actions.HandlerAction;
import com.miretra.widgets.panels.ReportPanel;
import com.miretra.widgets.toolbar.ToolbarListener;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

/**
 * Windowlet showing the XS "offenders" for the navigated metric.
 */

public class OffendersWindowlet extends WindowletFrame implements ListSelectionListener {

	/**
	 * Holds the offenders table and switches between it and the unavailable message, depending on
	 * whether the current depot supports the model's graph.
	 */
	private final ReportPanel reportPanel;
	/**
	 * Table view that reports selection both to this windowlet and to a SelectionRefresher, and
	 * carries the double-click handler.
	 */
	final MetricBreakoutPanel offendersView;

	/**
	 * Analysis built by the last loadOffenders call; reset sets it back to null.
	 */
	private MetricAnalysis analysisModel = null;
	/**
	 * Last navigation event that carried a metric; navigated compares against it to skip reloads,
	 * and scheduleRepaint replays it.
	 */
	private NavigationEvent lastNavigation = null;

	public OffendersWindowlet(RegionalController browser, Element state) {

		super(browser, state);

		offendersView = new MetricBreakoutPanel(this);
		// valueChanged pushes each finished table selection into the host selection and publishes
		// state.
		offendersView.getTable().getSelectionModel().addListSelectionListener(this);
		offendersView.getTable().addMouseListener(new DoubleClickHandler());

		reportPanel = new ReportPanel(true);
		reportPanel.getMessageLabel().setText("The XS Report is not available for this hierarchy");
		reportPanel.add(offendersView.getComponent(), new Integer(0));

		offendersView.getTable().getSelectionModel().addListSelectionListener(new SelectionRefresher(this, true));

		providers.addListener(new ToolbarListener());
		providers.addListener(new ExcludeAction(browser, this));
		providers.installOn(offendersView.getTable());

	}

	//overriding

	public Component getContent() {
		return reportPanel;
	}

	public String getDefaultTitle() {
		return "XS Report";
	}

	@Override
	protected void onModelChanged(ItemTree tree) {

		// Content is shown only when the current view's depot supports the tree's graph; otherwise
		// the unavailable message replaces it.
		if (this.browser.getCurrentView().getDepot().supports(tree.graph)) {
			//...have data 
			reportPanel.showContent();

		} else {
			//...do not have data
			reportPanel.showUnavailable();
		}
	}

	@Override
	protected void onModelLoaded(ItemTree tree) {

		// A newly loaded model makes the previous navigation stale, so state and rows are cleared
		// before the table is shown.
		reset();

		reportPanel.showContent();
	}

	@Override
	protected void scheduleRepaint(ItemTree tree, ViewChange change) {
		// Replays the remembered navigation so the table follows the changed view; with no prior
		// navigation nothing is redrawn, and a null metric clears the state instead.
		if (this.lastNavigation != null) {
			ThresholdMetric metric = (ThresholdMetric) this.lastNavigation.getSupplemental();
			if (metric == null) {
				reset(); //clear and reset
			} else
				loadOffenders(metric);
		}
	}

	/**
	 * Clears the analysis, the remembered navigation, the title suffix and the rows, so the next
	 * navigation with a metric always reloads.
	 */
	private void reset() {
		this.analysisModel = null;
		this.lastNavigation = null;

		setWindowTitle(getDefaultTitle());

		offendersView.clear();
	}

	@Override
	public String getStatusText() {
		Item dc = getSingleSelectedNode();
		if (dc == null)
			return null;

		// The text matches what a double-click would do: items with children open the composition
		// perspective, and leaf items open the source viewer.
		if (hasDependencies(dc))
			return "Doubleclick to view this item in the Composition Perspective";

		return "Doubleclick to view the source for this item";
	}

	/**
	 * Uses the event's secondary node when there is one, else its primary node.
	 */
	private Item resolveNode(NavigationEvent e) {
		return (e.getSecondary() != null) ? e.getSecondary() : e.getPrimary();
	}

	/**
	 * We load/refresh the data only if the node or SupplementalInfo is different.
	 */
	public void navigated(final NavigationEvent event) {

		ThresholdMetric metric = (ThresholdMetric) event.getSupplemental();

		// A null metric clears everything. Otherwise node and metric are compared by identity, so
		// a new event for the same node (the secondary node if set) and the same metric object
		// does not reload.
		if (metric == null) {
			reset(); //clear and reset

		} else if (this.lastNavigation == null || resolveNode(event) != resolveNode(this.lastNavigation)
				|| event.getSupplemental() != this.lastNavigation.getSupplemental()) {

			// Stored before loading because loadOffenders reads the node back through
			// lastNavigation.
			this.lastNavigation = event;
			loadOffenders(metric);
		}
	}

	private void loadOffenders(ThresholdMetric metric) {

		// The title drops back to the default here and is rebuilt with the node path once the
		// model exists.
		setWindowTitle(getDefaultTitle());

		Map offendersMap = null;

		Snapshot snapshot = this.browser.getSnapshot();
		// With no snapshot, offendersMap reaches MetricAnalysis as null; a missing or unreadable
		// offenders file instead yields an empty map and an info log entry.
		if (snapshot != null) {
			SnapshotFile offendersSnapFile = snapshot.getComponent("xs-offenders.hsx");
			try {
				offendersMap = new XSOffendersReader().read(offendersSnapFile.openInputStream(),
						this.browser.getCurrentView().getDepot(), browser.getSession().getOptions().readMode);

			} catch (FileNotFoundException f) {
				offendersMap = new HashMap();
				HeadwayLogger.info("[INFO] No offenders file associated with this baseline. XSCompare disabled.");
			} catch (Exception e) {
				offendersMap = new HashMap();
				HeadwayLogger.info("[INFO] Offenders file cound not be undetermined. XSCompare disabled.");

			}

		}

		// The context pairs the navigated node with the metric, and the table receives it before
		// the analysis model is built from it.
		AnalysisContext context = new AnalysisContext(this.resolveNode(this.lastNavigation), metric);
		offendersView.refreshAnalysis(context);

		MetricAnalysis model = new MetricAnalysis(context, offendersMap, this.host.getModel(), true);

		this.analysisModel = model;

		StringBuffer buff = new StringBuffer();
		buff.append(getDefaultTitle());

		// For the root the title stays "XS Report"; for any other node it becomes "XS Report: "
		// followed by that node's getPath(false) text.
		if (!context.getNode().isRoot()) {
			buff.append(": ");
			buff.append(context.getNode().getPath(false));
		}
		setWindowTitle(buff.toString());
		offendersView.refreshScope(model);
	}

	@Override
	public HighlightSelection getHiSelection() {

		SelectionSet hiSelection = null;

		// Each selected row's object is added if it casts to Item, and rows whose lookup or cast
		// throws are skipped. With no rows selected the result is null, not an empty set.
		int[] selectedRows = this.offendersView.getTable().getSelectedRows();

		if (selectedRows != null && selectedRows.length > 0) {
			hiSelection = new SelectionSet();
			for (int i = 0; i < selectedRows.length; i++)
				try {
					hiSelection.add((Item) this.offendersView.getTable().getRowObject(selectedRows[i]));
				} catch (Exception e) {
					// no-op
				}
		}
		return hiSelection;
	}

	public Item getSingleSelectedNode() {

		try {
			// Any exception from the row lookup or the cast becomes null, so callers see null
			// whenever there is no usable selected item.
			return ((Item) this.offendersView.getTable().getRowObject(this.offendersView.getTable().getSelectedRow()));
		} catch (Exception e) {
			return null;
		}
	}

	//handle table selection (ignored if adjusting)

	public void valueChanged(ListSelectionEvent evt) {

		// Intermediate events during a drag are skipped, so the host selection and published state
		// change once per finished selection.
		if (!evt.getValueIsAdjusting()) {

			Item primaryDc = getSingleSelectedNode();

			selectNode(primaryDc);

			this.publishState();
		}
	}

	//miscellaneous
	private boolean hasDependencies(Item node) {
		// An item counts as having dependencies when it has at least one child.
		return node.getChildren().size() > 0;
	}

	/**
	 * Activate the Composition perspective around the same node.
	 */
	private boolean showComposition(Item dc) {

		// Returns false when the view has no "composition" perspective config, or when any step
		// throws, in which case the message is logged.
		boolean shown = false;

		try {
			RegionalControllerConfig browserConfig = (RegionalControllerConfig) this.browser.getCurrentView().getPerspectiveConfig("composition");
			if (browserConfig != null) {
				this.browser.getCurrentView().activate(browserConfig);
				browserConfig.getRegionalController().getNavigator().performExternal(new NavigationEvent(this, dc));
				shown = true;
			}

		} catch (Exception e) {
			HeadwayLogger.info("viewComposition error (will be false): " + e.getMessage());
		}

		return shown;
	}

	//handle double-click
	private class DoubleClickHandler extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {

			// Only left-button double-clicks act, and the item is taken from the clicked row
			// rather than from the current selection.
			if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {

				Object selected = offendersView.getTable().getObjectAt(e);

				if (selected != null && selected instanceof Item) {
					//ignore if not a node

					Item dc = (Item) selected;

					// Items with children go to the composition perspective, with a warning logged
					// on failure; leaf items run the view's src_viewer action if one is
					// registered.
					if (hasDependencies(dc)) {
						//then show Composition
						if (!showComposition(dc))
							HeadwayLogger.warning(" Failed to execute cross-perspective navigation to " + dc);

					} else { //...no dependencies
						HandlerAction viewSourceAction = browser.getCurrentView().getActions().getAction("src_viewer");
						if (viewSourceAction != null)
							viewSourceAction.invoke();
					}

				}
			}
		}
	}
}

/*
 * Shows a tangle chart above a single-selection table of ranked items with name, value and
 * problem-type columns. Metric seekers are loaded from the windowlet's XML configuration into the
 * codemap state's seeker manager. Selecting a view attaches the windowlet as a runtime model
 * listener and starts a ChartRefreshTask. Enabled model changes, project updates and closed views
 * start it again, but only while the windowlet is active, the seeker manager is ready and no
 * earlier task is alive. Table selections pass through a Debouncer and then, through call,
 * broadcast a GraphRequest for the selected origin node. Navigation requests from other sources
 * select the matching row without re-broadcasting.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.ranking.RankedItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.ModelListener;
import com.miretra.foundation.restructuring.tangle.TangleChart;
import com.miretra.foundation.metric.MetricSeeker;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.browser.ChildCollection;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.ProjectLifecycleListener;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.NodeTextRenderer;
import com.miretra.seaview.browser.common.xsexclude.ExcludeFromProjectMenuAction;
import com.miretra.seaview.browser.common.notables.CompositeNotables;
import com.miretra.seaview.browser.common.notables.NotablesSeeker;
import com.miretra.seaview.browser.common.table.HiViewTableRowModel;
import com.miretra.seaview.browser.common.table.NodeNameColumn;
import com.miretra.seaview.browser.windowlets.WindowletSelectionListener;
import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.Callback;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.SwingInvoker;
import com.miretra.widgets.export.CopyPopupMenuProvider;
import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.table.DataTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom2.Element;

/**
 * Windowlet for displaying risk and notable, computed for a given codemap
 */

public class CodemapChartWindowlet extends com.miretra.seaview.browser.windowlets.Windowlet
		implements ModelListener, ProjectLifecycleListener, Callback, ListSelectionListener {

	/**
	 * Last started refresh task. isSeekerRunning checks it, so this windowlet starts no second
	 * task while this one is alive.
	 */
	private ChartRefreshTask seekerThread;
	/**
	 * Cleared by onChange(HierarchyModel); on refactoring its current entry is cleared and it is
	 * run on the event thread.
	 */
	final TangleChart chart;

	private final JPanel contentPanel = new JPanel(new BorderLayout());

	final DataTable table;
	final HiViewTableRowModel rowModel = new HiViewTableRowModel();
	/**
	 * Delays the selection broadcast; each settled selection change schedules this windowlet as
	 * the Callback.
	 */
	private final Debouncer refreshDelay;

	/**
	 * First table column, headed with title; the windowlet's own title comes from getTitle
	 * instead.
	 */
	private final NodeNameColumn topModel;

	private final String title = "Top tangles and fat";

	/**
	 * Constructor.
	 */

	public CodemapChartWindowlet(RegionalController manager, Element wconfig) {
		super(manager, wconfig);

		// register this windowlet as a listener
		manager.getBrowserController().addLifecycleListener(this);

		// The chart panel sits inside a FlowLayout panel at NORTH, so it keeps its preferred size
		// instead of stretching across the width.
		chart = new TangleChart();
		JPanel panel = new JPanel(new FlowLayout());
		panel.add(chart.buildPanel());
		contentPanel.add(panel, BorderLayout.NORTH);
		contentPanel.setBorder(BorderFactory.createEmptyBorder());

		// Seekers need only the configuration element and the browser settings, so they are loaded
		// before the table exists.
		loadSeekers(wconfig);

		table = new DataTable(false);

		new SelectionRestorer(this);

		refreshDelay = new Debouncer(200);

		// Single selection makes the lead selection index, which getSelectedItem reads, the one
		// selected row.
		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);

		// Two selection listeners are attached: this windowlet for the debounced broadcast, and a
		// WindowletSelectionListener.
		table.getSelectionModel().addListSelectionListener(this);
		table.addMouseListener(new ChartMouseListener(this));
		table.getSelectionModel().addListSelectionListener(
				new WindowletSelectionListener(this, true));

		contentPanel.add(table.createScrollPane(), BorderLayout.CENTER);

		topModel = new NodeNameColumn(
				title, new NodeTextRenderer(browser, true,true));

		rowModel.addColumn(topModel);
		rowModel.addColumn(new CodemapValueColumn(this));
		rowModel.addColumn(new ProblemTypeColumn(this));
		// With sorting off, view row i is model row i. onNavigate relies on this when it selects
		// the row it found in rowModel.
		rowModel.setSortable(false);

		table.setModel(rowModel);

		providers.addContributor(new CopyPopupMenuProvider());
		providers.installOnTable(table);
		providers.addContributor(new ExcludeFromProjectMenuAction(manager, this));

		getGoToProvider().setMask(63);

	}

	/**
	 * Each <seeker> child is handled one of three ways. With metric and scope, one MetricSeeker
	 * runs on that scope's filter. With only metric, a CompositeNotables gathers one MetricSeeker
	 * per <delegate> child scope. Otherwise, the class named by classname is created as a
	 * NotablesSeeker. MetricSeekers are configured from their element and registered with the
	 * seeker manager when one exists. A failure is logged and the loop goes on with the next
	 * element; a seeker with scope but no metric falls to the classname branch.
	 */
	private void loadSeekers(Element subElement) {
		List listOfSeekerElement = subElement.getChildren("seeker");
		for (Iterator iterator = listOfSeekerElement.iterator(); iterator
				.hasNext();) {

			Element element = (Element) iterator.next();
			String metric = element.getAttributeValue("metric");
			String scope = element.getAttributeValue("scope");
			element.getAttributeValue("colname");
			if (metric != null && scope != null) {
				// standard seeker: a single metric on a single scope
				Descriptor hiViewMetric = null;
				NodeFilter hiviewfilter = null;
				try {
					hiViewMetric = browser.getSettings().getLanguagePack().getClassifier().getMetric(metric);
					hiviewfilter = browser.getSettings().getLanguagePack()
							.getViewFactory().createFilter(scope);
					MetricSeeker basemetricseeker = new MetricSeeker(
							hiviewfilter, hiViewMetric);
					basemetricseeker.loadConfig(XmlUtils.toJdom(element));
					if (browser.getCodemapState().getSeekerManager() != null)
						browser.getCodemapState().getSeekerManager().addSeeker(basemetricseeker);
				} catch (Exception throwable) {
					HeadwayLogger
							.info("Failed to instantiate seeker on scope "
									+ scope + " and metric " + metric);
					HeadwayLogger.logStackTrace(throwable);
				}
			} else if (metric != null) {
				// composite seeker: one metric over the scopes of its delegates
				Descriptor hiViewMetric = null;

				try {
					hiViewMetric = browser.getSettings().getLanguagePack().getClassifier().getMetric(metric);
					CompositeNotables compositenotables = new CompositeNotables(
							hiViewMetric);
					compositenotables.load(element, browser);

					List delegates = element.getChildren("delegate");
					for (Iterator iterator1 = delegates.iterator(); iterator1
							.hasNext();) {
						Element delegateElement = (Element) iterator1.next();
						// The scope variable is reassigned per delegate, so a failure message
						// names the scope of the delegate being processed.
						scope = delegateElement.getAttributeValue("scope");
						NodeFilter hiviewfilter = browser
								.getSettings()
								.getLanguagePack()
								.getViewFactory().createFilter(
										scope);
						MetricSeeker basemetricseeker = new MetricSeeker(
								hiviewfilter, hiViewMetric);
						basemetricseeker.loadConfig(XmlUtils.toJdom(delegateElement));
						compositenotables.addSource(basemetricseeker);
						if (browser.getCodemapState().getSeekerManager() != null)
							browser.getCodemapState().getSeekerManager().addSeeker(basemetricseeker);

					}

					// The composite is loaded once from its own seeker element and again from the
					// whole windowlet configuration, after all sources are added.
					compositenotables.load(subElement, browser);
				} catch (Exception throwable) {
					HeadwayLogger
							.info("Failed to instantiate seeker on scope "
									+ scope + " and metric " + metric);
					HeadwayLogger.logStackTrace(throwable);
				}
			} else {
				String classname = element.getAttributeValue("classname");
				try {
					// seekers are loaded by setting the seeker element as the
					// configuration
					NotablesSeeker seeker = (NotablesSeeker) Class
							.forName(classname).newInstance();
					seeker.load(element, browser);
				} catch (Exception throwable) {
					HeadwayLogger.info("Failed to instantiate seeker "
							+ classname);
					HeadwayLogger.logStackTrace(throwable);
				}
			}
		}
	}

	@Override
	public String getTitle() {
		return " Structural over-complexity";
	}

	@Override
	public Component getComponent() {
		return contentPanel;
	}

	@Override
	protected void onSelect(HierarchyModel view) {
		attachAndRefresh(view);
		browser.getModelNavigator().getRuntime().addModelListener(this);

	}

	/**
	 * Detaches from the runtime when one exists, clears chart and rows, and resets the title to
	 * plain getTitle.
	 */
	@Override
	protected void onChange(HierarchyModel view) {

		if (browser.getModelNavigator().getRuntime() != null)
			browser.getModelNavigator().getRuntime().removeModelListener(this);

		chart.clear();
		rowModel.clear();
		updateTitle(getTitle());

		if (browser.getModelNavigator().getRuntime() != null)
			browser.getModelNavigator().getRuntime().removeModelListener(this);
	}

	@Override
	protected void onItemChanged(
			com.miretra.foundation.hinode.HierarchyModel hiviewtree, com.miretra.seaview.browser.NavigationFlags navigationflags) {
		repaintItem(hiviewtree, navigationflags);
	}

	@Override
	protected void repaintItem(
			com.miretra.foundation.hinode.HierarchyModel hiviewtree, com.miretra.seaview.browser.NavigationFlags navigationflags) {
		// updateUI re-renders the table's rows with the row model's current content.
		if (table != null) {
			table.updateUI();
		}
	}

	@Override
	public com.miretra.seaview.browser.ViewRecordList getViewModel() {
		return ChildCollection.of(getSelectedItem());
	}

	/**
	 * Requests from this windowlet are ignored. Otherwise rows are scanned in order, comparing
	 * each RankedItem's item with the request's primary item through StringUtils.equal. No match
	 * leaves the selection unchanged, and exceptions are printed.
	 */
	@Override
	public void onNavigate(GraphRequest itemselection) {
		if (itemselection.getSource() == this)
			return;
		try {
			HiViewTableRowModel tableRowModel = rowModel;
			for (int i = 0; i < tableRowModel.getRowCount(); i++)
				if (com.miretra.util.StringUtils.equal(((RankedItem)tableRowModel.getRowAt(i)).item,
						itemselection.getPrimary())) {

					// This windowlet's listener is removed around the selection change, so
					// selecting the row schedules no broadcast back. The
					// WindowletSelectionListener stays attached and still sees it.
					table.getSelectionModel().removeListSelectionListener(this);
					table.getSelectionModel().setSelectionInterval(i, i);
					table.getSelectionModel().addListSelectionListener(this);
					return;
				}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	// implement ModelListener
	@Override
	public void onChange(final LayeringNode context) {
		// Seekers restart only for an enabled context; disabled ones are ignored.
		if (context.isEnabled())

			startSeekers();
	}

	//implement ProjectLifecycleListener
	@Override
	public void onProjectLoaded(ModelHolder holder) {}

	@Override
	public void onProjectUnloaded(ModelHolder holder) {}

	@Override
	public void onProjectUpdated(ModelHolder holder, DepotEntry entry) {
		// A project update restarts the seekers, subject to the same checks as in startSeekers.
		startSeekers();
	}

	@Override
	public void onProjectSaved(ModelHolder holder) {
	}

	@Override
	public void onHiViewOpened(ModelHolder holder) {
	}

	@Override
	public void onHiViewClosed(ModelHolder holder) {
		startSeekers();
	}

	@Override
	public void onBroadcast(PerspectiveFrame perspectiveframe) {
	}

	@Override
	public void onHiViewRefactored(
			ModelHolder holder) {
		// Clears the chart's current entry, then runs the chart on the event dispatch thread.
		chart.clearCurrent();
		SwingInvoker.invokeOnEdt(chart);
	}

	/**
	 * Removing first keeps the listener from being registered twice before it is added and the
	 * seekers start.
	 */
	private void attachAndRefresh(HierarchyModel view) {
		removeSelfListener(view);
		browser.getModelNavigator().getRuntime().addModelListener(this);
		startSeekers();
	}

	private void removeSelfListener(HierarchyModel view) {
		if (browser.getModelNavigator().getRuntime() != null)
			browser.getModelNavigator().getRuntime().removeModelListener(this);
	}

	/**
	 * Checks if the seeker thread is currently running, so that no second one
	 * is started.
	 */
	private boolean isSeekerRunning() {
		if ((seekerThread != null) && seekerThread.isAlive())
			return true;
		else
			return false;
	}

	/**
	 * Skipped while inactive or while the seeker manager is missing or not ready. A request made
	 * while a task is alive is dropped, not queued.
	 */
	private void startSeekers() {

		if (!isActive())
			return;

		if (browser.getCodemapState().getSeekerManager() != null
				&& browser.getCodemapState().getSeekerManager().isReady() == true) {
			if (!isSeekerRunning()) {
				seekerThread = new ChartRefreshTask(this);
				seekerThread.start();
			}
		}
	}

	/**
	 * Debouncer callback whose argument is ignored. The request names this windowlet as its
	 * source, so its own onNavigate skips it. Exceptions are swallowed.
	 */
	@Override
	public void call(Object arg) {
		try {
			HiNode node = getSelectedItem();
			if (node != null) {
				regionalController.broadcast(new GraphRequest(this,
						node, null, new Boolean(true)));
			}
		} catch (Exception ex) {
		}

	}

	/**
	 * Resolves the row at the lead selection index to its origin node. Any exception gives null.
	 */
	public HiNode getSelectedItem() {
		try {
			return com.miretra.foundation.OriginResolver
					.findOrigin(table.getRowObject(table.getSelectionModel()
							.getLeadSelectionIndex()));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent listselectionevent) {
		// Intermediate events during a drag are ignored; only the settled selection is scheduled.
		if (!listselectionevent.getValueIsAdjusting()) {
			refreshDelay.schedule(listselectionevent, this, true);
		}
	}

}

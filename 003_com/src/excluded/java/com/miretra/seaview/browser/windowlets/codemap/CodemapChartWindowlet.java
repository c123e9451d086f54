/*
 * Plots how structural over-complexity moves through a codemap restructuring session and lists the
 * tangled and fat items behind the latest figures. At construction, seekers described by "seeker"
 * children of the windowlet's XML element are created and added to the codemap's calculator. Model
 * opening and change, model-affecting edits, and project comparison or update call recalculate.
 * When the calculator is configured and no CalculatorThread is alive, recalculate starts one. That
 * thread fills the chart with a baseline and one point per session step, then posts the sorted
 * items to the table on the Swing thread. Selecting a row navigates the browser to its node after
 * a SelectionDelay, and navigation from elsewhere selects the matching row.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.NodeUtils;
import com.miretra.foundation.graph.Metric;
import com.miretra.foundation.graph.ModelEvent;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.Scope;
import com.miretra.foundation.graph.items.ProblemItem;
import com.miretra.foundation.layering.EditEvent;
import com.miretra.foundation.layering.EditListener;
import com.miretra.foundation.restructuring.ComplexitySummary;
import com.miretra.foundation.restructuring.RestructuringStep;
import com.miretra.foundation.restructuring.session.SessionHolder;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.seaview.browser.BrowserSelections;
import com.miretra.seaview.browser.NodeSelection;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.RefreshFlags;
import com.miretra.seaview.browser.common.NodeLabeler;
import com.miretra.seaview.browser.common.columns.BaseColumn;
import com.miretra.seaview.browser.common.columns.ColumnTableModel;
import com.miretra.seaview.browser.common.columns.LabelColumn;
import com.miretra.seaview.browser.common.listeners.CommonBrowserListener;
import com.miretra.seaview.browser.common.notables.DelegatingSeeker;
import com.miretra.seaview.browser.common.notables.MetricSeeker;
import com.miretra.seaview.browser.common.notables.Seeker;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;
import com.miretra.seaview.browser.windowlets.SelectionForwarder;
import com.miretra.util.CompareUtils;
import com.miretra.util.threads.WorkerThread;
import com.miretra.widgets.SelectionDelay;
import com.miretra.widgets.SwingHelper;
import com.miretra.widgets.actions.WidgetAction;
import com.miretra.widgets.perspective.Perspective;
import com.miretra.widgets.table.ItemColumn;
import com.miretra.widgets.table.ItemTable;
import com.miretra.widgets.table.TableRefreshGuard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

/**
 * A chart windowlet showing the structural over-complexity (tangles and fat)
 * of the codemap, with a table of the top offenders.
 */
public class CodemapChartWindowlet extends BaseWindowlet implements ProjectListener, ListSelectionListener, SelectionDelay.Listener,EditListener {

	/**
	 * Last thread started by recalculate; isCalculating checks it so that recalculate never starts
	 * a second one while it is alive.
	 */
	private CalculatorThread calculatorThread;

	// ui components

	private final ComplexityChart chart;
	/**
	 * Holds the chart, centred in a FlowLayout panel at the top, with the table scroll pane in the
	 * centre.
	 */
	private final JPanel contentPanel = new JPanel(new BorderLayout());
	private final ItemTable table;
	/**
	 * Columns are the label, NodeColumn and ProblemColumn; sorting is turned off, so rows keep the
	 * order CalculatorThread gives them.
	 */
	private final ColumnTableModel tableModel = new ColumnTableModel();
	private final SelectionDelay selectionDelay;

	private final LabelColumn topTanglesModel;
	private final String topTanglesTitle = "Top tangles and fat";

	/**
	 * Shows a ProblemItem's subject; any other row value gives an empty cell.
	 */
	private class NodeColumn extends BaseColumn {
		public NodeColumn() {
			super(2);
			setPreferredWidth(100);
		}

		public Object getValue(Object o) {
			if (o instanceof ProblemItem) {
				return ((ProblemItem) o).subject;
			}
			return null;
		}
	}

	/**
	 * Maps ProblemItem.kind 0 to "Tangled" and 1 to "Fat"; any other kind, or a non-ProblemItem,
	 * gives null.
	 */
	private class ProblemColumn extends ItemColumn {
		public ProblemColumn() {
			setColumnClass(String.class);
			setPreferredWidth(100);
			getFilter().setActive(false);

			setTitle("Problem");
			setToolTip("Type of problem");
		}

		public Object getValue(Object o) {
			if (o instanceof ProblemItem) {
				if (((ProblemItem) o).kind == 0) {
					return "Tangled";
				} else if (((ProblemItem) o).kind == 1) {
					return "Fat";
				}
			}
			return null;
		}
	}

	/**
	 * Builds the chart, the seekers and the table of top tangles and fat
	 */
	public CodemapChartWindowlet(BrowserContext browserContext, Element in) {

		super(browserContext,in);
		browserContext.getBrowser().addProjectListener(this);

		chart = new ComplexityChart();
		JPanel panel = new JPanel(new FlowLayout());
		panel.add(chart.getComponent());
		contentPanel.add(panel, BorderLayout.NORTH);
		contentPanel.setBorder(BorderFactory.createEmptyBorder());
		// Runs after super because it reads the inherited context.
		configureSeekers(in);

		table = new ItemTable(true);
		// Must come after table is assigned, since its constructor passes table to
		// TableRefreshGuard.
		new SelectionRestorer();
		selectionDelay = new SelectionDelay(200);
		
		
		// With single selection, the lead index read in getSingleSelectedNode is the one selected
		// row.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(this);
		table.addMouseListener(new DoubleClickAdapter());
		// A second selection listener; navigated and SelectionRestorer detach only this windowlet,
		// not the forwarder.
		table.getSelectionModel().addListSelectionListener(new SelectionForwarder(this, true));
		
		contentPanel.add(table.getScrollPane(), BorderLayout.CENTER);
		
		topTanglesModel = new LabelColumn(topTanglesTitle, new NodeLabeler(context, true,true));
		tableModel.addColumn(topTanglesModel);
		tableModel.addColumn(new NodeColumn());
		tableModel.addColumn(new ProblemColumn());
		tableModel.setSortable(false);
		table.setModel(tableModel);
		

		actions.addAction(new WidgetAction());
		actions.installOn(table);

		actions.addAction(new CommonBrowserListener(browserContext, this));
		getOptions().setFlags(63);

	}
	
	/**
	 * Reads each "seeker" child. With metric and scope, one MetricSeeker is built. With only a
	 * metric, a DelegatingSeeker gets one MetricSeeker per "delegate" child. Otherwise the
	 * "classname" class is instantiated as a Seeker. A failing element, including one with no
	 * classname, is logged and the loop moves on to the next.
	 */
	@SuppressWarnings("unchecked")
	private void configureSeekers(Element in) {
		List<Element> seekerDefs = (List<Element>) in.getChildren("seeker");
		Iterator<Element> sit = seekerDefs.iterator();
		while(sit.hasNext()){
			Element el = sit.next();
			String metricName = el.getAttributeValue("metric");
			String scopeName = el.getAttributeValue("scope");
			String shortColName = el.getAttributeValue("colname");
			if (metricName != null && scopeName != null){
				try{
					Metric metric = context.getConfiguration().getLanguage().getMetricFactory().forName(metricName);
					Scope scope = context.getConfiguration().getLanguage().getScopeFactory().forName(scopeName);
					MetricSeeker seeker = new MetricSeeker(scope, metric, shortColName);
					seeker.configure(el, context);
					// Seekers reach the calculator only when one exists at construction; otherwise
					// they are configured but unregistered.
					if (context.getCodemap().getCalculator()!= null) context.getCodemap().getCalculator().addSeeker(seeker);
				}catch(Exception e){
					HeadwayLogger.info("Failed to instantiate seeker on scope "+scopeName+" and metric "+metricName);
					HeadwayLogger.logStackTrace(e);
				}
			}else if (metricName != null){
				//metric - but no scope
				try{
					Metric metric = context.getConfiguration().getLanguage().getMetricFactory().forName(metricName);
					DelegatingSeeker delegatedSeeker = new DelegatingSeeker(metric);
					delegatedSeeker.configure(el, context);
					List<Element> delegates = (List<Element>)el.getChildren("delegate");
					// Every delegate shares the outer metric and colname, and each is also
					// registered with the calculator directly.
					for (Element delegateEl:delegates){
						scopeName = delegateEl.getAttributeValue("scope");
						Scope scope = context.getConfiguration().getLanguage().getScopeFactory().forName(scopeName);
						MetricSeeker seeker = new MetricSeeker(scope, metric, shortColName);
						seeker.configure(delegateEl, context);
						delegatedSeeker.addDelegate(seeker);
						if (context.getCodemap().getCalculator()!= null) context.getCodemap().getCalculator().addSeeker(seeker);
					}
					// After its own element, the delegating seeker is configured a second time
					// from the windowlet's whole element.
					delegatedSeeker.configure(in, context);
				}catch(Exception e){
					HeadwayLogger.info("Failed to instantiate seeker on scope "+scopeName+" and metric "+metricName);
					HeadwayLogger.logStackTrace(e);
				}
			}else {
				//just a java class
				String className = el.getAttributeValue("classname");
				try{
					// Built through its no-argument constructor and configured, but not added to
					// the calculator.
					Object seeker = Class.forName(className).newInstance();
					((Seeker)seeker).configure(el,context);
				}catch(Exception e){
					HeadwayLogger.info("Failed to instantiate seeker "+className);
					HeadwayLogger.logStackTrace(e);
				}
			}
		}
	}

	public String getDefaultTitle() {
		return " Structural over-complexity";
	}

	public Component getContent() {
		return contentPanel;
	}

	protected void modelOpened(ModelEvent EVENT) {
		updateAndRecalculate(EVENT);
		context.getEditing().getEditor().addEditListener(this);
	}

	/**
	 * Clears the chart and table and restores the default title.
	 */
	protected void modelClosed(ModelEvent e_1) {
		if (context.getEditing().getEditor() != null) context.getEditing().getEditor().removeEditListener(this);
		chart.clear();
		tableModel.clear();
		setWindowTitle(getDefaultTitle());
		if (context.getEditing().getEditor() != null) context.getEditing().getEditor().removeEditListener(this);

	}

	/**
	 * Like modelRefreshed, this only redraws the table; no recalculation is started.
	 */
	protected void refreshRequested(ModelEvent e_1, RefreshFlags flags) {

		modelRefreshed(e_1, flags);

	}

	protected void modelChanged(ModelEvent EVENT) {

		refreshChart(EVENT);

	}

	protected void modelRefreshed(ModelEvent EVENT, RefreshFlags refresh) {

		if (table != null) {
			table.updateUI();
		}

	}

	public NodeSelection getHiSelection() {
		return BrowserSelections.fromNode(getSingleSelectedNode());
	}

	public void navigated(BrowserEvent e_1) {

		// eventBounced navigates with this as source, so ignoring own events keeps the table from
		// reselecting what it just sent.
		if (e_1.getSource() == this) {
			return;
		}

		
		try {
			ColumnTableModel model = tableModel;
			
			for (int i = 0; i < model.getRowCount(); i++) {

				// The first row whose ProblemItem.node equals the event's node is selected. The
				// listener is detached around the change so it schedules no navigation back.
				if (CompareUtils.areEqual(((ProblemItem) model.getItem(i)).node, e_1.getNode())) {
					table.getSelectionModel().removeListSelectionListener(this);
					table.getSelectionModel().setSelectionInterval(i, i);
					table.getSelectionModel().addListSelectionListener(this);
					break;
				}

			}

		} catch (Exception e_2) {
			// An exception, for example from a row that is not a ProblemItem, ends the scan and is
			// only printed.
			e_2.printStackTrace();
		}

	}

	/**
	 * Edits that do not affect the model leave the chart as it is.
	 */
	public void editPerformed(EditEvent e_1) {
		if (e_1.affectsModel())
			recalculate();
	}

	public void projectOpened(Project projectContext) {
	}

	public void projectLoaded(Project projectContext) {
	}

	public void projectCompared(Project projectContext, Snapshot snapshot) {
		recalculate();
	}

	public void projectDecorated(Project projectContext) {
	}

	public void projectUnloaded(Project projectContext) {
	}

	public void projectUpdated(Project projectContext) {
		recalculate();
	}

	public void projectPerspectiveChanged(Perspective newPerspective) {
	}

	/**
	 * Only the chart is reset; the table keeps its rows.
	 */
	public void projectClosed(Project projectContext) {
		chart.reset();
		SwingHelper.refresh(chart);
	}

	/**
	 * The remove in registerListener, followed by the add here, keeps this windowlet from being
	 * added again on top of an earlier registration.
	 */
	private void updateAndRecalculate(ModelEvent EVENT) {
		registerListener(EVENT);
		context.getEditing().getEditor().addEditListener(this);
		recalculate();
	}

	/**
	 * Only removes this windowlet from the editor's edit listeners; updateAndRecalculate adds it
	 * back.
	 */
	private void registerListener(ModelEvent EVENT) {
		if (context.getEditing().getEditor() != null) context.getEditing().getEditor().removeEditListener(this);
	}

	private void refreshChart(ModelEvent EVENT) {
		registerListener(EVENT);
		updateAndRecalculate(EVENT);
	}

	private boolean isCalculating() {
		if (calculatorThread != null && calculatorThread.isAlive()) {

			return true;

		}

		return false;
	}

	/**
	 * While the content is hidden, or the calculator is missing or unconfigured, nothing changes.
	 * A call made while a thread is still running is dropped, not queued.
	 */
	private void recalculate() {
		// we don't want this to run when we're hidden
		if (!isContentVisible())
			return;

		if (context.getCodemap().getCalculator() != null && context.getCodemap().getCalculator().isConfigured()) {
			//else chart will stay as it was.
			if (!isCalculating()) {
				calculatorThread = new CalculatorThread();
				calculatorThread.start();
			}
			return;
		}

	}
	
	/**
	 * The argument is not used; the double-click handler passes null. Navigation carries this
	 * windowlet as source, so its own navigated() ignores it. Any exception is discarded.
	 */
	public void eventBounced(Object event){
		try{
			Node n = getSingleSelectedNode();
			if (n!=null){
				navigator.navigate(new BrowserEvent(this, n,null,
						new Boolean(true)));
			}
		}catch(Exception e){}
	}

	/**
	 * Any exception from the lookup, such as one caused by an out-of-range lead index, yields
	 * null.
	 */
	public Node getSingleSelectedNode() {
		try {
			return NodeUtils.toNode(table.getItemAt(table.getSelectionModel().getLeadSelectionIndex()));
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Only settled selections are scheduled, so a drag produces one delayed callback rather than
	 * one per step.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting()) {
			selectionDelay.schedule(e, this, true);
		}
	}
	
	/**
	 * Detaches this windowlet's selection listener around each table refresh, so refresh-driven
	 * selection changes trigger no navigation. afterRefresh logs any node remembered before the
	 * refresh, clears it, and reattaches the listener.
	 */
	private class SelectionRestorer extends TableRefreshGuard{
		private Node selectedNode = null;
		SelectionRestorer(){
			super(table);			
		}
		protected void beforeRefresh(JTable table) {
			selectedNode = getSingleSelectedNode();
			table.getSelectionModel().removeListSelectionListener(CodemapChartWindowlet.this);			
		}

		protected void afterRefresh(JTable table) {
			if (selectedNode != null){
				HeadwayLogger.info("Ought to reselect "+selectedNode);
				//FIXME - reselect node
				selectedNode = null;
			}
			table.getSelectionModel().addListSelectionListener(CodemapChartWindowlet.this);
		}
	}
	
	private class CalculatorThread extends WorkerThread {

		/**
		 * Without a navigator view, or with an unconfigured calculator, summary stays null and the
		 * table is cleared at the end.
		 */
		protected void work() throws Exception {

			try {

				ComplexitySummary summary = null;

				StringBuffer buffer = new StringBuffer();

				buffer.append(context.getCodemap().getCalculator().getDescription());

				if (navigator.getView() != null) {

					if (context.getCodemap().getCalculator().isConfigured()) {

						SessionHolder sessionHolder = context.getCodemap().getSessionHolder();

						// A session with steps is drawn from its stored summaries; no fresh
						// calculation is made.
						if (sessionHolder.hasSession()
								&& !sessionHolder.getSession().isEmpty()) {

							List differences = sessionHolder.getSession().getSteps();

							chart.clear();

							ComplexitySummary rects = sessionHolder.getSession().getInitialSummary();

							// The initial summary's x and y form the baseline that the step points
							// are drawn against.
							chart.setBaseline(rects.getX(), rects
									.getY());

							Iterator diffit = differences.iterator();

							while (diffit.hasNext()) {

								RestructuringStep diff = (RestructuringStep) diffit.next();

								ComplexitySummary rectsCurrentDiff = diff.getSummary();

								// Steps that carry no summary add no point.
								if (rectsCurrentDiff == null) {
									continue;
								}

								ChartPoint chartData = new ChartPoint(rectsCurrentDiff.getX(), rectsCurrentDiff.getY(), diff.toString());

								chart.addPoint(chartData);
							}

							summary = sessionHolder.getSession().getCurrentSummary();

							if (summary != null) {

								ChartPoint chartData = new ChartPoint(summary.getX(), summary.getY(), "current");

								// Skipped when the chart already holds an equal point, as judged
								// by ChartPoint's equals.
								if (!chart.getPoints().contains(chartData)) {

									chart.addPoint(chartData);

								}
							}

						} else {

							// With no session, or an empty one, the view is calculated directly
							// and the chart gets only a baseline, with no points.
							if (context.getCodemap().getCalculator() != null) {
								chart.clear();
								summary = context.getCodemap().getCalculator().calculate(navigator.getView(),null);
								chart.setBaseline(summary.getX(), summary.getY());
							}
						}


					} else {
						buffer.append("\n----------CALCULATOR NOT CONFIGURED------------------------\n\n");
					}
				}

				SwingHelper.refresh(chart);
				
				if (summary != null){

					// X items come first, then y items, and the list is sorted by their natural
					// order. For example, 3 tangled and 2 fat items give 5 rows. Items that cannot
					// be compared make the sort throw, and the catch below logs it.
					final List items = new ArrayList();
					items.addAll(summary.xItems);
					items.addAll(summary.yItems);

					Collections.sort(items);

					// The table model is changed on the Swing thread, because this code runs on
					// the worker thread.
					SwingHelper.invokeLater(new Runnable() {
						public void run(){
							tableModel.setItems(items);
						}
					});
				} else{
					SwingHelper.invokeLater(new Runnable() {
						public void run(){
							tableModel.clear();
						}
					});
				}



			} catch (Exception e) {
				// After a failure the table keeps its previous rows.
				HeadwayLogger.logStackTrace(e);
			}
		}
	}
	
	/**
	 * A left double click navigates at once, without waiting for selectionDelay.
	 */
	private class DoubleClickAdapter extends MouseAdapter{
		public void mouseClicked(MouseEvent e){
			if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) eventBounced(null);
		}
	}
}

/*
 * Lists notable items found by one of several configured seekers and lets the user switch seekers
 * from a radio-button menu. loadSeekers builds MetricSeeker, CompositeSeeker or reflectively
 * loaded seekers from the config's seeker elements. itemSelected makes one current, and reseek
 * binds its row model to the table and, when it has no root yet, runs a SeekTask on a SeekRunner
 * thread. reseek refuses to start while a seek thread is alive, so at most one runs at a time.
 * Table selections are debounced and turned into host navigation, while edits, project updates and
 * snapshot or tag changes reset seekers and seek again.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.layering.EditListener;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.MetricSpec;
import com.miretra.foundation.views.NodePredicate;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.DisplayChange;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.SelectionSet;
import com.miretra.seaview.browser.common.columns.ItemRowModel;
import com.miretra.seaview.browser.common.exclude.ExcludeAction;
import com.miretra.seaview.browser.common.notables.CompositeSeeker;
import com.miretra.seaview.browser.common.notables.MetricSeeker;
import com.miretra.seaview.browser.common.notables.Seeker;
import com.miretra.seaview.browser.common.notables.SnapshotSeeker;
import com.miretra.seaview.browser.common.notables.TaggedSeeker;
import com.miretra.seaview.browser.windowlets.SelectionRefresher;
import com.miretra.seaview.browser.windowlets.WindowletFrame;
import com.miretra.util.Equality;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;
import com.miretra.util.threads.CancellableThread;
import com.miretra.util.xml.node.NodeException;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.NodeEntry;
import com.miretra.widgets.NodeUtils;
import com.miretra.widgets.SwingThreads;
import com.miretra.widgets.actions.HandlerAction;
import com.miretra.widgets.actions.SelectionListener;
import com.miretra.widgets.actions.ValueButtonGroup;
import com.miretra.widgets.dialogs.ErrorDialog;
import com.miretra.widgets.frame.PerspectiveFrame;
import com.miretra.widgets.tables.ItemTable;
import com.miretra.widgets.tables.NoResultsRow;
import com.miretra.widgets.tables.TableUpdateListener;
import com.miretra.widgets.toolbar.ToolbarListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

/**
 * Windowlet that lists the notable items found by a Seeker. The available
 * seekers are configured from the windowlet's element and can be switched
 * via radio button menu items.
 */
public class CodemapNotablesWindowlet extends WindowletFrame
		implements SelectionListener, ListSelectionListener, Debouncer.DebounceListener,
		EditListener, ProjectListener {

	private final ItemTable table;

	private final JPanel panel;

	// buttons that let user switch between alternative Seek modes
	private final ValueButtonGroup seekerList;

	/**
	 * valueChanged submits table selection events here, and eventBounced receives them back.
	 */
	private final Debouncer selectionHandler;

	// the current Seeker object responsible for populating the model
	private Seeker seeker;

	/**
	 * The seeker that was current before repaintContent switched to a snapshot seeker; it is
	 * selected again when a snapshot change arrives with no host.
	 */
	private Seeker previousSeeker;

	// the current job
	private SeekRunner seekJob;

	/**
	 * Construct configured by given node, and register with host.
	 */
	public CodemapNotablesWindowlet(RegionalController browser, Element config)
			throws NodeException {

		super(browser, config);

		// register
		browser.getHost().addProjectListener(this);

		// create table
		this.table = new ItemTable(false);

		// Keeps no reference; its hooks detach and reattach this windowlet as a selection listener
		// on the table given to its superclass.
		new SelectionSuspender();

		// Single selection keeps the lead index on the only selected row, which
		// getSingleSelectedNode and getHiSelection read.
		this.table.getSelectionModel()
				.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		this.selectionHandler = new Debouncer(200);

		this.table.getSelectionModel().addListSelectionListener(this);

		this.table.addMouseListener(new DoubleClickListener());

		// create panel
		panel = new JPanel(new BorderLayout());
		panel.add(table.getScrollPane(), BorderLayout.CENTER);

		// create and add menu
		seekerList = new ValueButtonGroup(this);
		// The menu is named by the config's name attribute, or "Notables" when the attribute or
		// its value is absent.
		loadSeekers(config,
				createMenu((config.getAttribute("name") == null
						|| config.getAttribute("name").getValue() == null) ? "Notables"
								: config.getAttribute("name").getValue()));

		// listen to selection
		table.getSelectionModel().addListSelectionListener(
				new SelectionRefresher(this, true));

		// select first seeker
		if (seekerList.size() < 1)
			throw new NodeException("No seekers defined for NotablesWindowlet!?");
		// The group was given this windowlet as its SelectionListener, and itemSelected is where
		// seeker is assigned and the first seek starts. If every seeker element failed to load,
		// the check above throws instead.
		seekerList.setSelectedValue(seekerList.getValue(0));

		// configure in-window toolbars
		providers.addProvider(new ToolbarListener());

		// goto node action
		providers.addGoToAction(this.table);

		// excluder
		providers.addProvider(new ExcludeAction(browser,this));

		getGoToProvider().setFlags(32);

	}

	/**
	 * Each seeker element takes one of three forms. With metric and scope it becomes a
	 * MetricSeeker; with metric alone it becomes a CompositeSeeker whose delegate children each
	 * supply a scope and share the parent's metric and colname; otherwise the classname attribute
	 * is loaded by reflection, which needs a public no-argument constructor. An exception is
	 * logged and only that element is skipped, so the rest still load.
	 */
	private void loadSeekers(Element config, JMenu menu) {

		final List seekerNodes = config.getChildren("seeker");

		for (Iterator i = seekerNodes.iterator(); i.hasNext();) {

			Element seekerForm = (Element) i.next();

			// try to create metric seeker this way if attributes present
			String metric = seekerForm.getAttributeValue("metric");
			String scopeID = seekerForm.getAttributeValue("scope");
			String colname = seekerForm.getAttributeValue("colname");
			if (metric != null && scopeID != null) {

				try {

					MetricSpec metricSpec = browser.getWorkspace()
							.getModelSpec().getMetricFactory().create(metric);

					NodePredicate scopePredicate =

							browser.getWorkspace().getModelSpec().getScopeFactory()
									.create(scopeID);

					MetricSeeker seeker =

							new MetricSeeker(scopePredicate, metricSpec, colname);

					addSeeker(seeker, seekerForm, menu);

					// sync to query exclusions
					if (browser.getQueries()
							.getExclusions() != null)
						browser.getQueries().getExclusions().track(seeker);

					continue; // success - goto next

				} catch (Exception e) {
					HeadwayLogger.info("Failed to instantiate seeker on scope "
							+ scopeID + " and metric " + metric);
					HeadwayLogger.logStackTrace(e);
				}

			} // end if

			// try to create composite seeker this way if attributes present
			else if (metric != null) {

				try {

					MetricSpec metricSpec = browser.getWorkspace()
							.getModelSpec().getMetricFactory().create(metric);

					CompositeSeeker composite =

							new CompositeSeeker(metricSpec);

					composite.configure(seekerForm, browser);

					for (Iterator j = seekerForm.getChildren("delegate").iterator(); j
							.hasNext();) {

						Element subform = (Element) j.next();

						// scopeID is reassigned for each delegate, so a failure is logged with the
						// scope of the delegate being built.
						scopeID = subform.getAttributeValue("scope");

						NodePredicate scopePredicate =

								browser.getWorkspace().getModelSpec().getScopeFactory()
										.create(scopeID);

						MetricSeeker delegate =

								new MetricSeeker(scopePredicate, metricSpec,
										colname);

						// Each delegate is configured from its own delegate element; the composite
						// is configured from the seeker element.
						delegate.configure(subform, browser);

						composite.addSeeker(delegate);

						// sync to query exclusions
						if (browser.getQueries()
								.getExclusions() != null)
							browser.getQueries().getExclusions().track(delegate);

					}

					addSeeker(composite, seekerForm, menu);

				} catch (Exception e) {
					HeadwayLogger.info("Failed to instantiate seeker on scope "
							+ scopeID + " and metric " + metric);
					HeadwayLogger.logStackTrace(e);
				}

			} // end else

			// otherwise instantiate by classname
			else {

				// A missing classname makes Class.forName throw, which is logged like any other
				// failure.
				String className = seekerForm.getAttributeValue("classname");

				try {

					addSeeker(

							(Seeker) Class.forName(className).newInstance(),

							seekerForm,

							menu);

				} catch (Exception e) {
					HeadwayLogger.info("Failed to instantiate seeker "
							+ className);
					HeadwayLogger.logStackTrace(e);
				}

				continue;

			} // end else

		} // end for

	}

	/**
	 * Add configured seeker as menu item - use radio button.
	 */
	private void addSeeker(Seeker seeker, Element config, JMenu menu) {

		// configure runs before the name and description are read for the menu action, and the
		// seeker itself becomes the menu item's value in the group.
		seeker.configure(config, browser);

		HandlerAction action =

				browser.getUI().getActionFactory()
						.createAction(seeker.getName(), null,
								seeker.getDescription());

		JRadioButtonMenuItem menuItem =

				browser.getUI().getMenuFactory()
						.addRadioItem(menu, action, -1, null);

		seekerList.addButton(menuItem, seeker);

	}

	public String getDefaultTitle() {

		// Reads the current seeker, so one must already be selected.
		return seeker.getName();

	}

	public Component getContent() {

		return panel;

	}

	/**
	 * Tune according to active seeker.
	 */
	@Override
	public String getHelpId() {

		return seeker != null && seeker.getHelp() != null ?

				seeker.getHelp() : super.getHelpId();

	}

	/**
	 * Reset all seekers and reseek on layer edits.
	 */
	public void editPerformed(final LayerAction e) {

		// Only enabled actions trigger work. All seekers are reset, not only the current one, and
		// then the current one seeks again; while a seek is running the edit is only logged.
		if (e.isEnabled()) {

			if (seeker != null) {

				if (!isSeeking()) {

					for (int i = 0; i < seekerList.size(); i++) {

						Seeker next = (Seeker) seekerList.getValue(i);

						next.reset();

					}

					reseek();

				} else

					HeadwayLogger
							.warning("Codemap notable editPerformed-reseek skipped as job already in progress.");

			} else

				HeadwayLogger
						.warning("Codemap notable editPerformed-reseek skipped as seeker not set.");

		}

	}

	/**
	 * Register as edit listener and reseek.
	 */
	@Override
	protected void onModelChanged(ItemTree model) {

		// Registers for layer edits on each model change and seeks against the new model.
		browser.getLayering().getEditNotifier().addEditListener(this);

		reseek();

	}

	@Override
	protected void onModelLoaded(ItemTree model) {

		// On load, every seeker is reset and the title is rebuilt, and edits stop being followed
		// until onModelChanged registers again.
		for (int i = 0; i < seekerList.size(); i++) {

			Seeker next = (Seeker) seekerList.getValue(i);

			next.reset();

		}

		// could be altered by last reseek
		setTitle2(getDefaultTitle());

		if (browser.getLayering().getEditNotifier() != null)

			browser.getLayering().getEditNotifier().removeEditListener(this);

	}

	/**
	 * Reset appropriate seekers and reseek if necessary.
	 */
	@Override
	protected void repaintContent(ItemTree model, DisplayChange e) {

		getContent().repaint();

		if (e.isSnapshotChange()) {

			// best is the first SnapshotSeeker in menu order. With no host, a remembered
			// previousSeeker is selected again. Otherwise a current snapshot seeker seeks again,
			// or a current non-snapshot seeker is remembered and best is selected instead: with
			// seekers [A, B], only B a snapshot seeker and A current, a snapshot change remembers
			// A and selects B.
			Seeker best = null;

			for (int i = 0; i < seekerList.size(); i++) {

				Seeker next = (Seeker) seekerList.getValue(i);

				if (next instanceof SnapshotSeeker) {

					next.reset();

					if (best == null)
						best = next;

				}

			}

			if (browser.getHost() == null && previousSeeker != null) {

				seekerList.setSelectedValue(previousSeeker);

			} else {

				if (seeker instanceof SnapshotSeeker)
					reseek();
				else if (browser.getHost() != null && best != null) {
					previousSeeker = seeker;
					seekerList.setSelectedValue(best);
				}

			}

		}

		// Tag changes reset only the TaggedSeekers and start a new seek only when one of them is
		// current.
		if (e.isTagChange()) {

			for (int i = 0; i < seekerList.size(); i++)

				if (seekerList.getValue(i) instanceof TaggedSeeker)

					((Seeker) seekerList.getValue(i)).reset();

			if (seeker instanceof TaggedSeeker)

				reseek();

		}

	}

	public void navigated(NavigationEvent event) {

		if (event.getSource() == this)
			return;

		try {

			// Selects the first row equal to the event's primary item, with this windowlet
			// detached so the change is not sent back as a new navigation. When no row matches,
			// the selection stays as it is, and any exception, such as one from having no current
			// seeker, is ignored.
			ItemRowModel model = seeker.getView();

			for (int i = 0; i < model.getRowCount(); i++) {

				if (Equality.areEqual(model.getRow(i), event.getPrimary())) {

					table.getSelectionModel().removeListSelectionListener(this);

					table.getSelectionModel().setSelectionInterval(i, i);

					table.getSelectionModel().addListSelectionListener(this);

					return;

				}

			} // end for i

		} catch (Exception ex) {

		}

	}

	public void itemSelected(Object item) {

		Seeker selected = (Seeker) item;

		// Selecting the current seeker again, or a null value, does nothing. While a seek is
		// running, the request is logged and seeker keeps its old value. The listener is detached
		// around reseek because replacing the table model can change the selection.
		if (seeker != selected && selected != null) {

			if (!isSeeking()) {
				seeker = selected;
				table.getSelectionModel().removeListSelectionListener(this);
				reseek();
				table.getSelectionModel().addListSelectionListener(this);

			} else

				HeadwayLogger
						.warning("Codemap notable itemSelected-reseek skipped as job already in progress.");

		}

	}

	public void valueChanged(ListSelectionEvent e) {

		// Events marked as still adjusting are skipped; only the settled selection is submitted.
		if (!e.getValueIsAdjusting()) {

			selectionHandler.submit(e,

					this, true);

		}

	}

	public void eventBounced(final Object event) {

		try {

			// Navigates only when the selected row resolves to a node, and exceptions are ignored.
			// The event argument is not read, which lets the double-click listener call this
			// directly with null.
			Item node = getSingleSelectedNode();

			if (node != null)

				host.navigateTo(new NavigationEvent(

						this,

						node));

		} catch (Exception ex) {

		}

	}

	/**
	 * Get single selection as Item - could be null.
	 */
	public Item getSingleSelectedNode() {

		try {

			// Resolves the lead selected row through NodeUtils.findNode; any exception gives null.
			return NodeUtils.findNode(table
					.getRowValue(table.getSelectionModel()
							.getLeadSelectionIndex()));

		} catch (Exception ex) {
			return null;
		}

	}

	/**
	 * Expand selection to all nodes.
	 */
	@Override
	public HighlightSelection getHiSelection() {

		try {

			// A NodeEntry row highlights all of its children; any other row highlights only its
			// resolved node.
			Object selection =

					table.getRowValue(table.getSelectionModel()
							.getLeadSelectionIndex());

			return (selection instanceof NodeEntry) ?

					(new SelectionSet(((NodeEntry)
							selection).children)) :

					SelectionSet.singleton(getSingleSelectedNode());

		} catch (Exception ex) {
			return null;
		}

	}

	/** (re)start a search */
	private void reseek() {

		// Points the table at the seeker's model first. A seeker without a root starts a
		// background seek and shows only its name until the results arrive; a seeker that already
		// has a root keeps its results and shows its name plus count at once. With a null seeker
		// or a seek already running, only a warning is logged.
		if (seeker != null && !isSeeking()) {

			ItemRowModel model = seeker.getView();

			table.setModel(model);

			if (!seeker.hasRoot()) {

				setTitle2(seeker.getName());

				SeekTask task = new SeekTask();

				seekJob = new SeekRunner(

						task);

				seekJob.start();

			} else

				setTitle2(seeker.getName() + " " + seeker.describeCount());

		} else

			HeadwayLogger
					.warning("Codemap notable reseek skipped as job already in progressm, or seeker null.");

	}

	/**
	 * Whether a seek job is running.
	 */
	private boolean isSeeking() {

		// A started job counts as seeking until its thread ends.
		return seekJob != null && seekJob.isAlive();

	}

	public void projectOpened(Project project) {

	}

	public void projectLoaded(Project project) {

	}

	public void projectCompared(Project project, Snapshot representation) {

	}

	public void projectDecorated(Project project) {

	}

	public void projectUnloaded(Project project) {

	}

	/**
	 * Reset all seekers and reseek on project update.
	 */
	public void projectUpdated(Project project) {

		// Resets every seeker and seeks again like editPerformed, but without the enabled check.
		if (seeker != null) {

			if (!isSeeking()) {

				for (int i = 0; i < seekerList.size(); i++) {

					Seeker next = (Seeker) seekerList.getValue(i);

					next.reset();

				}

				reseek();

			} else

				HeadwayLogger
						.warning("Codemap notable editPerformed-reseek skipped as job already in progress.");

		} else

			HeadwayLogger
					.warning("Codemap notable editPerformed-reseek skipped as seeker not set.");

	}

	public void projectClosed(Project project) {

	}

	public void projectPerspectiveChanged(PerspectiveFrame frame) {

	}

	/**
	 * Thread that runs a Job.
	 */
	private class SeekRunner extends CancellableThread {

		final Job job;

		SeekRunner(Job job) {

			this.job = job;

		}

		/**
		 * Runs the job on the workspace job runner in this thread; a failure is shown in an error
		 * dialog posted to the Swing event thread, where Swing components must be created.
		 */
		@Override
		protected void execute() throws Exception {

			try {

				browser.getWorkspace().getJobRunner().run(job);

			} catch (final Exception e) {

				// display exception in Swing thread
				SwingThreads.runOnEdt(new CancellableThread() {
					@Override
					protected void execute() throws Exception {
						(new ErrorDialog("Notables error", browser.getUI()
								.getFrame()))
										.showError(
												"An error occurred during processing", e);
					}
				});

			}

		}

	}

	private class SeekTask extends Job {

		SeekTask() {

			super("Seeking...", false, false);

		}

		@Override
		protected Object execute() throws Exception {

			{

				// With no current view, nothing is searched and neither task start nor task end is
				// reported.
				if (host.getCurrentView() != null) {

					// construct task
					final Task task =

							new Task(

									this,

									"Looking for " +
											seeker.getName().toLowerCase());

					// notify task start
					onTaskStart(

							task);

					// setRoot runs on the seek thread; the title and rows are read back on the
					// event thread below.
					seeker.setRoot(host.getCurrentView());

					// assign results to model
					SwingThreads.runOnEdt(new CancellableThread() {
						@Override
						protected void execute() throws Exception {
							setTitle2(seeker.getName() + " " + seeker.describeCount());
							ItemRowModel model = seeker.getView();
							// An empty result gets a single NoResultsRow in place of rows.
							if (model.getRowCount() == 0) {
								List list = new ArrayList(1);
								list.add(NoResultsRow.create());
								model.setRows(list);
							}

							// Task end is reported only after the title and rows are updated.
							SeekTask.this.onTaskEnd(task);
						}
					});

				} // end if

				return null;

			}

		}

	}

	private class SelectionSuspender extends TableUpdateListener {

		private Item pendingSelection = null;

		SelectionSuspender() {

			super(table);

		}

		@Override
		protected void suspendListener(JTable table) {

			// Remembers the selected node and detaches the windowlet so that table updates do not
			// navigate.
			this.pendingSelection = getSingleSelectedNode();

			table.getSelectionModel().removeListSelectionListener(

					CodemapNotablesWindowlet.this);

		}

		@Override
		protected void resumeListener(JTable table) {

			// The remembered node is only logged and dropped; the selection is not restored.
			if (pendingSelection != null) {

				HeadwayLogger.info("Ought to reselect " + pendingSelection);

				pendingSelection = null;

			}

			table.getSelectionModel().addListSelectionListener(

					CodemapNotablesWindowlet.this);

		}

	}

	private class DoubleClickListener extends MouseAdapter {

		/**
		 * A left double-click navigates at once through eventBounced and skips the debouncer.
		 */
		@Override
		public void mouseClicked(MouseEvent e) {

			// handle double click
			if (e.getClickCount() == 2) {

				// handle left click
				if (SwingUtilities.isLeftMouseButton(e)) {

					eventBounced(

							null);

				}

			}

		}

	}

}

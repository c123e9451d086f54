/*
 * Lists the results of one "notables" seeker at a time in a single-selection table, with a radio
 * menu to switch among the seekers declared by the configuration element. Each child "seeker"
 * element becomes a metric seeker, a composite over delegate scopes, or a class loaded by name,
 * and menu switches arrive in onSeekerChanged. refreshResults shows the current seeker's model.
 * When those results are incomplete and no seek is running, it starts a SeekRunner worker that
 * runs a SeekTask through the task runner; the results and title are updated back on the event
 * thread. Selections are debounced and published as browser events, and browser events from
 * elsewhere select the matching result row.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.NodeAdapter;
import com.miretra.foundation.hiView.HiNode;
import com.miretra.foundation.hiView.HierarchyView;
import com.miretra.foundation.hiView.Metric;
import com.miretra.foundation.hiView.Scope;
import com.miretra.foundation.metrics.ScopedMetric;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.seaview.browser.RefreshEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.SelectionInfoFactory;
import com.miretra.seaview.browser.common.notables.CompositeSeeker;
import com.miretra.seaview.browser.common.notables.MetricSeeker;
import com.miretra.seaview.browser.common.notables.NotablesSeeker;
import com.miretra.seaview.browser.common.notables.TappableSeeker;
import com.miretra.seaview.browser.common.tables.ResultModel;
import com.miretra.seaview.browser.common.tools.WindowletTool;
import com.miretra.seaview.browser.interaces.SelectionInfo;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;
import com.miretra.seaview.browser.windowlets.WindowletSelectionListener;
import com.miretra.util.ObjectUtil;
import com.miretra.util.task.Task;
import com.miretra.util.task.TaskProgress;
import com.miretra.util.threads.Worker;
import com.miretra.util.xml.errors.ConfigException;
import com.miretra.widgets.DelayedInvoker;
import com.miretra.widgets.EdtUtil;
import com.miretra.widgets.dialogs.ErrorDialog;
import com.miretra.widgets.menus.MenuAction;
import com.miretra.widgets.menus.RadioMenuGroup;
import com.miretra.widgets.menus.RadioMenuListener;
import com.miretra.widgets.table.EmptyRow;
import com.miretra.widgets.table.SmartTable;
import com.miretra.widgets.table.TableGuard;
import com.miretra.widgets.tools.TableTool;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import lombok.SneakyThrows;

import org.jdom2.Element;

/**
 * Launcher for "notables" seekers.
 */
public class NotablesWindowlet extends BaseWindowlet implements RadioMenuListener, DelayedInvoker.Target, ListSelectionListener {

	private final JPanel windowPanel;
	private final SmartTable seekerTable;
	private final RadioMenuGroup seekerMenu;
	private final DelayedInvoker debouncer;

	/**
	 * previousSeeker is set only when a hierarchy change switches to a tappable seeker. It is
	 * restored and cleared when the active hierarchy goes away.
	 */
	private NotablesSeeker currentSeeker, previousSeeker;
	/**
	 * The latest seek worker started; while it is alive, refreshResults starts no other.
	 */
	private SeekRunner seekRunner;

	/**
	 * Lets the constructor throw the checked ConfigException without declaring it.
	 */
	@SneakyThrows
	public NotablesWindowlet(RegionalController rc, Element elem) {
		super(rc, elem);

		seekerTable = new SmartTable(false);
		// Not stored in a field; the guard receives the table through its constructor.
		new SelectionGuard();
		seekerTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		//delays acting on the selection while it changes
		debouncer = new DelayedInvoker(200);

		//open single selection on double click
		seekerTable.getSelectionModel().addListSelectionListener(this);
		seekerTable.addMouseListener(new OpenOnDoubleClick());

		//layout

		windowPanel = new JPanel(new BorderLayout());
		windowPanel.add(seekerTable.getScrollPane(), BorderLayout.CENTER);

		seekerMenu = new RadioMenuGroup(this);

		//instantiate all the seekers
		String menuName = elem.getAttribute("name") == null || elem.getAttribute("name").getValue() == null
				? "Notables"
				: elem.getAttribute("name").getValue();
		// The menu takes its title from the element's name attribute, or "Notables" when that
		// attribute is missing.
		JMenu seeksMenu = createMenu(menuName);
		addSeekers(elem, seeksMenu);

		// A second listener, separate from the debounced one, passes selections to the windowlet
		// framework.
		seekerTable.getSelectionModel().addListSelectionListener(new WindowletSelectionListener(this, true));

		// A seeker that fails to load is only logged, so this throws only when none of them
		// loaded.
		if (seekerMenu.getCount() < 1)
			throw new ConfigException("No seekers defined for NotablesWindowlet!?");

		//pick initial seeker
		seekerMenu.select(seekerMenu.getItem(0));

		//utilities
		utilities.add(new TableTool());
		utilities.add(seekerTable);

	    getOptions().setFlags(62);
	    utilities.add(new WindowletTool(rc, this));
	    
	}

	/**
	 * Reads each "seeker" child in one of three forms. Metric and scope give a MetricSeeker.
	 * Metric alone gives a CompositeSeeker with one ScopedMetric per "delegate" child. Without a
	 * metric, the class named by classname is used, even if a scope is given. An exception skips
	 * only that seeker and is logged, so the others still load.
	 */
	private void addSeekers(Element elem, JMenu seeksMenu) {
		Iterator it = elem.getChildren("seeker").iterator();
		while (it.hasNext()) {

			Element seekerElem = (Element) it.next();

			String metric = seekerElem.getAttributeValue("metric");
			String scope = seekerElem.getAttributeValue("scope");
			String colname = seekerElem.getAttributeValue("colname");

			if (metric != null && scope != null) {
				try {
					Metric mtr = regionalController.getWorkspace().getModel().getMetrics().getMetric(metric);
					Scope scp = regionalController.getWorkspace().getModel().getScopes().getScope(scope);
					NotablesSeeker seek = new MetricSeeker(scp, mtr, colname);
					addSeekerItem(seek, seekerElem, seeksMenu);
				} catch (Exception e) {
					HeadwayLogger.info("Failed to instantiate seeker on scope " + scope + " and metric " + metric);
					HeadwayLogger.logStackTrace(e);
				}

			} else if (metric != null) {
				try {

					Metric mtr = regionalController.getWorkspace().getModel().getMetrics().getMetric(metric);
					NotablesSeeker seeker = new CompositeSeeker(mtr);
					seeker.configure(seekerElem, regionalController);
					Iterator it2 = seekerElem.getChildren("delegate").iterator();
					while (it2.hasNext()) {
						Element child = (Element) it2.next();
						// The scope variable is reused for each delegate, so a failure log names
						// the scope of the delegate being processed.
						scope = child.getAttributeValue("scope");
						Scope scp = regionalController.getWorkspace().getModel().getScopes().getScope(scope);
						ScopedMetric sub = new ScopedMetric(scp, mtr);
						sub.configure(child);
						((CompositeSeeker) seeker).addDelegate(sub);
					}
					addSeekerItem(seeker, seekerElem, seeksMenu);

				} catch (Exception e) {
					HeadwayLogger.info("Failed to instantiate seeker on scope " + scope + " and metric " + metric);
					HeadwayLogger.logStackTrace(e);
				}

			} else {
				String sc = seekerElem.getAttributeValue("classname");
				try {
					// The named class needs a public no-argument constructor; a missing classname
					// makes Class.forName throw, and that is caught and logged.
					NotablesSeeker seeker = (NotablesSeeker) Class.forName(sc).newInstance();
					addSeekerItem(seeker, seekerElem, seeksMenu);
				} catch (Exception e) {
					HeadwayLogger.info("Failed to instantiate seeker " + sc);
					HeadwayLogger.logStackTrace(e);
				}
			}
		}
	}

	private void addSeekerItem(NotablesSeeker seek, Element elem, JMenu seeksMenu) {
		seek.configure(elem, regionalController);
		MenuAction ac = regionalController.getBrowser().getActionFactory().createAction(seek.getName(), null, seek.getDescription());
		JRadioButtonMenuItem butt = regionalController.getBrowser().getButtonFactory().createRadioItem(seeksMenu, ac, -1, null);
		// The menu maps each radio item to its seeker in configuration order; getItem(i) later
		// returns the seeker objects.
		seekerMenu.add(butt, seek);
	}

	@Override
	public String getTitle() {
		return currentSeeker.getName();
	}

	@Override
	public Component getComponent() {
		return windowPanel;
	}

	@Override
	protected void onOpen(HierarchyView hierarchyView) {
		refreshResults();
	}

	@Override
	protected void onClose(HierarchyView hierarchyView) {
		// Resetting every seeker makes each one seek again when the windowlet reopens.
		for (int i = 0; i < seekerMenu.getCount(); i++) {
			NotablesSeeker seek = (NotablesSeeker) seekerMenu.getItem(i);
			seek.reset();
		}
		setTitleText(getTitle());
	}

	@Override
	protected void onRefresh(HierarchyView hierarchyView, RefreshEvent event) {

		getComponent().repaint();

		if (event.isHierarchyChange()) {
			//new hierarchy... clear any tappable seekers
			NotablesSeeker def = null;
			// Every tappable seeker is reset, and def becomes the first tappable one in menu
			// order.
			for (int i = 0; i < seekerMenu.getCount(); i++) {
				NotablesSeeker seek = (NotablesSeeker) seekerMenu.getItem(i);
				if (seek instanceof TappableSeeker) {
					seek.reset();
					if (def == null) def = seek;
				}
			}
			//no hierarchy: return to the previous seeker
			if (regionalController.getActiveHierarchy() == null && previousSeeker != null) {
				// With no active hierarchy, the seeker shown before the automatic switch is
				// restored once.
				seekerMenu.select(previousSeeker);
				previousSeeker = null;
			}

			else if (currentSeeker instanceof TappableSeeker)
				//reload results
				refreshResults();

			else if (regionalController.getActiveHierarchy() != null && def != null) {
				//switch to tappable seeker
				previousSeeker = currentSeeker;
				// The current seeker is remembered so it can be restored when the hierarchy goes
				// away.
				seekerMenu.select(def);
			}

		}
	}

	@Override
	public void onBrowserEvent(BrowserEvent be) {

		//select the corresponding scope in notables list
		if (be.getSource() != this)
			try {
				// Events from this windowlet are ignored, so its own publishes do not echo back.
				// The first matching row is selected. Any exception, such as a seeker without
				// results, leaves the selection unchanged.
				ResultModel model = currentSeeker.getResults();
				for (int i = 0; i < model.getRowCount(); i++)
					if (ObjectUtil.equal(model.getRow(i), be.getTarget())) {
						//select the row if appropriate
						seekerTable.getSelectionModel().setSelectionInterval(i, i);
						return;
					}
			} catch (Exception ex) {
				//not in this seeker's results
			}
	}

	@Override
	public void onSeekerChanged(Object seeker) {
		final NotablesSeeker newSeek = (NotablesSeeker) seeker;
		if (currentSeeker != newSeek) {
			currentSeeker = newSeek;
			// The listener is detached while the model is replaced, so the new model does not
			// cause a publish. If SelectionGuard's afterModelChange adds it back during setModel,
			// the second remove still leaves exactly one registration after the add.
			seekerTable.getSelectionModel().removeListSelectionListener(this);
			refreshResults();
			seekerTable.getSelectionModel().removeListSelectionListener(this);
			seekerTable.getSelectionModel().addListSelectionListener(this);
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Intermediate events during a drag are skipped.
		if (e.getValueIsAdjusting()) return;
		debouncer.schedule(e, this, true);
	}

	private class OpenOnDoubleClick extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			// A left double click publishes at once, without waiting for the debouncer.
			if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
				handleSelection(null);
		}
	}

	@Override
	public void handleSelection(Object source) {
		try {
			// An event is published only when the selected row converts to a node.
			HiNode scp = getSelectedObject();
			if (scp != null)
				eventBroker.publish(new BrowserEvent(this, scp));
		} catch (Exception ex) {
			//ignored
		}
	}

	public HiNode getSelectedObject() {
		try {
			// The lead index is -1 when nothing is selected. Any failure in the row lookup or the
			// node conversion gives null.
			return NodeAdapter.toNode(seekerTable.getRowObject(seekerTable.getSelectionModel().getLeadSelectionIndex()));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public SelectionInfo getSelectionInfo() {
		return SelectionInfoFactory.create(getSelectedObject());
	}

	// *********** utility methods ***********************************************

	private void refreshResults() {

		// While an earlier seek is still running, this call only shows the current model.
		if (currentSeeker == null) return;

		ResultModel model = currentSeeker.getResults();
		seekerTable.setModel(model);
		// The new model is shown anyway. SeekRunner's completion step calls this method again if
		// the seeker changed meanwhile.
		if (isSeeking()) return;

		// Until the seek finishes, the title shows only the seeker's name; the summary is added
		// once results exist.
		if (!currentSeeker.isComplete()) {

			//ui - we need to calculate results
			setTitleText(currentSeeker.getName());
			//now run the seek on another thread
			seekRunner = new SeekRunner(new SeekTask());
			seekRunner.start();

		} else {
			//results already available
			setTitleText(currentSeeker.getName() + " " + currentSeeker.getSummary());

		}

	}

	private boolean isSeeking() {
		if (seekRunner != null && seekRunner.isAlive())
			return true;
		return false;
	}

	private class SeekTask extends Task {

		/**
		 * Captured at construction, so a later seeker switch does not redirect this seek.
		 */
		private final NotablesSeeker seeker = currentSeeker;

		SeekTask() {
			super("Seeking...", false, false);
		}

		@Override
		protected Object compute() {

			// With no current view, nothing is sought and the seeker stays incomplete.
			if (eventBroker.getCurrentView() != null) {

				//show progress while seeking
				final TaskProgress dlg = new TaskProgress(this, "Looking for " + seeker.getName().toLowerCase());
				attachProgress(dlg);

				seeker.seek(eventBroker.getCurrentView());

				EdtUtil.invokeLater(new Worker() {
					@Override
					protected void work() {
						// The title changes only if this seeker is still the one shown.
						if (seeker == currentSeeker)
							setTitleText(seeker.getName() + " " + seeker.getSummary());
						ResultModel model = seeker.getResults();
						// An empty result gets a single EmptyRow, so the table shows one
						// placeholder row instead of nothing.
						if (model.getRowCount() == 0) {
							ArrayList list = new ArrayList(1);
							list.add(EmptyRow.create());
							model.setRows(list);
						}

						detachProgress(dlg);

					}
				});
			}

			return null;
		}
	}

	private class SeekRunner extends Worker {
		final Task task;
		/**
		 * Compared with currentSeeker when the seek ends, to detect a switch made during the seek.
		 */
		final NotablesSeeker seeker = currentSeeker;

		SeekRunner(Task seekTask) {
			this.task = seekTask;
		}

		@Override
		protected void work() {
			try {
				regionalController.getWorkspace().getTaskRunner().run(task);
			} catch (final Exception ex) {
				EdtUtil.invokeLater(new Worker() {
					@Override
					protected void work() {
						new ErrorDialog("Notables error", regionalController.getBrowser().getMainWindow())
								.show("An error occurred during processing", ex);
					}
				});
			} finally {
				EdtUtil.invokeLater(new Worker() {
					@Override
					protected void work() {
						// Runs later on the event thread. Example: the user switches from A to B
						// during A's seek. refreshResults showed B's model but returned because a
						// seek was running. Now A differs from B, so the runner is cleared
						// (letting isSeeking return false even if this thread is still alive) and
						// B's seek starts.
						if (seekRunner == SeekRunner.this && seeker != currentSeeker) {
							seekRunner = null;
							refreshResults();
						}
					}
				});
			}
		}

	}

	private class SelectionGuard extends TableGuard {

		private HiNode selectedObject = null;

		SelectionGuard() {
			super(seekerTable);
		}

		/**
		 * The listener is detached before the model changes, so selection changes caused by the
		 * new model are not debounced into publishes.
		 */
		@Override
		protected void beforeModelChange(JTable tab) {
			selectedObject = getSelectedObject();
			tab.getSelectionModel().removeListSelectionListener(NotablesWindowlet.this);
		}

		@Override
		protected void afterModelChange(JTable tab) {
			// The node captured before the change is logged and then dropped, and the listener is
			// attached again.
			if (selectedObject != null) {
				HeadwayLogger.info("Ought to reselect " + selectedObject);
				selectedObject = null;
			}
			tab.getSelectionModel().addListSelectionListener(NotablesWindowlet.this);
		}

	}

}

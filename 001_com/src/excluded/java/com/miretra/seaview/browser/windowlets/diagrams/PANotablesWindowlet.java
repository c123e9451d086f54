/*
 * Lists notable items from one of several configured seekers in a single-selection table. The
 * constructor builds one seeker per config child with the given tag, puts them in a radio menu
 * backed by a SelectionGroup and picks the first. valueSelected then swaps the current seeker, and
 * refreshTable installs that seeker's model and starts a loader thread when the seeker is not
 * active yet. Table selections pass through a Debouncer to call, which asks the regional
 * controller to run a BoundsRunnable for the selected cell or grid. Item changes, diagram edits
 * and primary navigation reset seekers and refresh; selecting a dependency switches to a
 * NotablesBase seeker and restores the saved one afterwards.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.ModelListener;
import com.miretra.foundation.layering.runtime.CellCountWrapper;
import com.miretra.foundation.layering.runtime.GridCountWrapper;
import com.miretra.foundation.metric.MetricSeeker;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ChildCollection;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.NavigationFlags;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewRecordList;
import com.miretra.seaview.browser.common.notables.CompositeNotables;
import com.miretra.seaview.browser.common.notables.NotablesBase;
import com.miretra.seaview.browser.common.notables.NotablesSeeker;
import com.miretra.seaview.browser.common.notables.TopItemsNotables;
import com.miretra.seaview.browser.common.table.ItemTableModel;
import com.miretra.seaview.browser.common.xsexclude.ExcludeFromProjectMenuAction;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.seaview.browser.windowlets.WindowletSelectionListener;
import com.miretra.util.StringUtils;
import com.miretra.io.codec.xml.ElementNodeException;
import com.miretra.widgets.Callback;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.actions.SelectionGroup;
import com.miretra.widgets.actions.SelectionListener;
import com.miretra.widgets.export.TableFilter;
import com.miretra.widgets.table.DataTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom2.Element;

/**
 * A notables windowlet for the PA diagram properties panel.
 */
public class PANotablesWindowlet extends Windowlet implements ModelListener,
		SelectionListener, Callback, ListSelectionListener {

	/**
	 * Package-visible so that helper classes such as the view binder and mouse listener can reach
	 * the table.
	 */
	final DataTable table;

	private final JPanel panel;

	private final SelectionGroup seekerList;

	/**
	 * Table selection events are scheduled here by valueChanged, with this windowlet as the
	 * callback that handles them.
	 */
	private final Debouncer selectionHandler;

	/**
	 * The seeker whose model the table shows. It is null until the first selection and is
	 * package-visible.
	 */
	NotablesSeeker seeker;

	/**
	 * Holds the seeker that was current before repaintItem switched to a NotablesBase seeker for a
	 * dependency; it is restored and cleared once no dependency is selected.
	 */
	private NotablesSeeker savedSeeker;

	/**
	 * The most recent loader thread; isLoading checks it so that a second load does not start
	 * while one is still running.
	 */
	private NotablesLoaderThread loader;

	public PANotablesWindowlet(RegionalController regionalController, Element e) {
		// The default tag name for seeker elements is "seeker".
		this(regionalController, e, "seeker");
	}

	public PANotablesWindowlet(RegionalController regionalController, Element e, String tagname) {
		super(regionalController, e);

		table = new DataTable(false);

		// the binder hooks itself up to this windowlet
		new NotablesViewBinder(this);

		// only single selection
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		selectionHandler = new Debouncer(200);
		table.getSelectionModel().addListSelectionListener(this);

		table.addMouseListener(new NotablesMouseListener(this));

		panel = new JPanel(new BorderLayout());
		panel.add(table.createScrollPane(), BorderLayout.CENTER);

		// create menu
		String menuTitle;
		if ((e.getAttribute("name") != null) && (e.getAttribute("name").getValue() != null)) {
			menuTitle = e.getAttribute("name").getValue();
		} else {
			menuTitle = "Notables";
		}

		// load our actions	
		seekerList = new SelectionGroup(this);
		final JMenu notablesMenu = createMenu(menuTitle);
		// This must run after seekerList is created, because addSeeker registers each menu item in
		// it.
		loadSeekers((Element) e, notablesMenu, tagname);

		// add listeners
		table.getSelectionModel().addListSelectionListener(new WindowletSelectionListener(this,
				true));

		// set initial seeker
		if (seekerList.size() < 1) {
			// Seekers that fail to load are logged and skipped, so a config whose seekers all fail
			// also ends here. sneakyThrow lets the checked ElementNodeException leave the
			// constructor without being declared.
			throw sneakyThrow(new ElementNodeException("No seekers defined for NotablesWindowlet!?"));
		}
		// Chooses the first loaded seeker through the group, which was created with this windowlet
		// as its listener.
		seekerList.valueSelected(seekerList.getValue(0));

		// remove notables menu if only one notable in list
		if (seekerList.size() == 1) {
			// A single seeker leaves nothing to choose, so its menu is taken off the menu bar.
			getMenuBar().remove(notablesMenu);
		}

		// toolbar providers
		providers.add(new TableFilter());
		providers.add(table);
		getGoToProvider().setPosition(62);
		providers.add(new ExcludeFromProjectMenuAction(regionalController, this));

	}

	/**
	 * The attributes decide the kind of seeker: metric with scope gives a TopItemsNotables; metric
	 * alone gives a CompositeNotables fed by one MetricSeeker per "delegate" child; neither gives
	 * an instance of the class named in classname. Any exception while building one is logged and
	 * that element is skipped, so a bad entry does not stop the others.
	 */
	private void loadSeekers(Element e, JMenu notablesMenu, String tagname) {

		// instantiate action

		Iterator it = e.getChildren(tagname).iterator();
		while (it.hasNext()) {

			Element possem = (Element) it.next();

			String metricName = possem.getAttributeValue("metric");

			// support normal seekers with scope & metric

			String scopeName = possem.getAttributeValue("scope");

			// colname is optional and is passed on as read, which may be null.
			String colname = possem.getAttributeValue("colname");

			if ((metricName != null) && (scopeName != null)) {
				try {

					Descriptor metric = browser.getProject().getLanguage().getMetrics().get(metricName);

					NodeFilter scope = browser.getProject().getLanguage().getScopes().get(scopeName);

					addSeeker(new TopItemsNotables(scope, metric, colname), possem, notablesMenu);

				} catch (Exception ex) {
					HeadwayLogger.info("Failed to instantiate seeker on scope " + scopeName + " and metric "
							+ metricName);
					HeadwayLogger.logStackTrace(ex);
				}

			} else if (metricName != null) {

				// composite notables

				try {

					Descriptor metric = browser.getProject().getLanguage().getMetrics().get(metricName);

					CompositeNotables seeker = new CompositeNotables(metric);
					seeker.load(possem, browser);

					Iterator it2 = possem.getChildren("delegate").iterator();
					while (it2.hasNext()) {
						Element possem2 = (Element) it2.next();

						// scopeName is reused here, so a failure log names the last delegate scope
						// that was read, not a scope on the element itself.
						scopeName = possem2.getAttributeValue("scope");
						NodeFilter scope = browser.getProject().getLanguage().getScopes().get(scopeName);

						MetricSeeker ms = new MetricSeeker(scope, metric);

						ms.loadConfig((Element) possem2);

						seeker.addSource(ms);

					}

					// The composite is added only after all its delegates load, so one failing
					// delegate drops the whole composite.
					addSeeker(seeker, possem, notablesMenu);

				} catch (Exception ex) {
					HeadwayLogger.info("Failed to instantiate seeker on scope " + scopeName + " and metric "
							+ metricName);
					HeadwayLogger.logStackTrace(ex);
				}

			} else {

				// special ones

				String classname = possem.getAttributeValue("classname");
				// A missing classname makes Class.forName throw, which ends in the catch below, as
				// does a class without a public no-argument constructor.
				try {
					NotablesSeeker notablesSeeker = (NotablesSeeker) Class.forName(classname).newInstance();
					addSeeker(notablesSeeker, possem, notablesMenu);

				} catch (Exception ex) {
					HeadwayLogger.info("Failed to instantiate seeker " + classname);
					HeadwayLogger.logStackTrace(ex);
				}

			}

		}

	}

	/**
	 * The seeker's config is loaded first because its name and description label the menu command;
	 * the radio item is then bound to the seeker in seekerList.
	 */
	private void addSeeker(NotablesSeeker s, Element possem, JMenu notablesMenu) {
		s.load(possem, browser);
		CommandAction action = browser.getApplication().getActionFactory().createCommand(s.getName(), null,
				s.getDescription());
		JRadioButtonMenuItem menuItem = browser.getApplication().getMenuFactory().addRadioMenuItem(notablesMenu, action,
				-1, null);
		seekerList.addButton(menuItem, s);
	}

	@Override
	public String getTitle() {
		return seeker.getName();
	}

	@Override
	public Component getComponent() {
		return panel;
	}

	@Override
	protected void onSelect(HierarchyModel item) {
		// The windowlet listens to diagram model edits while an item is selected; onChange removes
		// that listener again.
		if (browser.getDiagram() != null) {
			browser.getDiagram().getModel().addModelListener(this);
		}
		refreshTable();
	}

	@Override
	protected void onChange(HierarchyModel item) {
		// Every seeker is reset, not just the current one, so each one recomputes for the next
		// item.
		for (int i = 0; i < seekerList.size(); i++) {
			NotablesSeeker seeker = (NotablesSeeker) seekerList.getValue(i);
			seeker.reset();
		}
		updateTitle(getTitle());
		if (browser.getDiagram() != null) {
			browser.getDiagram().getModel().removeModelListener(this);
		}

	}

	@Override
	protected void repaintItem(HierarchyModel item, NavigationFlags flags) {

		getComponent().repaint();

		// reset any dependency seekers, and switch to original if we navigate away
		// from dependencies
		if (flags.isPrimary()) {

			// After the loop, indep is the first NotablesBase seeker in list order, and every
			// NotablesBase seeker has been reset.
			NotablesSeeker indep = null;

			for (int i = 0; i < seekerList.size(); i++) {
				NotablesSeeker seeker = (NotablesSeeker) seekerList.getValue(i);
				if (seeker instanceof NotablesBase) {
					seeker.reset();
					if (indep == null) {
						indep = seeker;
					}
				}
			}

			// When leaving a dependency, the seeker that was current before the automatic switch
			// is restored.
			if (browser.getSelectedDependency() == null && savedSeeker != null) {

				seekerList.valueSelected(savedSeeker);
				savedSeeker = null;

			} else {

				if (seeker instanceof NotablesBase) {

					// The current seeker was reset in the loop above, so only its table needs
					// reloading.
					refreshTable();

				} else {

					// switch to dependencies
					if (browser.getSelectedDependency() != null && indep != null) {
						// Remembering the non-NotablesBase seeker lets the branch above restore it
						// once the dependency selection is cleared.
						savedSeeker = seeker;
						seekerList.valueSelected(indep);
					}

				}

			}

		}

	}

	@Override
	public void modelChanged(EditContext editContext) {
		// Only the current seeker is reset on a diagram edit; the others are reset on the next
		// item change. seeker is null only before the first selection.
		if (seeker != null) {
			seeker.reset();
		}
		refreshTable();
	}

	@Override
	public void onNavigate(GraphRequest selection) {

		// update focus in table?
		if (selection.getSource() == this) {
			// Navigation this windowlet started itself is ignored, so it does not reselect the row
			// that caused it.
			return;
		}

		try {

			ItemTableModel model = seeker.getModel();
			// The scan selects the first row whose key equals the primary selection; with no match
			// the selection is left as it is. Any exception is swallowed, so navigation never
			// fails here.
			for (int i = 0; i < model.getRowCount(); i++) {
				if (StringUtils.equal(model.getKey(i), selection.getPrimary())) {
					table.getSelectionModel().setSelectionInterval(i, i);
					return;
				}
			}

		} catch (Exception ex) {
		}

	}

	@Override
	public void valueSelected(Object value) {

		// change scope
		final NotablesSeeker newSeeker = (NotablesSeeker) value;
		// Selecting the seeker that is already current does nothing.
		if (seeker != newSeeker) {
			seeker = newSeeker;

			// The listener is detached during the refresh so that selection changes from swapping
			// the table model are not scheduled as user selections.
			table.getSelectionModel().removeListSelectionListener(this);
			refreshTable();
			table.getSelectionModel().addListSelectionListener(this);
		}

	}

	@Override
	public void valueChanged(ListSelectionEvent arg0) {
		// Only the final event of an adjusting sequence, such as a mouse drag, is scheduled.
		if (!arg0.getValueIsAdjusting()) {
			selectionHandler.schedule(arg0, this, true);
		}
	}

	@Override
	public void call(Object o) {

		// A grid row resolves to its parent cell and a cell row to its cell; any other object does
		// nothing, and failures are ignored.
		try {
			Object data = getSelectedObject();
			if (data instanceof GridCountWrapper) {
				regionalController.execute(new BoundsRunnable(this, ((GridCountWrapper) data).getParentCell()));
			}
			if (data instanceof CellCountWrapper) {
				regionalController.execute(new BoundsRunnable(this, ((CellCountWrapper) data).getCell()));
			}
		} catch (Exception ex) {
		}

	}

	public Object getSelectedObject() {
		try {
			// Any failure reading the lead row yields null.
			int row = table.getSelectionModel().getLeadSelectionIndex();
			return table.getRowObject(row);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Returns a model for the focus in this windowlet
	 */
	@Override
	public ViewRecordList getViewModel() {
		return ChildCollection.create(getSelectedObject());
	}

	/**
	 * Nothing happens while a previous load thread is alive, so a refresh requested mid-load keeps
	 * the old model. Otherwise the seeker's model is installed, and then either a loader starts
	 * for an inactive seeker, titled by name only, or the title shows the active seeker's count
	 * label.
	 */
	private void refreshTable() {

		// don't restart if we're still running
		if (seeker != null && !isLoading()) {

			ItemTableModel model = seeker.getModel();
			table.setModel(model);

			if (!seeker.isActive()) {

				updateTitle(seeker.getName());

				// load the model on a separate thread
				final NotablesModelTask task = new NotablesModelTask(this);

				loader = new NotablesLoaderThread(this, task);
				loader.start();

			} else {
				updateTitle(seeker.getName() + " " + seeker.getCountLabel());
			}

		}
	}

	private boolean isLoading() {
		if (loader != null && loader.isAlive()) {
			return true;
		}
		return false;
	}

	/**
	 * Throws the given exception without it being declared.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the checked exception is thrown as is; the RuntimeException
		// return type only lets callers write "throw sneakyThrow(...)".
		throw (T) thrown;
	}

}

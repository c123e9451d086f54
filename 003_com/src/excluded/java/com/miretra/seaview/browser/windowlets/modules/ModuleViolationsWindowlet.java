/*
 * Shows the model's module violations in a one-column table, filled by a ModuleViolationsSearch
 * that runs on its own thread. A search starts when the view opens, when the layering changes or
 * when Enter is pressed, but only with a project open and the windowlet active. Progress and
 * property changes from the search are moved onto the Swing event thread, where the rows are
 * replaced with the task's results. Opening or closing the browser model clears the results and
 * drops the task.
 */
package com.miretra.seaview.browser.windowlets.modules;

import com.miretra.assemblies.seaview.headless.search.ProgressListener;
import com.miretra.assemblies.seaview.headless.search.SearchProperties;
import com.miretra.foundation.hiView.ModelElement;
import com.miretra.foundation.hiView.ViewEvent;
import com.miretra.foundation.layering.Layering;
import com.miretra.foundation.layering.LayeringListener;
import com.miretra.foundation.selection.ListSelection;
import com.miretra.foundation.selection.Selection;
import com.miretra.seaview.BrowserModel;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewUpdate;
import com.miretra.seaview.browser.common.ElementLabeler;
import com.miretra.seaview.browser.common.table.ElementColumn;
import com.miretra.seaview.browser.common.table.ElementTableModel;
import com.miretra.seaview.browser.interaces.ModelListener;
import com.miretra.seaview.browser.windowlets.AbstractWindowlet;
import com.miretra.seaview.storage.Snapshot;
import com.miretra.widgets.handlers.DefaultHandler;
import com.miretra.widgets.status.StatusEvent;
import com.miretra.widgets.table.IssueTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.jdom2.Element;

public class ModuleViolationsWindowlet extends AbstractWindowlet implements LayeringListener, ModelListener, KeyListener, PropertyChangeListener {

	private JLabel statusLabel;
	private IssueTable violationsTable;
	private JScrollPane tableScroll;
	/**
	 * Replaced wholesale by refreshViolations and emptied on model open, model close and view
	 * close; refreshes lock on it.
	 */
	private ElementTableModel violationsModel;

	/**
	 * The task whose results the table shows. It is set to null on model open and close so that
	 * queued refreshes skip it, and it is replaced on each new search.
	 */
	private com.miretra.assemblies.seaview.headless.search.SearchTask searchTask;
	private Thread searchThread;

	public ModuleViolationsWindowlet(RegionalController regionalController, Element element) {
		super(regionalController, element);
		
		// create the components
		this.statusLabel = new JLabel("");
		this.violationsTable = new IssueTable(true);
		this.violationsModel = new ElementTableModel(true);
		regionalController.getBrowserController().addModelListener(this);
		registry.register(new DefaultHandler());
		registry.register(violationsTable);
		// Several rows can be selected at once, and getSelection turns them into one
		// ListSelection.
		violationsTable.getSelectionModel().setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		violationsTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				handleMouseClick(e);
			}
		});

		// The single column holds the ModelElement itself, which handleMouseClick reads back from
		// column 0.
		violationsModel.addColumn(new ElementColumn("Violating item", new ElementLabeler(regionalController.getBrowserController(), true, true)));		
		violationsTable.setModel(violationsModel);
	}

	public void onBrowserEvent(BrowserEvent e) {
	}

	public String getTitle() {
		return "Module violations";
	}

	/**
	 * Each call builds fresh panels around the same label and table, and replaces tableScroll,
	 * which the error dialog uses as its parent.
	 */
	public Component getComponent() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

		this.statusLabel.setAlignmentX(0);

		tableScroll = violationsTable.createScrollPane();
		tableScroll.setAlignmentX(0);

		JPanel topPnl = new JPanel(new BorderLayout());
		JPanel searchPnl = new JPanel();
		searchPnl.setLayout(new BoxLayout(searchPnl, BoxLayout.PAGE_AXIS));

		searchPnl.add(this.statusLabel);
		searchPnl.add(tableScroll);

		JPanel top = new JPanel(new BorderLayout());

		top.add(topPnl, BorderLayout.NORTH);
		top.add(searchPnl, BorderLayout.CENTER);

		panel.add(top);

		return panel;
	}

	private void startSearch() {
		try {


			// Without an open project, or while the windowlet is inactive, no task is created and
			// only the status text changes.
			if (controller.getCurrentProject() != null && isActive()) {
				searchTask = new com.miretra.assemblies.seaview.headless.search.ModuleViolationsSearch(controller.getCurrentProject().getModel(), controller.getEventDispatcher().getModelId());
				searchTask.setProgressListener(new SearchProgressListener());
				
				searchTask.getPropertyChangeSupport().addPropertyChangeListener(this);
				
				// Each search runs on a new thread; the task reports back through the progress
				// listener and through its property change support.
				searchThread = new Thread(searchTask);
				searchThread.start();
			} else {
				statusLabel.setText("Please open a project.");
			}
		} catch (Exception e) {
			// A failure during setup is passed on as a FAILED property change from the task.
			searchTask.getPropertyChangeSupport().firePropertyChange(SearchProperties.FAILED, false, true);
		}  
	}

	/**
	 * Turns progress callbacks, which may come from the search thread, into updates on the event
	 * thread. p and total are not used; each call just queues one refresh.
	 */
	class SearchProgressListener implements ProgressListener, Runnable {

		private int lastProgress = 0;

		public void progress(int p, int total) {
			EventQueue.invokeLater(this);
		}

		public void run() {
			// The task is null once the model has been opened or closed, so a refresh queued
			// before that does nothing.
			if (searchTask == null) {
				return;
			}
			statusLabel.setText( searchTask.getStatusText() );
			refreshViolations();
		}
	}

	/**
	 * Single and double left clicks act alike. The selected row's element is read from column 0,
	 * which needs a row to be selected.
	 */
	private void handleMouseClick(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e)) {
			int n = e.getClickCount();
			if (n == 1 || n == 2) {
				JTable table = (JTable)e.getSource();
				int selectedRow = table.getSelectedRow();
				ModelElement element = (ModelElement)table.getModel().getValueAt(selectedRow, 0);

				// An element from the current model is sent to the event dispatcher as a browser
				// event; otherwise the user is offered a new search, which starts on OK.
				if (element.getModelId() == controller.getEventDispatcher().getModelId()) {
					BrowserEvent e2 = new BrowserEvent(table, element);
					controller.getEventDispatcher().fireEvent(e2);
				} else {
					int option = JOptionPane.showConfirmDialog(tableScroll, 
							"Unexpected error occured try searching using wild cards.",
							"Search error",
							JOptionPane.OK_CANCEL_OPTION);
					
					if (option == JOptionPane.OK_OPTION) {
						startSearch();
					}
				} 
			}						
		}
	}
	
	private void refreshViolations() {
		// Locks the table model while its rows are replaced with the task's current results.
		synchronized (violationsModel) {
			violationsModel.setRows(searchTask.getResults());				
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Enter restarts the search; Escape closes the windowlet only if it can be closed.
	 */
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			startSearch();
		} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE && isClosable()) {
			close();
		}
	}

	public void keyReleased(KeyEvent e) {

	}

	public void propertyChange(final PropertyChangeEvent evt) {
		// The change may be fired from the search thread, so handling moves to the Swing event
		// thread. The task may have been cleared by then, hence the null check.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				if (SearchProperties.DONE.equals(evt.getPropertyName()) && searchTask != null) {
					refreshViolations();
					statusLabel.setText(searchTask.getStatusText());
				}
				if (SearchProperties.FAILED.equals(evt.getPropertyName())) {
				}
			}
		});

	}

	/**
	 * Every layering change starts a fresh search.
	 */
	public void layeringChanged(Layering layering) {
		this.startSearch();
	}

	public void modelCreated(BrowserModel model) {
		
	}

	public void modelOpened(BrowserModel model) {
		// Registers with the layering of the newly opened model, then clears the results and
		// status.
		controller.getLayeringController().getLayering().addListener(this);
		this.searchTask = null;
		this.violationsModel.setRows(new ArrayList());
		statusLabel.setText("");
	}

	public void modelSnapshotChanged(BrowserModel model, Snapshot snapshot) {
		
	}

	public void modelChanged(BrowserModel model) {
		this.violationsTable.updateUI();
	}

	public void modelClosing(BrowserModel model) {
		
		// Unregisters from the layering before the model goes, if the model still has one.
		if (controller.getLayeringController().getLayering() != null) {
			controller.getLayeringController().getLayering().removeListener(this);
		}
		this.searchTask = null;
		this.violationsModel.setRows(new ArrayList());
		statusLabel.setText("");
	}

	public void modelSaved(BrowserModel model) {
		
	}

	public void statusChanged(StatusEvent event) {
		
	}

	public void modelClosed(BrowserModel model) {
		this.searchTask = null;
		this.violationsModel.setRows(new ArrayList());
		statusLabel.setText("");
	}
	
	public Selection getSelection() {
		violationsTable.getRowObject( violationsTable.getSelectionModel().getLeadSelectionIndex() );
		
		// getSelectedRows gives rows in ascending order, so the selection follows table order;
		// with nothing selected the selection is empty.
		int[] selectedRows = violationsTable.getSelectedRows();
		List elems = new ArrayList();
		for( int i : selectedRows )
			elems.add((ModelElement)violationsTable.getRowObject( i ));
		
		return new ListSelection(elems);
	}

	@Override public Object getContent() { return getSelection(); }
	@Override public String getContentName() { return getWindowletName(); }
	@Override public String getContentDescription() { return null; }

	@Override
	public void viewOpened(ViewEvent event) {
		// Listens for layering changes while the view is open, then starts the first search.
		if( controller.getLayeringController().getLayering()!=null )
			controller.getLayeringController().getLayering().addListener( this );

		startSearch();
	}

	@Override public void viewChanged(ViewEvent event, ViewUpdate update) {}
	@Override public void viewUpdated(ViewEvent event, ViewUpdate update) {}

	@Override
	public void viewClosed(ViewEvent event) {
		violationsModel.clear();
		if( controller.getLayeringController().getLayering()!=null )
			controller.getLayeringController().getLayering().removeListener( this );
	}

	@Override
	public void viewDisposed(ViewEvent event) {
		// Disposal does the same clean-up as closing.
		this.viewClosed(event);
	}

}

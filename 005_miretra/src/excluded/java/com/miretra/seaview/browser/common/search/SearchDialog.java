/*
 * Runs a text search over the items of the browser's active view and lists the matching items in a
 * table. Search or Enter disables the inputs and starts a SearchTask on its own thread. That task
 * posts a SearchProgressTask to the event queue for each item, then fires finished and result
 * events. propertyChange moves those events onto the event thread, where they update the progress
 * bar, status label and table. Cancel interrupts the thread while a search runs and otherwise
 * hides the dialog; project load, unload and close clear the results.
 */
package com.miretra.seaview.browser.common.search;

import com.miretra.foundation.views.Item;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.common.BrowserMouseHandler;
import com.miretra.seaview.browser.common.ElementRenderer;
import com.miretra.seaview.browser.common.GoToMenuProvider;
import com.miretra.seaview.browser.common.columns.DepthColumn;
import com.miretra.seaview.browser.common.columns.ItemColumn;
import com.miretra.seaview.browser.common.columns.ItemRowModel;
import com.miretra.widgets.frame.PerspectiveFrame;
import com.miretra.widgets.mouse.MouseViewBinder;
import com.miretra.widgets.table.ScrollableTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class SearchDialog extends JDialog implements ActionListener,
		KeyListener, PropertyChangeListener, ProjectListener {

	private static final long serialVersionUID = -1930677168552546980L;

	/**
	 * Holds the text of the latest search started and is rebuilt on each startSearch.
	 */
	private StringBuilder searchText;

	private JTextField searchField = new JTextField(50);

	private JCheckBox caseSensitiveBox = new JCheckBox("Case Sensitive");

	private final JLabel wildcardHintLabel = new JLabel(
			" *  = any string, \\w = one char, \\w+ = one word ");

	private JButton searchButton = new JButton("Search");

	private JButton cancelButton = new JButton("Cancel");

	private JLabel statusLabel = new JLabel("");

	private ScrollableTable resultTable = new ScrollableTable(true);

	private JScrollPane resultScroll;

	private ItemRowModel resultModel = new ItemRowModel();

	private ProjectBrowser browser;

	// mouse handling for the result table
	private BrowserMouseHandler viewModel;

	private JProgressBar progressBar;

	/**
	 * The task of the latest search; it is set to null when a project is loaded, unloaded or
	 * closed, and propertyChange then ignores result events.
	 */
	private SearchTask searchTask;

	/**
	 * True from the start of a search until its finished event; it changes only through
	 * setControlsEnabled, and the cancel button reads it to choose between interrupting and
	 * hiding.
	 */
	private boolean searching = false;

	/**
	 * Thread running searchTask, interrupted by the cancel button while a search runs.
	 */
	private Thread searchThread;

	/**
	 * Both set on the dialog and returned by getMinimumSize, so layouts see the same 516 by 200
	 * floor.
	 */
	private final Dimension minimumSize = new Dimension(516, 200);

	public SearchDialog(ProjectBrowser browser, JFrame parent) {
		super(parent, "Search Item");
		browser.addProjectListener(this);
		// Calls the override, which only hides here; super.setVisible(true) below then shows the
		// dialog without the search-field focus request.
		this.setVisible(false);
		super.setResizable(true);
		this.setMinimumSize(minimumSize);
		super.setVisible(true);
		Rectangle rec = parent.getBounds();
		// Places the dialog at a quarter of the parent's centre, using integer division after the
		// cast: a parent centred at (800, 400) puts it at (200, 100).
		super.setLocation((int) (rec.getCenterX()) / 4,
				(int) (rec.getCenterY()) / 4);
		this.browser = browser;
		// init any gui components here that need init only once
		progressBar = new JProgressBar();
		layoutComponents();
		searchButton.addActionListener(this);
		cancelButton.addActionListener(this);
		searchField.addKeyListener(this);
		viewModel = new BrowserMouseHandler(browser);
		viewModel.addMenuProvider(new GoToMenuProvider(browser));
		// Binds the browser mouse handler, with its go-to menu, to the result table.
		new MouseViewBinder(viewModel).install(resultTable);
		resultTable.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		// Only double left clicks act, as checked in openResult.
		resultTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				openResult(e);
			}
		});

		resultModel.addColumn(new ItemColumn(new ElementRenderer(browser, true, true)));
		resultModel.addColumn(new DepthColumn());

		progressBar.setStringPainted(true);
		progressBar.setVisible(false);
	}

	@Override
	public Dimension getMinimumSize() {
		return minimumSize;
	}

	/**
	 * Stacks the input panel (field, hint, case box, buttons, progress bar) above the result panel
	 * (status label, table scroll pane), and caps the input panel's height at 100 so extra height
	 * goes to the results.
	 */
	public void layoutComponents() {
		// set normal layout
		Container cont = getContentPane();
		cont.setLayout(new BoxLayout(cont, BoxLayout.PAGE_AXIS));

		// add textfield and buttons
		JPanel temp = new JPanel(new BorderLayout());
		temp.add(BorderLayout.PAGE_START, searchField);
		JPanel buttonPanel = new JPanel();

		wildcardHintLabel.setBorder(BorderFactory.createEtchedBorder());
		
		buttonPanel.add(wildcardHintLabel);
		buttonPanel.add(caseSensitiveBox);
		buttonPanel.add(searchButton);
		buttonPanel.add(cancelButton);
		temp.add(BorderLayout.LINE_END, buttonPanel);
		temp.add(BorderLayout.PAGE_END, progressBar);
		temp.setMaximumSize(new Dimension(
				Short.MAX_VALUE, 100));
		temp.setAlignmentX(Component.LEFT_ALIGNMENT);
		temp.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createRaisedBevelBorder(), "Containing Text"));
		statusLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

		resultScroll = resultTable.getScrollPane();
		resultScroll.setAlignmentX(Component.LEFT_ALIGNMENT);
		JPanel resultPanel = new JPanel();
		resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.PAGE_AXIS));
		resultPanel.add(statusLabel);
		resultPanel.add(resultScroll);
		resultPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), "Search Result"));

		JPanel tempSearch = new JPanel();
		tempSearch.setLayout(new BoxLayout(tempSearch, BoxLayout.PAGE_AXIS));
		tempSearch.setBorder(BorderFactory.createEmptyBorder(5, 3, 5, 3));
		tempSearch.add(temp);
		tempSearch.add(resultPanel);
		cont.add(tempSearch);
	}

	public void actionPerformed(ActionEvent actionEvent) {
		if (actionEvent.getSource() instanceof JButton) {
			JButton button = (JButton) actionEvent.getSource();
			if (button == cancelButton) {
				// While searching, the button reads Stop and interrupts the thread; SearchTask
				// checks the interrupt before each item and then fires its finished and result
				// events with the matches so far.
				if (searching) {
					searchThread.interrupt();
				} else {
					this.setVisible(false);
				}
			} else if (button == searchButton) {
				startSearch();
			}
		}
	}

	private void startSearch() {
		try {
			setControlsEnabled(false);
			searchText = new StringBuilder(searchField.getText());
			searchTask = new SearchTask(browser, searchText.toString(),
					caseSensitiveBox.isSelected(), new SearchProgressTask());
			searchTask.getChangeSupport().addPropertyChangeListener(this);
			progressBar.setVisible(true);
			progressBar.setValue(0);
			// One progress step is posted per item, so the active view's item count is the bar's
			// maximum.
			progressBar.setMaximum(browser
					.getCurrentPerspective().getActiveView().getItems().size());
			searchThread = new Thread(searchTask);
			searchThread.start();
		} catch (Exception e) {
			searchTask.getChangeSupport().firePropertyChange(
					SearchTask.finishedProperty, false, true);
		}
	}

	private void setControlsEnabled(boolean enabled) {
		// Disabling the controls marks a search as running and relabels Cancel as Stop; enabling
		// them reverses both.
		searching = !enabled;
		caseSensitiveBox.setEnabled(enabled);
		searchButton.setEnabled(enabled);
		searchField.setEnabled(enabled);
		if (enabled) {
			cancelButton.setText("Cancel");
		} else {
			cancelButton.setText("Stop");
		}
	}

	private void openResult(MouseEvent evt) {
		if (SwingUtilities.isLeftMouseButton(evt) && evt.getClickCount() == 2) {
			JTable tbl = (JTable) evt.getSource();
			// Column 0 holds the Item itself, supplied by the ItemColumn added in the constructor.
			Item element = (Item) tbl.getModel()
					.getValueAt(tbl.getSelectedRow(), 0);
			// Results from another view are not navigated to; the user may rerun the same text
			// instead, because SearchTask reads the items of whichever view is active when it is
			// built.
			if (element.getView() == browser.getCurrentPerspective().getActiveView()) {
				NavigationEvent navEvt = new NavigationEvent(tbl, element);
				browser.getCurrentPerspective().navigateTo(navEvt);
			} else {
				String message = "Results taken from the "
						+ element.getView().hierarchy.getName()
						+ " hierarchy. Do you wish to repeat \n"
						+ "this search on the "
						+ browser.getCurrentPerspective().getActiveView().hierarchy.getName() + " hierarchy?";
				if (JOptionPane.showConfirmDialog(resultScroll, message,
						"Heirarchy Mismatch", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
					startSearch();
				}
			}
		}
	}

	private void refreshResults() {
		// SearchTask fires its property changes from run() on the search thread, but
		// propertyChange passes them to the event thread before this runs.
		synchronized (resultModel) {
			resultTable.setModel(resultModel);
			resultModel.setItems(searchTask.getMatches());
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Each time the dialog is shown, the search field gets the focus, ready for typing and
			// Enter.
			searchField.requestFocusInWindow();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public void keyTyped(KeyEvent arg0) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent keyEvent) {
		// Enter in the search field starts a search, and Escape hides the dialog.
		if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
			startSearch();
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
			setVisible(false);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(KeyEvent arg0) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(final PropertyChangeEvent evt) {
		// SearchTask fires from its own thread, so the event is re-posted to the event thread and
		// handled there; invokeLater keeps the order, so finished is handled before result.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					propertyChange(evt);
				}
			});
			return;
		}
		// The null check drops results that arrive after a project change has cleared searchTask.
		if (SearchTask.resultProperty.equals(evt.getPropertyName()) && searchTask != null) {
			refreshResults();
			statusLabel.setText(" " + searchTask.getMatches().size()
					+ " matches found. " + searchTask.getErrorMessage());
		}
		if (SearchTask.finishedProperty.equals(evt.getPropertyName())) {
			// SearchTask fires finished with a new value of true, so the bar is hidden, and
			// setControlsEnabled(true) then ends the searching state.
			progressBar.setVisible(!((Boolean) evt.getNewValue()));
			setControlsEnabled(true);
		}
	}

	/**
	 * SearchTask posts one of these to the event queue per item; each run advances the bar by one
	 * and refreshes the match count, and a new instance per search restarts count at zero.
	 */
	class SearchProgressTask implements Runnable {
		private int count = 0;

		private long startTime = System.currentTimeMillis();

		private double progress = 0.0;

		public void run() {
			// Post-increment means the first run sets 0: with a maximum of 200 items, the 50th run
			// sets 49, getPercentComplete gives 0.245 and the text reads 24%.
			progressBar.setValue(count++);
			progressBar.setString("Searching "
					+ (int) (progressBar.getPercentComplete() * 100.0)
					+ "% Completed");
			if (searchTask != null)
				statusLabel.setText(" " + searchTask.getMatches().size()
						+ " matches found. " + searchTask.getErrorMessage());
		}
	}

	public void projectOpened(Project arg0) {
	}

	public void projectLoaded(Project arg0) {
		// Drops the task and empties the table and status, so results from before the load are not
		// shown.
		searchTask = null;
		resultModel.setItems(new ArrayList());
		statusLabel.setText("");
	}

	public void projectCompared(Project arg0, Snapshot arg1) {
	}

	public void projectDecorated(Project arg0) {
	}

	public void projectUnloaded(Project arg0) {
		searchTask = null;
		resultModel.setItems(new ArrayList());
		statusLabel.setText("");
	}

	public void projectUpdated(Project arg0) {
	}

	public void projectPerspectiveChanged(PerspectiveFrame arg0) {
	}

	/**
	 * Clears everything projectLoaded clears, and also the typed search text.
	 */
	public void projectClosed(Project arg0) {
		searchTask = null;
		resultModel.setItems(new ArrayList());
		searchField.setText("");
		statusLabel.setText("");
	}
}

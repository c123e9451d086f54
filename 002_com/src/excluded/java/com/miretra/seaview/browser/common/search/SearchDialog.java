/*
 * Takes a search expression and a case flag, starts a SearchTask on a fresh thread, and lists the
 * matching nodes in a table with progress shown meanwhile. While a search runs the input controls
 * are disabled and Cancel becomes Stop, which interrupts the worker thread. The task's RESULT and
 * FINISHED property events are moved onto the Swing event thread by propertyChange, which fills
 * the table and re-enables the controls. Project open, reload and close events clear the task and
 * the rows, while a double click opens a match in the graph.
 */
package com.miretra.seaview.browser.common.search;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.ModelRegistry;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ContentList;
import com.miretra.seaview.browser.Contents;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.SelectionTarget;
import com.miretra.seaview.browser.common.GoToMenu;
import com.miretra.seaview.browser.common.NodeRenderer;
import com.miretra.seaview.browser.common.PopupHandler;
import com.miretra.seaview.browser.common.columns.BaseItemColumn;
import com.miretra.seaview.browser.common.columns.DepthColumn;
import com.miretra.seaview.browser.common.columns.RowItemLookup;
import com.miretra.seaview.browser.common.tagging.TagPopupMenuHandler;
import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.table.ItemTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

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

/**
 * Search window that runs a SearchTask on its own thread and lists the matches. The selected rows
 * serve as a SelectionTarget for the popup actions.
 */
public class SearchDialog extends JDialog implements ProjectListener,
        SelectionTarget,
        ActionListener,
        KeyListener, 
        PropertyChangeListener {

    /**
     * Rebuilt from the expression field on every startSearch; only its string is handed to the
     * task.
     */
    private StringBuilder searchText;

    private JTextField expressionField = new JTextField(50);

    private JCheckBox caseSensitiveBox = new JCheckBox("Case Sensitive");

    private final JLabel hintLabel = new JLabel(" *  = any string, \\w = one char, \\w+ = one word ");

    private JButton searchButton = new JButton("Search");

    private JButton cancelButton = new JButton("Cancel");

    /**
     * Package-private; shows the match count and any task error, and is cleared by the project
     * events.
     */
    JLabel statusLabel = new JLabel("");

    private ItemTable resultView = new ItemTable(true);

    private JScrollPane resultScroll;

    /**
     * Synchronized on in refreshResults; its items are replaced with an empty list on project
     * open, reload and close.
     */
    private RowItemLookup resultModel = new RowItemLookup();

    private BrowserController browser;

    private PopupHandler popupHandler;
    
    /**
     * Package-private; its maximum is reset to the hierarchy's node count on each search.
     */
    JProgressBar progressBar;

    /**
     * Null before the first search and after any project open, reload or close; replaced by each
     * startSearch.
     */
    SearchTask searchTask;

    /**
     * True from setSearchEnabled(false) until FINISHED re-enables the controls; decides what the
     * Cancel button does.
     */
    private boolean searching = false;

    /**
     * A new thread per search, since a finished Thread cannot be started again; Stop interrupts
     * it.
     */
    private Thread searchThread;

    /**
     * Used both by setMinimumSize in the constructor and by the getMinimumSize override.
     */
    private final Dimension minimumSize = new Dimension(516, 200);

    /**
     * Final, so it is assigned exactly once in the constructor after the popup handler is set up.
     */
    protected final RegionalController regional;

    public SearchDialog(BrowserController controller, JFrame owner) {

        super(owner, "Search Item");
        // Registers for project events first, so the dialog can drop stale results once it exists.
        controller.addProjectListener(this);
        // Goes through the setVisible override; with false it only hides and requests no focus.
        setVisible(false);

        super.setResizable(true);
        this.setMinimumSize(minimumSize);
        // The dialog becomes visible before layoutComponents adds its contents.
        super.setVisible(true);

        this.browser = controller;

        // Must exist before layoutComponents, which adds it to the matching panel.
        progressBar = new JProgressBar();
        Rectangle bounds = owner.getBounds();
        // Placed at a quarter of the owner's centre: an owner centred at (800, 600) puts the
        // dialog at (200, 150).
        super.setLocation((int)bounds.getCenterX() / 4, (int)bounds.getCenterY() / 4);

        layoutComponents();
        // Both buttons share actionPerformed, which tells them apart by identity.
        searchButton.addActionListener(this);
        cancelButton.addActionListener(this);

        // The key listener sits only on the expression field: Enter searches, Escape hides.
        expressionField.addKeyListener(this);

        // The popup offers go-to and tagging entries for rows of the result table; the tag handler
        // is given this dialog.
        popupHandler = new PopupHandler(controller);
        popupHandler.addContributor(new GoToMenu(controller));
        popupHandler.addContributor(new TagPopupMenuHandler(controller, this));
        popupHandler.setTable(resultView);
        regional = controller.getRegionalController();

        new ResultSorter(popupHandler).attachTo(resultView);

        // Several rows can be selected, and getContents returns a node for each of them.
        resultView.getSelectionModel().setSelectionMode(
                ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        resultView.addMouseListener(new ResultMouseAdapter(this));

        // now stitch the model...

        resultModel.addColumn(new BaseItemColumn(new NodeRenderer(controller,
                true, true)));

        // Column order matters: handleResultClick reads column 0 as the HiNode, so the item column
        // must stay first.
        resultModel.addColumn(new DepthColumn());

        // Shows a percentage string, and stays hidden until startSearch shows it.
        progressBar.setStringPainted(true);
        progressBar.setVisible(false);
    }
    
    /**
     * Returns the same 516x200 size the constructor sets.
     */
    @Override
    public Dimension getMinimumSize() {
        return minimumSize;
    }

    /**
     * Builds the content from the constructor: the matching panel stacked above the result panel
     * in a vertical BoxLayout.
     */
    public void layoutComponents() {
        Container contentPane = getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.PAGE_AXIS));

        JPanel matchPanel = new JPanel(new BorderLayout());
        // Expression field on top, hint and buttons on the right, progress bar along the bottom.
        matchPanel.add(BorderLayout.PAGE_START, expressionField);

        JPanel buttonPanel = new JPanel();
        hintLabel.setBorder(BorderFactory.createEtchedBorder());
        buttonPanel.add(hintLabel);
        buttonPanel.add(caseSensitiveBox);
        buttonPanel.add(searchButton);
        buttonPanel.add(cancelButton);

        matchPanel.add(BorderLayout.LINE_END, buttonPanel);
        matchPanel.add(BorderLayout.PAGE_END, progressBar);
        // Caps the matching panel at 100 pixels high so the vertical BoxLayout gives spare height
        // to the results.
        matchPanel.setMaximumSize(new Dimension(Short.MAX_VALUE, 100));
        matchPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        matchPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createRaisedBevelBorder(),
                "Matching expression"));

        statusLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        // The scroll pane comes from the ItemTable itself, and also serves as the parent of the
        // confirm dialog in handleResultClick.
        resultScroll = resultView.getScrollPane();
        resultScroll.setAlignmentX(Component.LEFT_ALIGNMENT);

        JPanel searchResultPanel = new JPanel();
        searchResultPanel.setLayout(new BoxLayout(searchResultPanel, BoxLayout.PAGE_AXIS));
        searchResultPanel.add(statusLabel);
        searchResultPanel.add(resultScroll);
        searchResultPanel.setBorder(
                BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                "Search Result"));

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
        // Margins of 5 pixels top and bottom, 3 left and right.
        mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 3, 5, 3));

        mainPanel.add(matchPanel);
        mainPanel.add(searchResultPanel);

        contentPane.add(mainPanel);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Events from any source other than a button are ignored.
        if (e.getSource() instanceof JButton) {
            JButton button = (JButton)e.getSource();

            if (button == cancelButton) {
                // While searching the button reads "Stop" and only interrupts the worker. The
                // controls return when the task fires FINISHED.
                if (searching) {
                    searchThread.interrupt();
                } else {
                    setVisible(false);
                }
            } else if (button == searchButton) {

                startSearch();
            }
        }
    }

    /**
     * Reached from the Search button, the Enter key and the confirm dialog in handleResultClick.
     */
    private void startSearch() {
        try {

            // Disabling first also sets searching, which routes Cancel to the interrupt branch.
            setSearchEnabled(false);

            searchText = new StringBuilder(expressionField.getText());
            // The task gets a copy of the expression and the case flag, so edits made during a run
            // do not affect it.
            searchTask = new SearchTask(browser, searchText.toString(), caseSensitiveBox.isSelected(), new ProgressUpdater(this));
            // Registered before the thread starts, so no RESULT or FINISHED event from the task
            // can be missed.
            searchTask.getChangeSupport().addPropertyChangeListener(this);
            
            progressBar.setVisible(true);
            // Reset to zero, since the bar keeps its value from the previous run.
            progressBar.setValue(0);
            // Matches the one-callback-per-node progress posted by SearchTask.
            progressBar.setMaximum(browser.getRegionalController().getHierarchyModel().getAllNodes().size());
            
            searchThread = new Thread(searchTask);
            searchThread.start();
        } catch (Exception e1) {
            // Firing FINISHED makes propertyChange hide the bar and re-enable the controls.
            searchTask.getChangeSupport().firePropertyChange(SearchTask.FINISHED_PROPERTY, false, true);
        }
    }

    /**
     * Keeps the searching flag and the enabled state of the controls in step.
     */
    private void setSearchEnabled(boolean enabled) {

        searching = !enabled;

        caseSensitiveBox.setEnabled(enabled);
        searchButton.setEnabled(enabled);
        expressionField.setEnabled(enabled);

        // The label shows which branch actionPerformed will take for this button.
        if (enabled)
            cancelButton.setText("Cancel");
        else
            cancelButton.setText("Stop");
    }

    /**
     * A double left-click opens the node in the graph only if it belongs to the current hierarchy
     * model; otherwise the user is offered a new search.
     */
    void handleResultClick(MouseEvent e) {

        // Only double left-clicks act; all other clicks are ignored here.
        if (SwingUtilities.isLeftMouseButton(e) && (e.getClickCount() == 2)) {

            JTable table = (JTable)e.getSource();
            // Column 0 holds the HiNode itself.
            HiNode selected = (HiNode)table.getModel().getValueAt(table.getSelectedRow(), 0);

            // Identity check against the regional controller's current view, so a match from
            // another view is not sent to the graph.
            if (selected.getView() == browser.getRegionalController().getView()) {
                GraphRequest request = new GraphRequest(table, selected);

                browser.getRegionalController().handleRequest(request);
            } else {
                // OK runs the search again with the current field text; Cancel leaves the results
                // as they are.
                if (JOptionPane.showConfirmDialog(
                        resultScroll,
                        "Unexpected error occured try searching using wild cards.",
                        "Search error",
                        JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {

                    startSearch();
                }
            }
        }
    }

    // ---------------------------------
    // Regular methods
    // ---------------------------------

    private void refreshResults() {

        // Reached from propertyChange, which passes SearchTask's events from the search thread to
        // the event thread.
        synchronized (resultModel) 
        {
            // The model is set again on each refresh before its items are replaced.
            resultView.setModel(resultModel);
            resultModel.setItems(searchTask.getResults());
        }
    }

    @Override
    public void setVisible(boolean visible) {

        // Used by the constructor, the Cancel button and the Escape key.
        super.setVisible(visible);

        if (visible) {
            // Puts the caret in the expression field so typing goes there at once.
            expressionField.requestFocusInWindow();
        }
    }

    // ---------------------------------
    // Key Listener for Dialog
    // ---------------------------------

    @Override
    public void keyTyped(KeyEvent e) {}

    @Override
    public void keyPressed(KeyEvent e) {

        // Other keys fall through and act normally in the field.
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
            startSearch();
        else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
            setVisible(false);
    }

    @Override
    public void keyReleased(KeyEvent e) {}

    /**
     * RESULT and FINISHED both come from SearchTask's finally block; FINISHED is also fired
     * directly when startSearch fails.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent event) {
    	
    	// Called off the event thread, it queues itself with the same event and returns; the
    	// queued call then passes this check.
    	if (!SwingUtilities.isEventDispatchThread()) {
    	    SwingUtilities.invokeLater(new Runnable() {
    	        public void run() {
    	            propertyChange(event);
    	        }
    	    });
    	    return;
    	}
    	// RESULT is skipped when a project event has already cleared searchTask.
    	if(SearchTask.RESULT_PROPERTY.equals(event.getPropertyName()) && searchTask != null) 
    	{	    
    		refreshResults();
            // Any error message from the task is appended to the match count.
            statusLabel.setText(" " + searchTask.getResults().size() + " matches found. " + searchTask.getErrorMessage());
    	}
    	// FINISHED is handled even when searchTask is null, so the controls are always re-enabled.
    	if(SearchTask.FINISHED_PROPERTY.equals(event.getPropertyName())) 
    	{
            // FINISHED always carries true, so this hides the bar.
            progressBar.setVisible(!(Boolean) event.getNewValue()); 	    
            setSearchEnabled(true);
    	}
    }

    @Override
    public void projectLoading(ModelRegistry registry) {}

    /**
     * Open, reload and close all drop the task and the rows; only close also clears the
     * expression.
     */
    @Override
    public void projectOpened(ModelRegistry registry) {
        // Results are dropped on open, reload and close, since they refer to nodes of the previous
        // model.
        searchTask = null;
        resultModel.setItems(new ArrayList());
        statusLabel.setText("");
    }

    @Override
    public void snapshotOpened(ModelRegistry registry,
            Snapshot snapshot) {}

    /**
     * No rows are dropped here; the table is only refreshed.
     */
    @Override
    public void projectUpdated(ModelRegistry registry) {
        // Re-renders the rows so their labels follow the updated project.
        resultView.updateUI();
    }

    @Override
    public void projectReloaded(ModelRegistry registry) {

        searchTask = null;
        resultModel.setItems(new ArrayList());
        statusLabel.setText("");
    }

    @Override
    public void projectSaved(ModelRegistry registry) {}

    @Override
    public void perspectiveChanged(PerspectiveFrame pf) {}

    @Override
    public void projectClosed(ModelRegistry registry) {
        searchTask = null;
        resultModel.setItems(new ArrayList());
        // Only projectClosed clears the expression text as well.
        expressionField.setText("");
        statusLabel.setText("");
    }

    // ---------------------------------
    // Contents
    // ---------------------------------

    @Override
    public Contents getContents() {

        this.resultView.getRowItem(this.resultView.getSelectionModel().getLeadSelectionIndex());
        // Row indices are those of the table view, mapped to items through getRowItem.
        final int[] rows = this.resultView.getSelectedRows();
        // Each selected row is mapped back to its HiNode through the table.
        List contents = new ArrayList();

        for (int element : rows) {
            contents.add((HiNode)this.resultView.getRowItem(element));
        }

        // An empty selection gives an empty list of contents.
        return new ContentList(contents);
    }

    /**
     * Reads the live field text, so after an edit it can differ from the expression the last
     * search used.
     */
    public final String getSearchExpression() {
        return expressionField.getText();
    }

    @Override
    public String getCaption() {
        // The caption follows the current expression.
        return getSearchExpression();
    }

    @Override
    public String getDetail() {
        // This target supplies no detail text.
        return null;
    }

}

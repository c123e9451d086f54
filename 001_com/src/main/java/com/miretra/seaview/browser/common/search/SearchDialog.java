/*
 * Lets the user type a wildcard expression, runs it as a SearchTask on a separate thread against
 * the active view's nodes, and lists the matches in a table. startSearch disables the inputs,
 * sizes the progress bar to the node count and starts the thread, while ProgressUpdater ticks the
 * bar on the event thread. The task's FINISHED and RESULT events are routed onto the event thread
 * by propertyChange, which fills the table and re-enables the inputs. Project and view lifecycle
 * events clear the task and results, and a double-click on a result broadcasts that node to the
 * active view.
 */
package com.miretra.seaview.browser.common.search;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ChildCollection;
import com.miretra.seaview.browser.HelpTopicProvider;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.ProjectLifecycleListener;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewRecordList;
import com.miretra.seaview.browser.common.CompositionLauncher;
import com.miretra.seaview.browser.common.NodeTextRenderer;
import com.miretra.seaview.browser.common.TablePanel;
import com.miretra.seaview.browser.common.menus.SelectionActions;
import com.miretra.seaview.browser.common.table.DetailColumn;
import com.miretra.seaview.browser.common.table.NodeTableModel;
import com.miretra.seaview.browser.common.table.NodeColumn;
import com.miretra.widgets.DialogPositioner;
import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.table.DataTable;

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
 * A dialog that searches the nodes of the current view by a wildcard expression
 * and lists the matching items.
 */
public class SearchDialog extends JDialog
        implements ProjectLifecycleListener, HelpTopicProvider, ActionListener, KeyListener, PropertyChangeListener {
    
    /**
     * Holds the text of the most recent search, copied from the field each time a search starts.
     */
    private StringBuilder lastQuery;
    
    private JTextField searchField = new JTextField(50);
    private JCheckBox caseSensitiveBox = new JCheckBox("Case Sensitive");
    private final JLabel hintLabel = new JLabel(" *  = any string, \\w = one char, \\w+ = one word ");
    private JButton searchButton = new JButton("Search");
    private JButton cancelButton = new JButton("Cancel");
    
    /**
     * Package-visible, like progressBar and task, because ProgressUpdater reads and writes them
     * from its run method.
     */
    JLabel statusLabel = new JLabel("");
    private DataTable resultTable = new DataTable(true);
    private JScrollPane resultScroll;
    /**
     * Shared model whose rows are replaced as a whole on each result and emptied by the lifecycle
     * handlers.
     */
    private NodeTableModel resultModel = new NodeTableModel();
    
    private BrowserController controller;
    private TablePanel tableActions;
    
    JProgressBar progressBar;
    
    /**
     * The latest search task; set to null by project unload and view changes, which makes
     * propertyChange ignore a RESULT that arrives afterwards.
     */
    SearchTask task;
    
    
    /**
     * True from startSearch until FINISHED is handled; decides whether Cancel interrupts the
     * search or hides the dialog.
     */
    private boolean searching = false;
    /**
     * Thread running the current task; Cancel interrupts it, and the task checks the interrupt
     * flag once per node.
     */
    private Thread searchThread;
    
    private final Dimension minimumSize = new Dimension(516,200);

    /**
     * Constructor for the SearchDialog object
     *
     * @param controller browser controller
     * @param parent     main window
     */
    public SearchDialog(BrowserController controller, JFrame parent) {
        
        super(parent, "Search Item");
        
        controller.addLifecycleListener(this);
        
        this.setVisible(false);
        
        super.setResizable(true);
        super.setMinimumSize(minimumSize);
        super.setVisible(true);
        
        this.controller = controller;
        
        progressBar = new JProgressBar();
        
        Rectangle parentFrame = parent.getBounds();
        // The cast binds before the division, so the dialog lands at a quarter of the parent's
        // centre coordinates: a parent centred at (800, 600) puts it at (200, 150).
        super.setLocation((int)parentFrame.getCenterX()/4,(int)parentFrame.getCenterY()/4);
        
        layoutComponents();
        
        searchButton.addActionListener(this);
        cancelButton.addActionListener(this);
        
        // Enter in the field starts a search and Escape hides the dialog, through keyPressed.
        searchField.addKeyListener(this);
        
        // Popup actions for the results are gathered in a TablePanel and installed on the result
        // table before the popup handler that shows them.
        tableActions = new TablePanel(controller);
        tableActions.addContributor(new CompositionLauncher(controller));
        tableActions.addContributor(new SelectionActions(controller, this));
        tableActions.installOnTable(resultTable);
        
       
        regionalController = controller.getActiveRegionalController();
        new SearchResultPopup(tableActions).install(resultTable);
        // Several rows can be selected at once, so getViewModel may hand more than one node to the
        // popup actions.
        resultTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        resultTable.addMouseListener(new ResultClickListener(this));
        // handleResultClick casts the value in column 0 to HiNode, so the node column has to stay
        // first.
        resultModel.addColumn(new NodeColumn(new NodeTextRenderer(controller, true, true)));
        resultModel.addColumn(new DetailColumn());
        
        progressBar.setStringPainted(true);
        // The bar stays hidden until a search starts and is hidden again when FINISHED arrives.
        progressBar.setVisible(false);
        
        DialogPositioner.installCloseKeys(this);
    }
    
    /**
     * The dialog never reports a size below its fixed minimum.
     */
    @Override
    public Dimension getMinimumSize() {
        return minimumSize;
    }
    
    /**
     * Stacks a search panel (field, hint, case box, buttons, progress bar) above a result panel
     * (status line, table) in a vertical BoxLayout; the search panel's height is capped at 100, so
     * extra height goes to the results.
     */
    public void layoutComponents() {
        
        Container contentPane = this.getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.PAGE_AXIS));
        
        JPanel searchPanel = new JPanel(new BorderLayout());
        searchPanel.add(BorderLayout.LINE_START, searchField);
        
        JPanel buttonPanel = new JPanel();
        hintLabel.setBorder(BorderFactory.createEtchedBorder());
        buttonPanel.add(hintLabel);
        buttonPanel.add(caseSensitiveBox);
        buttonPanel.add(searchButton);
        buttonPanel.add(cancelButton);
        searchPanel.add(BorderLayout.LINE_END, buttonPanel);
        searchPanel.add(BorderLayout.PAGE_END, progressBar);
        
        
        searchPanel.setMaximumSize(new Dimension(Short.MAX_VALUE, 100));
        searchPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        searchPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createRaisedBevelBorder(),
                "Matching expression"
                ));
        
        // Every stacked child is given left alignment, since BoxLayout lines up children by their
        // X alignment.
        statusLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        resultScroll = resultTable.createScrollPane();
        resultScroll.setAlignmentX(Component.LEFT_ALIGNMENT);
        JPanel resultPanel = new JPanel();
        
        resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.PAGE_AXIS));
        resultPanel.add(statusLabel);
        resultPanel.add(resultScroll);
        
        resultPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                "Search Result"
                ));
        
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        
        panel.setBorder(BorderFactory.createEmptyBorder(5,3,5,3));
        panel.add(searchPanel);
        panel.add(resultPanel);
        contentPane.add(panel);
        
    }
    
    /**
     * Cancel interrupts a running search or, when idle, hides the dialog; Search starts a new
     * search.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        
        if(e.getSource() instanceof JButton) {
            JButton b = (JButton)e.getSource();
            if(b == cancelButton) {
                
                if(this.searching == true) {
                    // The task sees the interrupt at its next node and still fires FINISHED and
                    // RESULT, so partial matches are listed and the inputs come back.
                    searchThread.interrupt();
                } else {
                    this.setVisible(false);
                }
                return ;
            }
            
            if(b == searchButton) {
                startSearch();
            }
        }
    }
    
    /**
     * Builds a task from the field text and the case flag and runs it on a new thread; the bar
     * maximum equals the node count, matching the one tick the task posts for each node.
     */
    private void startSearch() {
        
        try {
            setSearchEnabled(false);
            lastQuery = new StringBuilder(searchField.getText());
            
            task = new SearchTask(controller,
                    lastQuery.toString(), caseSensitiveBox.isSelected(), new ProgressUpdater(this));
            // The listener is attached before the thread starts, so FINISHED and RESULT cannot be
            // fired before the dialog listens.
            task.getChangeSupport().addPropertyChangeListener(this);
            
            progressBar.setVisible(true);
            progressBar.setValue(0);
            progressBar.setMaximum(
                    controller.getActiveRegionalController().getHiView().getNodeList().size());
            
            searchThread = new Thread(task);
            searchThread.start();
            
        } catch(Exception e) {
            task.getChangeSupport().firePropertyChange(SearchTask.FINISHED_PROPERTY, false, true);
        }
    }
    
    /**
     * b true means idle, with the inputs enabled and the button labelled Cancel; false means
     * searching, with the button labelled Stop. searching always holds the inverse of b.
     */
    private void setSearchEnabled(boolean b) {
        searching = !b;
        caseSensitiveBox.setEnabled(b);
        searchButton.setEnabled(b);
        searchField.setEnabled(b);
        
        if(b) {
            cancelButton.setText("Cancel");
        } else {
            cancelButton.setText("Stop");
        }
    }
    
    /**
     * Only a left double-click acts. A node from the active view is broadcast as a GraphRequest; a
     * node from another view raises a confirm box, and OK reruns the current field text against
     * the active view.
     */
    void handleResultClick(MouseEvent e) {
        
        if(SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
            JTable table = (JTable)e.getSource();
            HiNode n = (HiNode)table.getModel()
                    .getValueAt(table.getSelectedRow(),0);
            
            if(n.getView() == controller.getActiveRegionalController().getHiView()) {
                GraphRequest selection = new GraphRequest(table, n);
                controller.getActiveRegionalController().broadcast(selection);
            } else {
                
                int option = JOptionPane.showConfirmDialog(
                        resultScroll,
                        "Unexpected error occured try searching using wild cards.",
                        "Search error",
                        JOptionPane.OK_CANCEL_OPTION);
                if(option == JOptionPane.OK_OPTION)
                    startSearch();
            }
        }
    }
    
    /**
     * Points the table at the shared model and replaces its rows with the task's matches.
     */
    private void refreshResults() {
        
        synchronized(resultModel) {
            resultTable.setModel(resultModel);
            resultModel.setRows(task.getMatches());
        }
    }
    
    /**
     * Showing the dialog also moves keyboard focus into the search field.
     */
    @Override
    public void setVisible(boolean vis) {
        
        super.setVisible(vis);
        
        if (vis) {
            searchField.requestFocusInWindow();
        }
    }
    
    @Override
    public void keyTyped(KeyEvent e) {
        
    }
    
    @Override
    public void keyPressed(KeyEvent e) {
        if(e.getKeyCode() == KeyEvent.VK_ENTER) {
            startSearch();
        } else if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            
            this.setVisible(false);
        }
    }
    
    @Override
    public void keyReleased(KeyEvent e) {
        
    }
    
    /**
     * SearchTask fires from run on the search thread; the event is passed on to the event thread.
     * FINISHED, whose new value is always true, arrives before RESULT.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent e) {
        
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    propertyChange(e);
                }
            });
            return;
        }
        // The null check drops results that arrive after a lifecycle handler has cleared the
        // dialog.
        if(SearchTask.RESULT_PROPERTY.equals(e.getPropertyName()) && task != null) {
            refreshResults();
            statusLabel.setText(" " + task.getMatches().size()  + " matches found. " + task.getErrorMessage());
        }
        
        if(SearchTask.FINISHED_PROPERTY.equals(e.getPropertyName())) {

            // With the new value true, this hides the bar, and the inputs are then re-enabled.
            progressBar.setVisible(!((Boolean)e.getNewValue()));
            setSearchEnabled(true);
        }
    }

    @Override
    public void onBroadcast(PerspectiveFrame frame) {
        
    }
    
    @Override
    public void onProjectLoaded(ModelHolder view) {
        
    }
    
    /**
     * Drops the task, the rows and the status text so nothing from the unloaded project stays
     * listed.
     */
    @Override
    public void onProjectUnloaded(ModelHolder view) {
        
        task = null;
        resultModel.setRows(new ArrayList<HiNode>());
        statusLabel.setText("");
        
    }
    
    @Override
    public void onProjectUpdated(ModelHolder view, DepotEntry result) {
        
    }
    
    /**
     * Rebuilds the table's UI delegate after a save, which repaints its rows.
     */
    @Override
    public void onProjectSaved(ModelHolder view) {
        
        resultTable.updateUI(); 
    }
    
    /**
     * Clears the same state as an unload, since old results belong to the previous view.
     */
    @Override
    public void onHiViewOpened(ModelHolder view) {
        task = null;
        resultModel.setRows(new ArrayList<HiNode>());
        statusLabel.setText("");
    }
    
    @Override
    public void onHiViewClosed(ModelHolder view) {
        
    }
    
    /**
     * Clears the search text too, along with the task, the rows and the status text.
     */
    @Override
    public void onHiViewRefactored(ModelHolder view) {
        
        task = null;
        resultModel.setRows(new ArrayList<HiNode>());
        searchField.setText("");
        statusLabel.setText("");
    }
    
    /**
     * Collects the HiNode of each selected row, in ascending row order, into a ChildCollection;
     * with no selection the list is empty.
     */
    @Override
    public ViewRecordList getViewModel() {
        
        int id = resultTable.getSelectionModel().getLeadSelectionIndex();
        resultTable.getRowObject(id);
        
        int[] selected = resultTable.getSelectedRows();
        List<HiNode> nodes = new ArrayList<HiNode>();
        for(int i:selected) {
            nodes.add((HiNode)resultTable.getRowObject(i));
        }
        
        return new ChildCollection(nodes);
    }

    /**
     * Captured once in the constructor from the active regional controller.
     */
    protected final RegionalController regionalController;

    public final String getSearchText() {
        return searchField.getText();
    }
    
    /**
     * The help topic is the current search text, and no title is given.
     */
    public String getTopicName() {
        return getSearchText();
    }
    
    public String getTopicTitle() {
        return null;
    }
}

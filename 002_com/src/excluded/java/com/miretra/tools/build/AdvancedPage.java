/*
 * Wizard page that lists a fixed set of build operations in a one-column table on the left and
 * shows the settings panel of the selected row in a scrolling area on the right. load stores the
 * HeadlessConfig that onShow binds to every operation and apply later edits, so load must come
 * before either. apply checks every operation, writes each enabled one's element into the config,
 * and saves the config as XML to its project file. Selecting a row, or firing the page as an
 * Action, swaps which operation panel is shown.
 */
package com.miretra.tools.build;

import com.miretra.brands.Branding;
import com.miretra.util.xml.XmlUtil;
import com.miretra.widgets.wizard.SettingsPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wizard page for selecting the build operations and their parameters
 */
public class AdvancedPage extends SettingsPanel implements Action, ListSelectionListener {

    /**
     * Row order of the table: row i shows operations.get(i), so valueChanged indexes this list
     * directly by the selected row.
     */
    private List<Operation> operations = new ArrayList<Operation>();
    private JTable operationTable;
    JPanel contentPanel = new JPanel(new BorderLayout());
    /**
     * Operation whose panel is currently in contentPanel; it is removed before another is added,
     * so only one panel is shown at a time.
     */
    private Operation currentOperation;
    /**
     * Set only by load; onShow and apply dereference it, so they fail with a NullPointerException
     * if load was not called first.
     */
    private HeadlessConfig config;
    private JScrollPane scrollPane;

    private static final MessageFormat HEADER_FORMAT = new MessageFormat("<html><body><font face='Arial' weight=100>{0}");
    static final Object[] STEP_TITLE = {
        "<center><b><font color=blue>Step 2/7 </b><font color=magenta>Select Operations"
    };
    public static final MessageFormat TITLE_FORMAT = new MessageFormat("<font size='6'>{0}");

    /**
     * Creates the panel, setting up the layout, the operation list and the operation settings area
     */
    public AdvancedPage() {
        this(false);
    }

    public AdvancedPage(boolean readOnly) {
        super(readOnly);

        setLayout(new BorderLayout(8, 8));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        contentPanel.setLayout(new BorderLayout());

        operations.add(new CheckArchitectureOperation());
        operations.add(new CheckXsOperation());
        operations.add(new XsReport());
        operations.add(new MetricsReport());
        operations.add(new ReportArchitectureOperation());
        operations.add(new DependencyReport());
        operations.add(new ReportActionsOperation());
        // The first operation is shown initially, and actionPerformed returns to it.
        currentOperation = operations.get(0);

        JPanel ops = new JPanel();

        // List of operations
        ops.setBackground(Color.white);
        ops.setLayout(new BoxLayout(ops, BoxLayout.PAGE_AXIS));
        ops.setBorder(BorderFactory.createTitledBorder("Operations"));
        // Form contents
        operationTable = new JTable(new OperationTableModel(operations));
        operationTable.setTableHeader(null);
        operationTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        operationTable.getSelectionModel().addListSelectionListener(this);
        operationTable.getColumnModel().getColumn(0).setPreferredWidth(16);
        operationTable.getColumnModel().getColumn(1).setPreferredWidth(150);
        // Selecting row 0 fires valueChanged at once, before scrollPane exists, which is why
        // valueChanged checks scrollPane for null.
        operationTable.changeSelection(0, 0, false, false);
        operationTable.setShowVerticalLines(false);
        operationTable.setShowGrid(false);
        operationTable.setIntercellSpacing(new Dimension(0, 0));

        contentPanel.add(currentOperation.getPanel());

        operationTable.setPreferredSize(new Dimension(160, 200));
        operationTable.setRowHeight(30);

        ops.add(operationTable);

        add(ops, BorderLayout.BEFORE_LINE_BEGINS);

        // The scroll pane sizes its view from this fixed preferred size, so the vertical bar
        // appears only when the viewport is shorter than 600 pixels, whatever the operation
        // panel's own height.
        contentPanel.setPreferredSize(new Dimension(400, 600));
        scrollPane = new JScrollPane(contentPanel,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(BorderFactory.createEtchedBorder());
        add(scrollPane, BorderLayout.CENTER);

    }

    @Override
    public String getTitle() {
        return "Select Operations";
    }

    @Override
    public String getDescription() {
        StringBuilder desc = new StringBuilder();
        desc.append("Please select the operations you would like to perform and the relevant parameters for each operation. ");
        desc.append("For more information consult the ").append(Branding.getBrand().getAppName()).append(" Help [add url].");
        return desc.toString();
    }

    @Override
    public void load(Object object) {
        config = (HeadlessConfig) object;
    }
    /**
     * Records whether onShow has run once; on the first call each operation is bound and then
     * unbound again, and on later calls it stays bound.
     */
    private boolean prepared = false;

    @Override
    public void onShow() {
        for (Operation op : operations) {
            op.bindProject(config);
            if (!prepared) {
                op.unbindProject(config);
            }
        }
        prepared = true;
    }

    @Override
    public String getError() {
        return null;
    }

    @Override
    public boolean apply(Object object) {
        // Checking stops at the first invalid operation, which shows its message and returns
        // false, so nothing is written to the config or the file.
        for (Operation op : operations) {
            if (!op.isValid()) {
                JOptionPane.showMessageDialog(this, op.getValidationError());
                return false;
            }
        }

        boolean changed = false;
        for (Operation op : operations) {
            // Only enabled operations with a non-null element are stored; removing before adding
            // keeps one entry per operation when apply runs more than once.
            if (op.getEnabled() && op.toElement(config) != null) {
                config.removeOperation(op.toElement(config));
                config.addOperation(op.toElement(config));
                changed = true;
            }
        }

        // The file is written only if some operation was stored; otherwise apply returns false
        // without showing a dialog.
        if (changed) {
            config.applyPaths();
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(config.getProjectFile());
                // The argument is what gets written, while the edits above went to the config
                // field set by load.
                XmlUtil.OUTPUTTER.output((HeadlessConfig) object, os);
                JOptionPane.showMessageDialog(this, "Configuration saved to : " + config.getProjectFile().getAbsolutePath());
                return true;
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, "Cannpt save configuration to : " + config.getProjectFile().getAbsolutePath());
                return false;
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ex) {
                        // do nothing
                    }
                }
            }
        } else {
            return changed;
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        // nothing to show while the selection is cleared
        if (operationTable.getSelectedRow() < 0) {
            return;
        }
        // The old panel goes first and the scroll bar is reset to the top, so the new panel does
        // not appear scrolled partway down.
        contentPanel.remove(currentOperation.getPanel());
        contentPanel.revalidate();
        if (scrollPane != null && scrollPane.getVerticalScrollBar() != null) {
            scrollPane.getVerticalScrollBar().setValue(0);
        }
        currentOperation = operations.get(operationTable.getSelectedRow());
        contentPanel.add(currentOperation.getPanel(), BorderLayout.CENTER);
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    public void actionPerformed(ActionEvent e) {
        // Clearing the selection fires valueChanged, which returns early on row -1; this method
        // then shows the first operation itself.
        operationTable.clearSelection();
        contentPanel.remove(currentOperation.getPanel());
        contentPanel.revalidate();
        if (scrollPane != null && scrollPane.getVerticalScrollBar() != null) {
            scrollPane.getVerticalScrollBar().setValue(0);
        }
        currentOperation = operations.get(0);
        contentPanel.add(currentOperation.getPanel(), BorderLayout.CENTER);
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    @Override
    public Object getValue(String key) {
        // Only Action.NAME has a value, so a Swing button built from this page is labelled
        // General; every other key returns null.
        if (key.equals(Action.NAME)) {
            return "General";
        }
        return null;
    }

    public void putValue(String key, Object value) {
    }
}

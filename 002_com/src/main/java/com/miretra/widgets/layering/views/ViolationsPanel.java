/*
 * Shows a sortable, single-selection table of dependencies with From, To and new-marker columns,
 * fed by diagram model and state events. Each update flattens the given items into distinct
 * dependencies taken from aggregated dependencies. It shows the selection's dependencies, or all
 * of them if the selection yields none, and writes a header summarizing the counts. When nothing
 * remains, the table area is swapped for a centered empty message, tracked by hasContent.
 */
package com.miretra.widgets.layering.views;

import com.miretra.foundation.layering.runtime.AggregatedDependency;
import com.miretra.foundation.layering.runtime.DependencyProvider;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.ILWStateListener;
import com.miretra.widgets.table.SortableTable;
import com.miretra.widgets.table.SortableTableModel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class ViolationsPanel extends JPanel implements ILWModelListener, ILWStateListener {

    /**
     * These mutable statics are read by buildColumns during construction, so changing them affects
     * only panels created afterwards.
     */
    public static String fromHeader = "From";
    public static String toHeader = "To";

    private final JPanel contentPanel;
    private final JLabel headerLabel;
    private final JLabel emptyLabel;

    protected final SortableTableModel model;
    private final SortableTable table;

    private boolean hasContent = false;

    /**
     * buildColumns runs before the table and labels exist, so overrides of it and of the create
     * methods may touch only the model.
     */
    public ViolationsPanel() {
        super(new GridLayout(1, 0));
        model = new SortableTableModel(true);
        buildColumns();
        table = new SortableTable(true);
        table.setModel(model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        contentPanel = new JPanel(new BorderLayout());
        headerLabel = new JLabel("");
        contentPanel.add(headerLabel, BorderLayout.NORTH);
        JScrollPane scrollPane = new JScrollPane(table);
        contentPanel.add(scrollPane, BorderLayout.CENTER);
        // The panel starts in the content state with an empty header until the first update
        // decides otherwise.
        hasContent = true;
        add(contentPanel);

        emptyLabel = new JLabel("<html>No violations to display.</html>");
        emptyLabel.setHorizontalAlignment(SwingConstants.CENTER);
        emptyLabel.setVerticalAlignment(SwingConstants.CENTER);
        scrollPane.getViewport().setBackground(table.getBackground());
        setBackground(table.getBackground());
    }

    protected void buildColumns() {
        DependencyColumnTableModel fromColumn = createColumn(fromHeader);
        DependencyColumnTableModel toColumn = createColumn(toHeader);
        NewColumnTableModel newColumn = createNewColumn();
        // The To column gives up the marker column's preferred width; for example, a marker width
        // of 50 leaves From at 400 and To at 350.
        toColumn.setPreferredWidth(toColumn.getPreferredWidth() - newColumn.getPreferredWidth());
        model.addColumn(fromColumn);
        model.addColumn(toColumn);
        model.addColumn(newColumn);
    }

    protected DependencyColumnTableModel createColumn(String title) {
        return new DependencyColumnTableModel(this, title);
    }

    protected NewColumnTableModel createNewColumn() {
        return new NewColumnTableModel(this);
    }

    public JTable getTable() {
        return this.table;
    }

    public void addMouseListener(MouseListener l) {
        table.addMouseListener(l);
    }

    /**
     * Returns null when no row is selected or the row object is not an LSRDependency.
     */
    public LSRDependency getSelectedDependency() {
        int sel = table.getSelectedRow();
        if (sel >= 0 && sel < table.getRowCount()) {
            Object o = table.getRowObject(sel);
            if (o instanceof LSRDependency) {
                return (LSRDependency) o;
            }
        }
        return null;
    }

    private List currentItems = null;

    /**
     * Uses the previous update's items as the full set and the new list as the selection. On a
     * first call the full set is null, so the header stays empty.
     */
    public void setItems(List items) {
        updateItems(this.currentItems, items);
    }

    /**
     * Passes the same list as both the full set and the selection, so a non-empty result is
     * reported as all violations.
     */
    public void setSelectedItems(List items) {
        updateItems(items, items);
    }

    /**
     * An empty or null selection falls back to all dependencies, so clearing a selection shows
     * everything. The branches swap the table and the empty message only on a state change. Going
     * from content to zero dependencies replaces the table with the message, while staying in
     * content only rewrites the header.
     */
    public void updateItems(List items, List sel) {
        this.currentItems = items;
        List allDeps = null;
        if (items != null) {
            allDeps = extractDependencies(items);
        }
        List filteredDeps = null;
        if (sel != null) {
            filteredDeps = extractDependencies(sel);
        }
        if (filteredDeps == null || filteredDeps.size() == 0) {
            filteredDeps = allDeps;
        }
        this.model.setRows(filteredDeps);

        if (hasContent && (filteredDeps == null || filteredDeps.size() == 0)) {
            hasContent = false;
            remove(contentPanel);
            add(emptyLabel);
        } else if (!hasContent && filteredDeps != null && filteredDeps.size() > 0) {
            hasContent = true;
            remove(emptyLabel);
            headerLabel.setText(buildHeaderText(allDeps, filteredDeps));
            add(contentPanel);
        } else {
            headerLabel.setText(buildHeaderText(allDeps, filteredDeps));
        }
        revalidate();
        repaint();
    }

    /**
     * Without a full set the header is empty. For example, 3 selected of 10 gives "selected
     * violations (3 of 10)", while equal counts read as all violations.
     */
    private String buildHeaderText(List all, List filteredViols) {
        StringBuffer b = new StringBuffer();
        if (all != null) {
            int numFilteredViols = filteredViols != null ? filteredViols.size() : 0;
            if (numFilteredViols == all.size()) {
                b.append("<html>  Showing <b>all violations</b> in all diagrams (");
                b.append(all.size());
                b.append(")</html>");
            } else {
                b.append("<html>  Showing <b>selected violations</b> (");
                b.append(numFilteredViols);
                b.append(" of ");
                b.append(all.size());
                b.append(")</html>");
            }
        }
        return b.toString();
    }

    /**
     * Only AggregatedDependency items contribute. Their children are added once each by equality,
     * in order of first appearance. Returns null rather than an empty list, which updateItems
     * treats as no selection.
     */
    private List extractDependencies(List items) {
        ArrayList deps = new ArrayList();
        List children;
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                Object o = items.get(i);
                if (o instanceof AggregatedDependency) {
                    children = ((DependencyProvider) o).getDependencies();
                    for (int j = 0; j < children.size(); j++) {
                        LSRDependency dep = (LSRDependency) children.get(j);
                        if (!deps.contains(dep)) {
                            deps.add(dep);
                        }
                    }
                }
            }
        }
        return deps.size() > 0 ? deps : null;
    }

    public void refreshHit(JComponent diagramEditorPane) {
    }

    /**
     * Layout and diagram changes pass both lists straight through, while selection and
     * double-click events pass only the new items, through setItems.
     */
    public void selectedDiagramChanged(JComponent diagramEditorPane, List items, List sel) {
        updateItems(items, sel);
    }

    public void selectedDiagramLayoutChanged(List items, List sel) {
        updateItems(items, sel);
    }

    public void diagramItemHighlighted(Object item) {
    }

    public void diagramItemSelected(JComponent diagramEditorPane, List items) {
        setItems(items);
    }

    public void diagramItemDoubleClicked(JComponent diagramEditorPane, List items, Object item, boolean isLink) {
        setItems(items);
    }

    public void renameCell(Object cell) {
    }
}

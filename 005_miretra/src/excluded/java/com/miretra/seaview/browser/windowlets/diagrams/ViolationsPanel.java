/*
 * Shows the dependency violations of architecture diagrams in a table, either for every diagram of
 * the mutable runtime or only for the diagram chosen through DiagramSelectionSync. refresh calls
 * collectItems, which wraps each violation as a RowItem via addRows, sorts the rows and updates
 * the row and violation counters; setItems then swaps between the table and a "No violations
 * found" label. The scope radio buttons refresh the table through a SelectionGroup, and
 * applyEnabled toggles the controls and blanks later refreshes. The panel can sit inline or inside
 * a lazily built, non-modal ViolationsDialog.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.runtime.Dependency2;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.LayerResolver;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.common.ActionMenuBuilder;
import com.miretra.seaview.browser.common.SelectionSet;
import com.miretra.seaview.browser.common.actions.SelectionActionGroup;
import com.miretra.widgets.CellTextProvider;
import com.miretra.widgets.LabelCellRenderer;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.actions.SelectionGroup;
import com.miretra.widgets.actions.SelectionListener;
import com.miretra.widgets.clipboard.TableCopyCommand;
import com.miretra.widgets.layering.LayeringWidget;
import com.miretra.widgets.popup.PopupMenuInstaller;
import com.miretra.widgets.table.ObjectTable;
import com.miretra.widgets.table.ObjectTableColumn;
import com.miretra.widgets.table.ObjectTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;

public class ViolationsPanel extends JPanel implements SelectionListener, SourceSelection {
    /**
     * ViolationColumn.getValue compares its title against these fields on every call, so a column
     * only shows data while its title still equals the matching field.
     */
    public static String COLUMN_FROM = "From";
    public static String COLUMN_TO = "To";
    public static String COLUMN_WEIGHT = "Weight";
    public static String COLUMN_DIAGRAM = "Diagram";
    private JPanel optionsPanel;
    final CopyAction copyAction;
    final JLabel showViolationsLabel;
    private final JScrollPane scrollPane;
    private final JLabel emptyLabel;
    protected final ObjectTableModel model;
    private final ObjectTable table;
    /**
     * True while the scroll pane fills the panel's center and false while the empty label does.
     * setItems swaps components only when this flag changes.
     */
    private boolean hasRows;
    /**
     * Cleared by applyEnabled(false); while it is false, refresh passes null to setItems so the
     * empty label shows.
     */
    private boolean enabledState;
    /**
     * Created by the first showDialog call and reused afterwards.
     */
    private JDialog dialog;
    private final LayeringWidget layeringSource;
    private final PatternProvider patternProvider;
    private final String title;
    final VisibilityListener visibilityListener;
    final ActionFactory iconSource;
    final DiagramSelectionSync selectionSync;
    final RegionalController windowlet;
    private JRadioButton allDiagramsButton;
    private JRadioButton currentDiagramButton;
    private JLabel rowCountLabel;
    private JLabel violationCountLabel;

    public ViolationsPanel(RegionalController regionalController, LayeringWidget afAddSource, DiagramSelectionSync arcSelectionSync, String str, VisibilityListener visibilityListener) {
        super(new BorderLayout());
        // 0 is FlowLayout.LEFT.
        this.optionsPanel = new JPanel(new FlowLayout(0));
        this.showViolationsLabel = new JLabel("Show violations in ");
        this.hasRows = false;
        this.dialog = null;
        this.enabledState = true;
        this.rowCountLabel = new JLabel("(0)");
        this.violationCountLabel = new JLabel("(0)");
        this.layeringSource = afAddSource;
        this.iconSource = regionalController.getHost().getApp().getActionFactory();
        this.patternProvider = regionalController.getHost().getContext().getLayeringSupport().getPatternProvider();
        this.title = str;
        this.visibilityListener = visibilityListener;
        this.selectionSync = arcSelectionSync;
        this.windowlet = regionalController;
        this.copyAction = new CopyAction();
        this.model = new ObjectTableModel(false);
        buildColumns();
        this.table = new ObjectTable(true);
        this.table.setModel(this.model);
        // 2 is ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, so getSelectedItems can return
        // several rows.
        this.table.setSelectionMode(2);
        this.scrollPane = new JScrollPane(this.table);
        this.scrollPane.setBackground(Color.WHITE);
        this.scrollPane.getViewport().setBackground(this.table.getBackground());
        // Matches the scroll pane added on the next line; setItems relies on this flag to know
        // which component to remove.
        this.hasRows = true;
        add(this.scrollPane, "Center");
        this.emptyLabel = new JLabel("<html>No violations found.</html>");
        this.emptyLabel.setBackground(Color.WHITE);
        // 0 is SwingConstants.CENTER for both alignments, which centers the message in the free
        // space.
        this.emptyLabel.setHorizontalAlignment(0);
        this.emptyLabel.setVerticalAlignment(0);
        this.emptyLabel.setOpaque(true);
        buildOptionsPanel();
        add(this.optionsPanel, "North");
        ActionMenuBuilder menuBuilder = new ActionMenuBuilder(regionalController.getHost());
        // The panel itself is passed as the selection source of the popup menu's action group.
        menuBuilder.addAction(new SelectionActionGroup(regionalController.getHost(), this));
        new PopupMenuInstaller(menuBuilder).install(this.table);
    }

    private void buildOptionsPanel() {
        this.optionsPanel.setOpaque(false);
        this.optionsPanel.setBorder(null);
        JToolBar jToolBar = new JToolBar();
        jToolBar.setOpaque(false);
        jToolBar.setBorder(null);
        jToolBar.setFloatable(false);
        jToolBar.add(this.copyAction.getAction());
        jToolBar.addSeparator();
        this.optionsPanel.add(jToolBar);
        this.optionsPanel.add(this.showViolationsLabel);
        // SelectionGroup is given this panel as its SelectionListener; itemSelected answers by
        // refreshing, which is how switching the scope reloads the rows.
        SelectionGroup selectionGroup = new SelectionGroup(this);
        this.allDiagramsButton = new JRadioButton("all diagrams");
        selectionGroup.add(this.allDiagramsButton, this.allDiagramsButton);
        this.optionsPanel.add(this.allDiagramsButton);
        this.currentDiagramButton = new JRadioButton("current diagram");
        selectionGroup.add(this.currentDiagramButton, this.currentDiagramButton);
        this.optionsPanel.add(this.currentDiagramButton);
        this.optionsPanel.add(Box.createGlue());
        this.optionsPanel.add(this.violationCountLabel);
        this.optionsPanel.add(this.rowCountLabel);
        // With "all diagrams" selected, collectItems gathers rows from every diagram until the
        // user switches scope.
        selectionGroup.select(this.allDiagramsButton);
    }

    /**
     * Columns appear in the order From, Weight, To, Diagram. Weight and Diagram are narrowed from
     * the width of 400 that ViolationColumn sets.
     */
    protected void buildColumns() {
        ViolationColumn newColumn = newColumn(COLUMN_FROM);
        ViolationColumn newColumn2 = newColumn(COLUMN_WEIGHT);
        newColumn2.setWidth(40);
        ViolationColumn newColumn3 = newColumn(COLUMN_TO);
        ViolationColumn newColumn4 = newColumn(COLUMN_DIAGRAM);
        newColumn4.setWidth(80);
        this.model.addTableColumn(newColumn);
        this.model.addTableColumn(newColumn2);
        this.model.addTableColumn(newColumn3);
        this.model.addTableColumn(newColumn4);
    }

    protected ViolationColumn newColumn(String str) {
        return new ViolationColumn(str);
    }

    public JComponent asComponent() {
        return this;
    }

    public JTable getTable() {
        return this.table;
    }

    /**
     * Mouse listeners go to the table rather than the panel, so clicks on the options bar or the
     * empty label are not reported.
     */
    @Override
    public void addMouseListener(MouseListener mouseListener) {
        this.table.addMouseListener(mouseListener);
    }

    /**
     * Returns the row objects of all selected rows in table order, or an empty list when nothing
     * is selected.
     */
    public List getSelectedItems() {
        ArrayList arrayList = new ArrayList();
        int[] selectedRows = this.table.getSelectedRows();
        if (selectedRows != null) {
            for (int i = 0; i < selectedRows.length; i++) {
                arrayList.add(this.table.getRowObject(selectedRows[i]));
            }
        }
        return arrayList;
    }

    /**
     * Uses only the first selected row. Returns null when nothing is selected or when that row
     * object is not an LSRDependency.
     */
    public LSRDependency getSelectedDependency() {
        int selectedRow = this.table.getSelectedRow();
        if (selectedRow < 0 || selectedRow >= this.table.getRowCount()) {
            return null;
        }
        Object rowObject = this.table.getRowObject(selectedRow);
        if (rowObject instanceof LSRDependency) {
            return (LSRDependency) rowObject;
        }
        return null;
    }

    /**
     * The model always receives the list, even null, but components are swapped only on a
     * transition. With rows showing and an empty or null list, the label replaces the table; with
     * the label showing and a non-empty list, the table returns; otherwise the layout is left
     * alone.
     */
    public void setItems(List list) {
        this.model.setRowObjects(list);
        if (this.hasRows && (list == null || list.size() == 0)) {
            this.hasRows = false;
            remove(this.scrollPane);
            // Added without a constraint, so BorderLayout places the label in the center where the
            // scroll pane was.
            add(this.emptyLabel);
            revalidate();
            repaint();
            return;
        }
        if (this.hasRows || list == null || list.size() <= 0) {
            return;
        }
        this.hasRows = true;
        remove(this.emptyLabel);
        add(this.scrollPane);
        revalidate();
        repaint();
    }

    private List collectAllItems() {
        // Reads the runtime afresh on each call; when it is null the loop never runs and both
        // counters show zero.
        MutableRuntime runtime = this.windowlet.getHost().getCollaborationView().getMutableRuntime();
        int i = 0;
        List rows = new ArrayList();
        for (int i2 = 0; runtime != null && i2 < runtime.getDiagramCount(); i2++) {
            // addRows returns the running weight sum, so i ends as the total weight over all
            // diagrams. Violations of weight 3 and 2 give "(2 rows)" and "(5 violations)".
            i = addRows(rows, runtime.getResolver(i2), i);
        }
        // Sorted in ascending order of each dependency's text through RowItem.compareTo.
        Collections.sort(rows);
        this.rowCountLabel.setText("(" + rows.size() + " rows)");
        this.violationCountLabel.setText("(" + i + " violations)");
        return rows;
    }

    private List collectSelectedItems() {
        int i = 0;
        List rows = new ArrayList();
        // When no valid diagram is selected the list stays empty and both counters read zero.
        if (this.selectionSync.getSelectedNode() != null) {
            i = addRows(rows, this.selectionSync.getSelectedNode(), i);
        }
        Collections.sort(rows);
        this.rowCountLabel.setText("(" + rows.size() + " rows)");
        this.violationCountLabel.setText("(" + i + " violations)");
        return rows;
    }

    /**
     * Appends one RowItem per violation, tagged with the resolver's diagram name, and returns i
     * plus the weights of those violations.
     */
    private int addRows(List list, LayerResolver layerResolver, int i) {
        Iterator it = layerResolver.getViolations().iterator();
        while (it.hasNext()) {
            Dependency2 dependency2 = (Dependency2) it.next();
            i += dependency2.getWeight();
            list.add(new RowItem(dependency2, layerResolver.getDiagramName()));
        }
        return i;
    }

    private List collectItems() {
        return this.allDiagramsButton.isSelected() ? collectAllItems() : collectSelectedItems();
    }

    public void refresh() {
        // When disabled, the table is emptied through setItems(null) without collecting anything,
        // and the counters keep the zero text written by applyEnabled.
        setItems(this.enabledState ? collectItems() : null);
    }

    public void enableControls() {
        applyEnabled(true);
    }

    public void disableControls() {
        applyEnabled(false);
    }

    /**
     * Stores the flag first so the next refresh honours it. Disabling also resets both counters to
     * zero text. This method does not refresh itself, so refresh must be called afterwards to
     * repopulate or clear the table.
     */
    public void applyEnabled(boolean z) {
        this.enabledState = z;
        if (this.optionsPanel != null) {
            this.optionsPanel.setEnabled(this.enabledState);
        }
        if (this.scrollPane != null) {
            this.scrollPane.setEnabled(this.enabledState);
        }
        if (this.emptyLabel != null) {
            this.emptyLabel.setEnabled(this.enabledState);
        }
        if (this.table != null) {
            this.table.setEnabled(this.enabledState);
        }
        if (this.dialog != null) {
            this.dialog.setEnabled(this.enabledState);
        }
        if (this.allDiagramsButton != null) {
            this.allDiagramsButton.setEnabled(this.enabledState);
        }
        if (this.currentDiagramButton != null) {
            this.currentDiagramButton.setEnabled(this.enabledState);
        }
        if (this.rowCountLabel != null) {
            this.rowCountLabel.setEnabled(this.enabledState);
            if (!this.enabledState) {
                this.rowCountLabel.setText("(0 rows)");
            }
        }
        if (this.violationCountLabel != null) {
            this.violationCountLabel.setEnabled(this.enabledState);
            if (!this.enabledState) {
                this.violationCountLabel.setText("(0 violations)");
            }
        }
        if (this.copyAction != null) {
            this.copyAction.getAction().setEnabled(this.enabledState);
        }
        if (this.showViolationsLabel != null) {
            this.showViolationsLabel.setEnabled(this.enabledState);
        }
    }

    public boolean isDialogVisible() {
        if (this.dialog == null || !this.dialog.isVisible()) {
            return false;
        }
        return true;
    }

    public void hideDialog() {
        if (isDialogVisible()) {
            this.dialog.setVisible(false);
        }
    }

    public void showDialog(JFrame jFrame) {
        if (this.dialog == null) {
            // The dialog is built only once and takes this panel as its content.
            this.dialog = new ViolationsDialog(jFrame);
        }
        // Refreshing before showing makes the dialog open with current data.
        refresh();
        this.dialog.setVisible(true);
    }

    public void itemSelected(Object obj) {
        refresh();
    }

    public ItemTree getTargetElement() {
        return this.windowlet.getCurrentView();
    }

    /**
     * Casts each selected row to RowItem and collects its dependency's graph dependency into the
     * returned SelectionSet.
     */
    public HighlightSelection getHiSelection() {
        List selectedItems = getSelectedItems();
        ArrayList arrayList = new ArrayList();
        Iterator it = selectedItems.iterator();
        while (it.hasNext()) {
            arrayList.add(((Dependency2) ((RowItem) it.next()).dependency).graphDependency);
        }
        return new SelectionSet(arrayList);
    }

    public Object getSelection() {
        return getHiSelection();
    }

    public String getHelpId() {
        return null;
    }

    public String getStatusText() {
        return null;
    }

    interface VisibilityListener {
        void onVisibilityChanged(boolean z);
    }

    class ViolationsDialog extends JDialog {
        public ViolationsDialog(JFrame jFrame) {
            // The false argument makes the dialog non-modal, so the owner window stays usable
            // while it is open.
            super(jFrame, ViolationsPanel.this.title, false);
            // Sized to 60% of the owner frame in each direction; a 1000 by 800 frame gives a 600
            // by 480 dialog.
            setSize((int) (getOwner().getWidth() * 0.6d), (int) (getOwner().getHeight() * 0.6d));
            setLocationRelativeTo(getOwner());
            // 0 is WindowConstants.DO_NOTHING_ON_CLOSE. Closing is handled by the listener below,
            // which goes through the overridden setVisible so the visibility listener is told.
            setDefaultCloseOperation(0);
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent windowEvent) {
                    ViolationsPanel.this.dialog.setVisible(false);
                }
            });
            getContentPane().setLayout(new BorderLayout());
            // Adding the panel here removes it from any container it was in before, because a
            // Swing component has only one parent.
            getContentPane().add(ViolationsPanel.this, "Center");
        }

        @Override
        public void setVisible(boolean z) {
            // Focus moves to the table only when the dialog is shown, while the visibility
            // listener hears both show and hide.
            super.setVisible(z);
            if (z) {
                ViolationsPanel.this.table.grabFocus();
            }
            if (ViolationsPanel.this.visibilityListener != null) {
                ViolationsPanel.this.visibilityListener.onVisibilityChanged(z);
            }
        }
    }

    public class ViolationColumn extends ObjectTableColumn implements CellTextProvider {
        public ViolationColumn(String str) {
            setTitle(str);
            setWidth(400);
            setRenderer(new LabelCellRenderer(this));
        }

        /**
         * Picks the value by comparing the column title with the COLUMN_ names. A row object that
         * is not a RowItem, or a column with another title, yields String.valueOf of the object.
         */
        @Override
        public Object getValue(Object obj) {
            if (obj instanceof RowItem) {
                if (getTitle().equals(ViolationsPanel.COLUMN_FROM)) {
                    return ((RowItem) obj).dependency.getSource();
                }
                if (getTitle().equals(ViolationsPanel.COLUMN_TO)) {
                    return ((RowItem) obj).dependency.getTarget();
                }
                if (getTitle().equals(ViolationsPanel.COLUMN_WEIGHT)) {
                    return ((RowItem) obj).dependency.getWeight();
                }
                if (getTitle().equals(ViolationsPanel.COLUMN_DIAGRAM)) {
                    return ((RowItem) obj).cellName;
                }
            }
            return String.valueOf(obj);
        }

        @Override
        public String getText(Object obj) {
            return textOf(obj);
        }

        /**
         * The sort key is the display text, so weights compare as strings: "10" sorts before "9".
         */
        @Override
        public Comparable getSortKey(Object obj) {
            return textOf(obj);
        }

        /**
         * Only GraphNode values get an icon, taken from the layering support for the node's item.
         * The Weight column is centered (0) and the other columns are left-aligned (2).
         */
        public void renderCell(JLabel jLabel, Object obj, boolean z) {
            jLabel.setText(textOf(obj));
            if (obj instanceof GraphNode) {
                jLabel.setIcon(ViolationsPanel.this.windowlet.getHost().getContext().getLayeringSupport().getIconFor((Item) ((GraphNode) obj).userObject));
            } else {
                jLabel.setIcon(null);
            }
            if (getTitle().equals(ViolationsPanel.COLUMN_WEIGHT)) {
                jLabel.setHorizontalAlignment(0);
            } else {
                jLabel.setHorizontalAlignment(2);
            }
        }

        /**
         * GraphNode values show their item's display name, called with true; everything else uses
         * String.valueOf, so null becomes "null".
         */
        public String textOf(Object obj) {
            if (obj instanceof GraphNode) {
                return ((Item) ((GraphNode) obj).userObject).getDisplayName(true);
            }
            return String.valueOf(obj);
        }
    }

    public class RowItem implements Comparable {
        final Dependency2 dependency;
        final String cellName;

        public RowItem(Dependency2 dependency2, String str) {
            this.dependency = dependency2;
            this.cellName = str;
        }

        public String toString() {
            return this.dependency.toString();
        }

        /**
         * Ascending by dependency text, with the result clamped to -1, 0 or 1.
         */
        @Override // java.lang.Comparable
        public int compareTo(Object obj) {
            RowItem rowItem = (RowItem) obj;
            int compareTo = toString().compareTo(rowItem.toString());
            if (compareTo > 0) {
                return 1;
            }
            return compareTo < 0 ? -1 : 0;
        }
    }

    public class CopyAction extends BaseAction {
        public CopyAction() {
            super(ViolationsPanel.this.iconSource.create("Copy items to clipboard...", "copy.gif"));
        }

        @Override
        public void perform(Action action) {
            // Copies the table through TableCopyCommand, then confirms with an information dialog
            // (message type 1).
            new TableCopyCommand(ViolationsPanel.this.table, "Copy to clipboard").execute();
            JOptionPane.showMessageDialog(ViolationsPanel.this, "Violations list copied to clipboard.", "Copied...", 1);
        }
    }
}

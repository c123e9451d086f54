/*
 * Lists layering cells or dependency links in a single-selection table whose columns are
 * ItemTableModel instances. In dependency mode it has From and To columns that take the source and
 * target of each DependencyLink; otherwise it has a single Item column. setItems replaces all rows
 * at once. Each column shows and sorts its values through toDisplayString, which joins a cell's
 * path with the view type's separator, and formatLabel adds a layering icon for Cell values.
 * CopyItemsAction copies the table contents to the clipboard and confirms with a dialog.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.runtime.DependencyLink;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.SelectionProvider;
import com.miretra.widgets.CellDecorator;
import com.miretra.widgets.DelegatingCellRenderer;
import com.miretra.widgets.actions.BoundActionHandler;
import com.miretra.widgets.actions.UiFactory;
import com.miretra.widgets.export.TableCopyAction;
import com.miretra.widgets.layering.LayeringConfig;
import com.miretra.widgets.table2.ColumnSpec;
import com.miretra.widgets.table2.ColumnTableModel;
import com.miretra.widgets.table2.SelectableList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Table for listing part dependencies.
 */

public class DependencyTablePanel extends JPanel {
    
    
    /**
     * ItemTableModel.getValue compares a column's name against these fields each time it is
     * called, so they must keep the values the columns were created with.
     */
    public static String itemColumn = "Item";
    public static String fromColumn = "From";
    public static String toColumn = "To";

    private final JScrollPane scrollPane;
    protected final ColumnTableModel model;
    private final SelectableList table;

    private final LayeringConfig layeringView;
    private final PatternProvider patternProvider;
    final UiFactory iconSource;
    final RegionalController browser;

    /**
     * Constructor
     * 
     * @param dep if true the table shows dependencies in From and To columns
     */
    public DependencyTablePanel(RegionalController browser, LayeringConfig lv, boolean dep, SelectionProvider contentSelector
    
    ) {
        super(new BorderLayout());
                
        layeringView = lv;
        iconSource = browser.getHost().getDesktop().getUiFactory();
        patternProvider = browser.getHost().getProject().getCurrentLayering().getPatternProvider();

        this.browser = browser;
        
        // init model
        model = new ColumnTableModel(false);

        // Columns are added to the model before the table is built on it.
        setColumns(dep);

        // init table
        table = new SelectableList(false);
        table.setModel(model);

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // init scroller
        scrollPane = new JScrollPane(table);
        scrollPane.setBackground(Color.WHITE);
        // Gives the viewport the table's background, so the empty area below the last row matches
        // the rows.
        scrollPane.getViewport().setBackground(table.getBackground());
        add(scrollPane, BorderLayout.CENTER);
    }


   
    /**
     * Passing true gives From then To; passing false gives one Item column.
     */
    protected void setColumns(boolean dep) {
        
        ItemTableModel item = createColumn(dep ? fromColumn : itemColumn);

        model.addColumn(item);

        if (dep) {
            ItemTableModel item2 = createColumn(toColumn);
            model.addColumn(item2);
        }

    }
    
    
    
    
    
    /**
     * A subclass can override this to supply its own column type for every column setColumns
     * creates.
     */
    protected ItemTableModel createColumn(String name) {
        
        return new ItemTableModel(name);
        
    }

    
    
    
    
    public JComponent getComponent() {

        return this;

    }

    
    
    
    
    public JTable getTable() {

        return table;

    }

    
    
    
    public ColumnTableModel getModel() {

        return model;

    }

    
    
    
    /**
     * Listeners are attached to the table instead of the panel, so they receive clicks on the
     * rows, not on the panel's border area.
     */
    public void addMouseListener(MouseListener listener) {

        table.addMouseListener(listener);

    }

    
    
    
    /**
     * @return list of the selected row objects
     */
    public List getSelectedItems() {

        // Because the selection mode is single, this list holds at most one object, and it is
        // empty when nothing is selected.
        List items = new ArrayList();
        
        int[] rows = table.getSelectedRows();

        if (rows != null) {

            for (int i = 0; i < rows.length; i++)
                items.add(table.getRowObject(rows[i]));

        }

        return items;

    }

    
    
    
    
    /**
     * @return the selected LSRDependency instance or null if none is selected or the selected row is not a dependency
     */
    public LSRDependency getSelectedDependency() {

        int index = table.getSelectedRow();
        
        // Returns null when nothing is selected (index -1) and guards against an index past the
        // last row.
        if ((index < 0) || (index >= table.getRowCount()))
            return null;
        
        Object row = table.getRowObject(index);
        
        // In Item mode a selected cell row is not an LSRDependency, so this returns null.
        return row instanceof LSRDependency ? (LSRDependency)row : null;
    }

    
    
    
    
    /**
     * @param items either cell or dependency objects
     */
    public void setItems(List items) {

        model.setRows(items);

    }

    
    
    
    
    /**
     * Copies the items names to the clipboard
     */
    public class CopyItemsAction extends BoundActionHandler {

        public CopyItemsAction() {

            super(iconSource.createAction("Copy items to clipboard...", "copy.gif"));

        }

        
        
        
        public void handle(Action action) {
            
            // Copies the table's contents, then shows a confirmation dialog parented on this
            // panel.
            new TableCopyAction(table, "Copy to clipboard").copy();
            
            JOptionPane.showMessageDialog(DependencyTablePanel.this, "Moved items list copied to clipboard.",
                    "Copied...", JOptionPane.INFORMATION_MESSAGE);
        }

    }

    
    
    
    /**
     * Table model support for important columns.
     */
    public class ItemTableModel extends ColumnSpec implements CellDecorator {

        /**
         * Constructor.
         */
        public ItemTableModel(String name) {

            setName(name);

            // Every column starts 400 pixels wide.
            setWidth(400);

            // The renderer is handed this column as its decorator, so formatLabel below styles
            // each rendered value.
            setRenderer(new DelegatingCellRenderer(this));

        }

        /**
         * Returns cells as they are, the source or target of a dependency link depending on the column,
         * and anything else as a String.
         */
        public Object getValue(Object object) {
            
            if ( object instanceof LSRCell )
                return object;
            
            else if ( object instanceof DependencyLink ){
                
                // A DependencyLink in the Item column matches neither name and falls through to
                // String.valueOf.
                if (getName().equals(DependencyTablePanel.fromColumn))
                    return ((DependencyLink)object).getSource();
                
                else if (getName().equals(DependencyTablePanel.toColumn))
                    return ((DependencyLink)object).getTarget();
                
            }
                    
            return String.valueOf(object);

        }

        public String getText(Object v) {

            return toDisplayString(v);

        }

        public Comparable getSortKey(Object object) {

            // Sorting uses the same text that is displayed, so rows order alphabetically by path
            // string: for example "a/b" sorts before "a/c".
            return toDisplayString(object);

        }

        public void formatLabel(JLabel label, Object v, boolean isSelected) {

            label.setText(toDisplayString(v));

            if ( v instanceof Cell ) {
            
                Cell c = (Cell)v;
                
                // Only Cell values get an icon, taken from the layering config for the browser's
                // current view.
                label.setIcon(layeringView.getCellIcon(c, browser.getHiView()));
                
            }

        }
        
        
        /**
         * A value that is not an LSRCell is shown as its String form. Each name is prepended, so
         * the last path element ends up leftmost. For example, path {c, b, a} with separator "/"
         * gives "a/b/c".
         */
        public String toDisplayString(Object v) {
            
            if ( !(v instanceof LSRCell) )
                return String.valueOf(v);
            
            LSRCell[] path  = ((LSRCell)v).getPath();
            
            StringBuffer sb = new StringBuffer();
            
            for (int i = 0; i < path.length; i++) {
                
                // The separator goes in before every name except the first, so the result has no
                // leading or trailing separator. A one-element path gives just that name, and an
                // empty path gives an empty string.
                if ( i > 0 )
                    sb.insert(0, browser.getViewType().getSeparator());
                
                sb.insert(0, path[i].getName());
                
            }
            
            return sb.toString();
            
        }

    }

}

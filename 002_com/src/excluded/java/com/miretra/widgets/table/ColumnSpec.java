package com.miretra.widgets.table;

import com.miretra.util.KeyExtractor;
import com.miretra.util.MultiKeySorter;

import javax.swing.ImageIcon;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A holder for the configuration of a table column.
 */
public abstract class ColumnSpec implements KeyExtractor {

    /**
     * Looks up column value for the given row object.
     * 
     * @param row The row object the value of this column will be drawn from.
     * @return The value to go in the designated column
     */
    public abstract Object extractValue(Object row);

    /**
     * Returns null rather than "null" when the column value is null.
     */
    public String formatValue(Object row) {
        Object value = extractValue(row);
        return value != null ? value.toString() : null;
    }

    /**
     * Applies this spec's renderer, header and widths to a Swing column; a max or min width below
     * zero leaves the column's own limit untouched.
     */
    protected void configureColumn(TableColumn col) {

        col.setCellRenderer(cellRenderer);

        // Only an icon header gets a custom renderer; otherwise the header draws the title as
        // usual.
        if (headerIcon != null)
            col.setHeaderRenderer(new IconHeaderRenderer(this));

        col.setPreferredWidth(getPreferredWidth());

        if (getMaxWidth() >= 0)
            col.setMaxWidth(getMaxWidth());

        if (getMinWidth() >= 0)
            col.setMinWidth(getMinWidth());
    }

    /**
     * Sort key for the sorter: a null value gives a null key, an array is keyed by its first
     * element, and any other non-comparable value falls back to the row's string form.
     */
    @Override
    public Comparable extractKey(Object row) {

        Object value = extractValue(row);

        if (value == null) {
            return null;
        } else if (value instanceof Comparable) {
            return (Comparable) value;
        } else if (value instanceof Object[]
                && ((Object[]) value)[0] instanceof Comparable) {
            return (Comparable) ((Object[]) value)[0];
        } else {
            return row.toString();
        }
    }

    public TableCellRenderer getCellRenderer() {
        return cellRenderer;
    }

    public Class getValueClass() {
        return valueClass;
    }

    public String getTitle() {
        return title;
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public String getTooltip() {
        return tooltip;
    }

    public MultiKeySorter getSorter() {
        return sorter;
    }

    public void setCellRenderer(TableCellRenderer cellRenderer) {
        this.cellRenderer = cellRenderer;
    }

    public void setValueClass(Class valueClass) {
        this.valueClass = valueClass;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPreferredWidth(int preferredWidth) {
        this.preferredWidth = preferredWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * Pins all three widths to one value, so configureColumn sets min, max and preferred alike.
     */
    public void setFixedWidth(int fixedWidth) {
        this.preferredWidth = fixedWidth;
        this.maxWidth = fixedWidth;
        this.minWidth = fixedWidth;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    /**
     * Sets the custom comparator to set rows in order. 
     */
    public void setSorter(MultiKeySorter sorter) {
        this.sorter = sorter;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Sets whether the cells of this column are editable.
     * 
     * @param id True if the cells may be edited.
     */
    public void setEditable(boolean id) {
        this.editable = id;
    }

    /**
     * When non-null, the header for this column will be purely
     * iconic.
     * 
     * @param headerIcon
     */
    public void setHeaderIcon(ImageIcon headerIcon) {
        this.headerIcon = headerIcon;
    }

    private String title = null;
    private Class valueClass = null;

    /**
     * A width of -1 means "no limit", as configureColumn skips negative values.
     */
    private int preferredWidth = 100;
    private int maxWidth = -1;
    private int minWidth = -1;    

    private TableCellRenderer cellRenderer = null;

    private String tooltip = null;

    private boolean editable;

    /**
     * Built from this spec, so it sorts by this column's extractKey.
     */
    private MultiKeySorter sorter = new MultiKeySorter(this);

    
    ImageIcon headerIcon;
}

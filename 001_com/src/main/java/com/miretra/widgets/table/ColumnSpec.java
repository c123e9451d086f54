package com.miretra.widgets.table;

import com.miretra.util.KeyExtractor;
import com.miretra.util.MultiKeySorter;

import javax.swing.ImageIcon;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Used in conjunction with DataTableModel to allow for a TableModel to
 * handled a dynamic set of columns, with each column represented by a
 * ColumnSpec to controls the column's title, class and displayed value.
 */
abstract public class ColumnSpec implements KeyExtractor {

  private String title = null;

  private Class columnClass = null;

  private int preferredWidth = 100;

  // -1 means no limit is applied
  private int maxWidth = -1;

  private int minWidth = -1;

  private TableCellRenderer cellRenderer = null;

  private String tooltipText = null;

  private boolean sortable ;

  private boolean editable;
  
  /**
   * The sorter uses this spec as its key extractor, so sorting follows extractKey.
   */
  private MultiKeySorter sorter = new MultiKeySorter(this);
  
  
  /**
   * When set, configureColumn gives the column an icon-only header.
   */
  ImageIcon icon;

  
  /** 
   * @return The value for this column based on the supplied row object
   */
  public abstract Object getValue(Object obj);


  /** 
   * @return The text for this column based on the supplied row object.
   * This can be overriden by the ColumnSpec class in order to format
   * the value object to a String
   */
  public String getText(Object obj) {
    Object value = getValue(obj);
    return value != null ? value.toString() : null;
  }

  
  
  /**
   * Called by the table in order to configure the column from this spec
   * @param column_
   */
  protected void configureColumn(TableColumn column_) {

    // A null renderer is set as well, so the column then uses the table's default renderer for its
    // class.
    column_.setCellRenderer(this.cellRenderer);
    if (icon != null)
      column_.setHeaderRenderer(new ColumnHeaderRenderer(this)) ;

    column_.setPreferredWidth(getPreferredWidth());
    if (getMaxWidth() >= 0) {
      column_.setMaxWidth(getMaxWidth());
    }
    if (getMinWidth() >= 0)
      column_.setMinWidth(getMinWidth());
  }

  /**
   * Implements the KeyExtractor interface so that this column specification
   * can be used as a sorter on the attached data model
   */
  @Override
  public Comparable extractKey(Object obj) {
    // Null values give a null key; an Object[] value sorts by its first element when that element
    // is comparable.
    Object value = getValue(obj);

    // Cell value is null, can't do comparison so return null
    if (value == null)
      return null;

    // If the value is not null but not comparable, use the row object's toString as a fall back
    if (value instanceof Comparable)
      return (Comparable) value;
    else if (value instanceof Object[] && ((Object[])value)[0] instanceof Comparable) {
      return (Comparable)((Object[])value)[0] ;
    } else
      return obj.toString();
  }

  public TableCellRenderer getCellRenderer() {
    return cellRenderer;
  }

  public Class getColumnClass() {
    return columnClass;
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
    return tooltipText;
  }

  public MultiKeySorter getSorter() {
    return sorter;
  }

  public void setCellRenderer(TableCellRenderer cellRenderer_) {
    this.cellRenderer = cellRenderer_;
  }

  public void setColumnClass(Class class_) {
    this.columnClass = class_;
  }

  public void setTitle(String title_) {
    this.title = title_;
  }

  public void setPreferredWidth(int preferredWidth_) {
    this.preferredWidth = preferredWidth_;
  }

  public void setMaxWidth(int maxWidth_) {
    this.maxWidth = maxWidth_;
  }

  public void setMinWidth(int minWidth_) {
    this.minWidth = minWidth_;
  }

  /**
   * Fixes the column width: setWidth(80) gives preferred, max and min of 80.
   */
  public void setWidth(int width_) {
    this.preferredWidth = width_;
    this.maxWidth = this.preferredWidth;
    this.minWidth = this.preferredWidth;
  }

  public void setTooltip(String tooltip_) {
    this.tooltipText = tooltip_;
  }

  public void setSorter(MultiKeySorter sorter_) {
    this.sorter = sorter_;
  }


  /**
   * Defaults to false until setSortable is called.
   */
  public boolean isSortable() {
    return sortable;
  }


  public void setSortable(boolean sortable_) {
    this.sortable = sortable_;
  }

  public boolean isEditable() {
    return editable;
  }

  /**
   * Sets whether the cells of this column are editable.
   */
  public void setEditable(boolean editable_) {
    this.editable = editable_;
  }
  
  
  public void setIcon(ImageIcon icon_) {
    this.icon = icon_;
  }
}

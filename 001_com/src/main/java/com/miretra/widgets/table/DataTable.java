package com.miretra.widgets.table;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A JTable whose columns, tooltips and cell text come from the ColumnSpecs of a DataTableModel.
 */
public class DataTable extends JTable {

  private JScrollPane scrollPane;

  public DataTable(boolean showHelper_) {

    Color c = Color.white;

    // White grid lines with both line kinds turned off leave cells without visible separators.
    setGridColor(c);
    setShowVerticalLines(false);
    setShowHorizontalLines(false);
    
    // give a little more space
    setRowHeight(getRowHeight() + 1);
    
    // The helper is only constructed here; no reference to it is kept.
    if (showHelper_) 
      new TableHelper(this);
  }


  /**
   * Overriden to create a specific header that displays the tooltips for each column based
   * on the underlying ColumnSpecs
   */
  protected JTableHeader createDefaultTableHeader() {
    // The header also queries tooltips from the ColumnSpecs.
    return new DataTableHeader(this, columnModel);
  }

  /**
   * Dig down into the column spec in order to obtain a tooltip for text display. 
   */
  public String getToolTipText(MouseEvent e) {

    // A model that is not a DataTableModel always falls back to the standard tooltip.
    if (getDataModel() != null) {
      try {
        String tip = "";

        // Get the column
        Point point = e.getPoint();
        // Past the last column this gives -1 and getColumn throws; the catch then falls back to
        // the standard tooltip.
        int columnIndex = columnModel.getColumnIndexAtX(point.x);
        TableColumn column = columnModel.getColumn(columnIndex);

        // Translate to a table cell from the dataModel
        int cellIndex = column.getModelIndex();
        // Below the last row this is -1; getCellText then returns null instead of throwing.
        int row = rowAtPoint(e.getPoint());

        tip = getCellText(row, cellIndex) ;
         
        return tip;
      }
      catch (Exception ex) {
        ;
      }
    }

    return super.getToolTipText(e);
  }
  
  /**
   * Returns null when there is no DataTableModel, no spec for the column, or any exception while
   * reading the row.
   */
  public String getCellText(int row_, int cellIndex_) {
    DataTableModel dataModel = getDataModel();
            
    if (dataModel != null) {
      try {
        ColumnSpec columnSpec = dataModel.getColumnSpec(cellIndex_);
        if (columnSpec == null)
          return null ;
        return columnSpec.getText(dataModel.getRow(row_));
      } catch (Exception e) {
        return null ;
      } 
    }
    return null ;
  }
  
  

  // Retrieves the data model as a DataTableModel. Returns null if the data model is not a DataTableModel
  DataTableModel getDataModel() {
    return (getModel() instanceof DataTableModel ? (DataTableModel) getModel() : null);
  }

  /**
   * @return The ColumnSpec obtained from a mouse event. This provides
   * an indirect way for the table header tooltip to query at run time the 
   * effective tool tip to display for a popup
   */
  ColumnSpec getColumnObjectAt(MouseEvent e_) {

    DataTableModel dataModel = getDataModel();
    if (dataModel != null) {
      Point point = e_.getPoint();
      int columnIndex = columnModel.getColumnIndexAtX(point.x);
      TableColumn column = columnModel.getColumn(columnIndex);
      // Converts the view column to the model column before the spec is looked up.
      int cellIndex = column.getModelIndex();
      return dataModel.getColumnSpec(cellIndex);
    }

    return null;
  }

  public Object getObjectAt(MouseEvent e_) {
    // This assumes every row has the same height: y=45 with height 17 gives row 2.
    return getRowObject(e_.getY() / getRowHeight());
  }

  /**
   * @return The row object on the basis of a row number which corresponds to the
   * row index in the data model
   */
  public Object getRowObject(int row_) {
    DataTableModel dataModel = getDataModel();
    
    if (dataModel != null && row_ < dataModel.getRowCount()) {
      Object object = dataModel.getRow(row_);
      // A PlaceholderRow at row 0 counts as no object; no check guards negative rows.
      return row_ == 0 && object instanceof PlaceholderRow ? null : dataModel.getRow(row_);
    }
    
    return null;
  }
  
    
  /**
   * Rows without an object are dropped, so the result can be shorter than rows_.
   */
  public List<Object> getRowObjects(int[] rows_) {    
    List<Object> result = new ArrayList<Object>(rows_.length);
    for (int i = 0; i < rows_.length; i++) {
     Object rowObject = getRowObject(rows_[i]);
     if (rowObject != null)
       result.add(rowObject);
    }
   return result;
  }
  
  
  /**
   * Overriden to configure the table columns from their ColumnSpecs when the
   * model is a DataTableModel.
   */
  public void setModel(TableModel model_) {
    
    super.setModel(model_);

    // if the model_ is a DataTableModel, configure the table columns using the ColumnSpecs
    DataTableModel dataModel = getDataModel();
    // Right after super.setModel the columns are freshly created in model order, so view index i
    // matches model column i.
    if (dataModel != null) {
      // configure each of the models columns using its corresponding ColumnSpec
      TableColumnModel columnModel = getColumnModel();
      for (int i = 0; i < columnModel.getColumnCount(); i++) {
        TableColumn column = columnModel.getColumn(i);
        ColumnSpec columnSpec = dataModel.getColumnSpec(i);
        // Every column must have a non-null ColumnSpec here, unlike getCellText which allows null.
        columnSpec.configureColumn(column);
      }
    }
  }

  /**
   * @return the scroll pane that shows this table, made by createScrollPane on the first call
   */
  public JScrollPane getScrollPane() {
    if (scrollPane == null)
      scrollPane = createScrollPane();
    return scrollPane;
  }

  public JScrollPane createScrollPane() {

    JScrollPane jsp = new JScrollPane(this);
    jsp.setBorder(BorderFactory.createEmptyBorder());

    return jsp;
  }
}

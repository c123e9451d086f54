/*
 * Lists the pairs of a relationship in a table with From, usage, To and new columns. setRelation
 * loads the rows and sets the From and To header captions from the relation's endpoints. The panel
 * is also the header renderer: it hands each cell to the table's original header renderer, but
 * first shows an Item caption as its path with an icon.
 */
package com.miretra.seaview.browser.common.tree;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.Relationship;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.common.ElementRenderer;
import com.miretra.seaview.browser.common.columns.FromToColumn;
import com.miretra.seaview.browser.common.columns.IsNewColumn;
import com.miretra.seaview.browser.common.columns.UsageColumn;
import com.miretra.widgets.table.BrowserTable;
import com.miretra.widgets.table.ColumnTableModel;

import java.awt.Component;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class RelationTablePanel implements BrowserPanel,TableCellRenderer {
  
  private final ProjectBrowser context;
  private final ColumnTableModel tableModel;
  private final BrowserTable table;
  private final JScrollPane scrollPane;
  private final FromToColumn fromColumn,toColumn;
  private final UsageColumn nameColumn;
  private final TableCellRenderer defaultRenderer;
  private Relationship relation;
  
  public RelationTablePanel(ProjectBrowser context) {
    
    this.context = context;

    fromColumn = new FromToColumn(new ElementRenderer(context,true,false),(byte)0);
    toColumn = new FromToColumn(new ElementRenderer(context,true,false),(byte)1);
    nameColumn = new UsageColumn(context);
    
    // reduce the 'to' column by the width of the new column
    final IsNewColumn newColumn = new IsNewColumn(context);
    // The To and new columns sit side by side, so shrinking To by the new column's width keeps
    // their combined width the same as the To column's default.
    toColumn.setWidth( toColumn.getWidth()-newColumn.getWidth() );
    
    // create table
    tableModel = new ColumnTableModel(true);
    // Column order matters: setRelation addresses From as column 0 and To as column 2, and the
    // header renderer centres column 1.
    tableModel.addColumn(fromColumn);
    tableModel.addColumn(nameColumn);
    tableModel.addColumn(toColumn);
    tableModel.addColumn(newColumn);

    table = new BrowserTable(true);
    table.setModel(tableModel);
    scrollPane = table.getScrollPane();
    
    // keep the default header renderer to delegate to
    defaultRenderer = table.getTableHeader().getDefaultRenderer();
    // From here on, every header cell goes through getTableCellRendererComponent below, which
    // delegates to defaultRenderer.
    table.getTableHeader().setDefaultRenderer(this);

  }
  
  /* ====================================================================
   * BrowserPanel implementation
   */

  public JComponent getComponent() {
    return scrollPane;
  }
  
  public JTable getTable() {
    return table;
  }
  
  public void addMouseListener2(MouseListener l) {
    table.addMouseListener(l);
  }

  public Relationship getRelation() {
    return relation;
  }

  public List getSelectedEdges() {
    
    List items = new ArrayList();
    
    // Returns a new list of the row objects for the selected rows; with no selection the list is
    // empty, never null.
    int[] rows = table.getSelectedRows();
    if( rows != null ) {
      for( int i=0; i<rows.length; i++ ) 
        items.add(table.getRowObject(rows[i]));
    }
    
    return items;
  }
  
  public void setRelation(Relationship r) {
    
    this.relation = r;
    
    configureColumn(r,(byte)0,fromColumn,0,"From");
    configureColumn(r,(byte)1,toColumn,2,"To");
    
    // A null relationship clears the table by passing null rows to the model.
    List relations = r==null ? null : r.getRelations();
    tableModel.setRows(relations);

    // build new header
    table.getTableHeader().repaint();
    
  }

  private void configureColumn(Relationship r, byte side, FromToColumn column, 
      int columnIndex, String defaultCaption) {

    // Cleared on each call so the previous relation's setting never survives; it is set again only
    // in the single-endpoint case below.
    column.getRenderer().setRelativeTo(null);
    
    // Worked cases: null or empty gives "From"/"To"; zero endpoints on this side gives "<any>";
    // two or more gives the default caption again; exactly one puts that Item in the header.
    if( r==null || r.isEmpty() ) {
      
      table.getColumnModel().getColumn(columnIndex).setHeaderValue(defaultCaption);
      
    } else {

      Item[] v = r.getEndpoints(side);
      if( v.length == 0 ) {
        
        table.getColumnModel().getColumn(columnIndex).setHeaderValue("<any>");
        
      } else if( v.length > 1 ) {
        
        table.getColumnModel().getColumn(columnIndex).setHeaderValue(defaultCaption);
        
      } else {
        
        // An Item header value is shown by this class's renderer as the item's path with its icon.
        table.getColumnModel().getColumn(columnIndex).setHeaderValue(v[0]);
        
        // The root has no parent to pass, so in that case the renderer keeps the null setting made
        // above.
        if( !v[0].isRoot() )
          column.getRenderer().setRelativeTo(v[0].getParent2());
        
      }
      
    }
    
  }

  
  /* ====================================================================
   * Implements TableCellRenderer
   */
  
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {

    Icon icon = null;
    
    if( value instanceof Item ) {
      Item item = (Item)value;
      value = item.getPath(false);
      icon = context.getContext().getIconFactory().getIcon(item);
    }
    
    Component c = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    // The icon and alignment are applied only when the delegate returns a JLabel; any other
    // component is returned unchanged. The icon is null for non-Item values, so text captions show
    // no icon.
    if( c instanceof JLabel ) {
      JLabel label = (JLabel)c;
      label.setIcon(icon);
      if( column==1 )
        label.setHorizontalAlignment(SwingConstants.CENTER);
      else
        label.setHorizontalAlignment(SwingConstants.LEFT);
    }
    
    return c;
  }
 
}

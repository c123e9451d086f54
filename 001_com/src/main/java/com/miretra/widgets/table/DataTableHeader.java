package com.miretra.widgets.table;

import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Very simple class which exists purely to obtain a tooltip from a column spec.
 * See DataTable.createDefaultTableHeader
 */
class DataTableHeader extends JTableHeader {

  final DataTable owner ;
  
  DataTableHeader(DataTable dataTable_, TableColumnModel tcm_) {
    super(tcm_) ;
    
    this.owner = dataTable_ ;
    
    // Column reordering is disabled for this header.
    setReorderingAllowed(false) ;
    
    // Register this object with the tooltip manager so that its tooltip is queried
    ToolTipManager.sharedInstance().registerComponent(this);
    
  }
  
  /**
   * @return The tooltip obtained from the column spec underlying the table
   */
  public String getToolTipText(MouseEvent e_) {

    // With a DataTableModel a missing spec gives no tooltip at all, rather than the standard one.
    if (this.owner.getDataModel() != null) {
      ColumnSpec spec = this.owner.getColumnObjectAt(e_);
      return spec == null ? null : spec.getTooltip();
    }
      
    return super.getToolTipText(e_);
  }
}

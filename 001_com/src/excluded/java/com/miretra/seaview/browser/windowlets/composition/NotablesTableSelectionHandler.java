/*
 * Table change handler that unhooks the windowlet as the table's selection listener while the
 * table changes, then hooks it back afterwards. detach records the windowlet's selected node
 * before removing the listener. attach logs that node if one was recorded, forgets it, and adds
 * the listener again.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.table.TableChangeHandler;

import javax.swing.JTable;

class NotablesTableSelectionHandler extends TableChangeHandler {

  private HiViewNode savedSelection = null;
  
  final NotablesWindowlet windowlet;

  
  NotablesTableSelectionHandler(NotablesWindowlet windowlet) {
    
    super(windowlet.configElement);
    this.windowlet = windowlet;
    
  }



  /**
   *  @see com.miretra.widgets.table.TableChangeHandler#detachSelectionListener(JTable)
   */
  @Override
  protected void detachSelectionListener(JTable table) {
    
    // May be null when nothing is selected; attach then logs nothing.
    savedSelection = windowlet.getSelectedNode();
    table.getSelectionModel().removeListSelectionListener(windowlet);
    
  }




  /**
   *  @see com.miretra.widgets.table.TableChangeHandler#attachSelectionListener(JTable)
   */
  @Override
  protected void attachSelectionListener(JTable table) {
    
    if(savedSelection!=null) {
      HeadwayLogger.info("Ought to reselect "+savedSelection);
      // Cleared so that a later attach without a matching detach does not log a stale node.
      savedSelection = null;
    }
    
    table.getSelectionModel().addListSelectionListener(windowlet);
    
  }

}

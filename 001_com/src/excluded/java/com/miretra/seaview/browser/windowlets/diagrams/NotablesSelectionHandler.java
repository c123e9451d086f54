/*
 * Keeps the windowlet from hearing selection events while the notables table is updated: the
 * windowlet is removed as list selection listener in beforeUpdate and added back in afterUpdate.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.table.TableSelectionHandler;

import javax.swing.JTable;

class NotablesSelectionHandler extends TableSelectionHandler {

  private Object selectedValue = null;

  final PANotablesWindowlet windowlet;

  NotablesSelectionHandler(PANotablesWindowlet windowlet) {
    super(windowlet.table);
    this.windowlet = windowlet;
  }

  @Override
  protected void beforeUpdate(JTable table) {
    selectedValue = windowlet.getViewModel();
    // Must pair with the add in afterUpdate, or the windowlet would stop getting selection changes
    // or get them twice.
    table.getSelectionModel().removeListSelectionListener(windowlet);
  }

  @Override
  protected void afterUpdate(JTable table) {
    if (selectedValue != null) {
      HeadwayLogger.info("Ought to reselect " + selectedValue);
      selectedValue = null;
    }
    table.getSelectionModel().addListSelectionListener(windowlet);
  }
}

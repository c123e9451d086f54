/*
 * Runnable that reloads the host table from the project's excluded items; any failure is printed
 * and the table is left unchanged.
 */
package com.miretra.seaview.browser.windowlets;

class ExcludedItemsRefresher implements Runnable {

  final ExcludedItemsHost owner;

  ExcludedItemsRefresher(ExcludedItemsHost owner) {
    this.owner = owner;
  }


  @Override
  public void run() {
    try {
      owner.table.setItems(owner.controller.getProject().getConfiguration().getExcludedItems());
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

}

/*
 * Declares what a browser view offers the rest of the application. It is given a controller, and a
 * source view request as its model. It looks up bound actions by name and reports whether it is
 * loaded. It supplies its title, tab names, panel, and table data with column and row names. It
 * also gives a summary, the errors it has collected, and an export run that reports success as a
 * boolean.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.runtime.LayerRule;

import java.util.List;

public interface BrowserView extends com.miretra.seaview.Application {

  public void setController(BrowserController controller);

  /**
    * Get an action by name
    */
  public com.miretra.widgets.action.BoundActionHandler getAction(String string);

  public boolean isLoaded();

  public void refresh();

  public void setModel(SourceViewRequest request);

  public String getTitle();

  public String[] getTabNames();

  public javax.swing.JPanel getPanel();

  public String getLabel();

  public String[] getColumnNames();

  public String[] getRowNames();

  public String[][] getTableData();

  public String getSummary();

  public java.util.List<Throwable> getErrors();

  public void addError(Throwable t);

  public java.util.List<String[][]> getTables();

  public boolean runExport(HierarchyModel model, List<LayerRule> rules, String title, String subtitle, String xtitle, String ytitle, String filename,
      String filepath, String terminal);

  public String getFileName();

  public String getFilePath();

}

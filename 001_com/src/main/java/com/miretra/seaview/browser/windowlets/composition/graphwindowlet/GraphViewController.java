/*
 * Base for the views a graph window can host: it keeps the host, the regional controller and that
 * controller's browser controller, and declares the component, menu, navigation, record and option
 * hooks each subclass must supply.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.NavigationFlags;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewRecordList;
import com.miretra.util.properties.Options;

import java.awt.Component;

import javax.swing.JMenu;

public abstract class GraphViewController {

  protected final GraphWindowletHost host;
  protected final RegionalController regional;
  protected final BrowserController browser;

  public GraphViewController(GraphWindowletHost host, RegionalController regional){
    this.host = host;
    this.regional = regional;
    // Fetched once at construction so subclasses can use browser directly; a null regional makes
    // this line throw.
    this.browser = regional.getBrowserController();
  }

  public abstract Component getComponent();
  public abstract void populateMenu(JMenu menu);

  public abstract void onGraphChanged(HierarchyModel view);
  public abstract void onNavigate(HierarchyModel view,NavigationFlags flags);
  public abstract void onViewUpdated(HierarchyModel view);
  public abstract ViewRecordList getRecords();

  public abstract void saveOptions(Options options);
  public abstract void restoreOptions(Options options);

  /**
   * Optional hook; AbstractGraphPanel overrides it to republish the selection state.
   */
  public void update(){
    // DEFAULT do nothing
  }
  
}

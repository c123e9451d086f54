/*
 * Declares a contract, marked deprecated, that extends LanguagePack with Swing-facing members:
 * icons built from HiViewNode values, action models looked up by a string, panel and tool panel
 * accessors, menu bar setup, applying configuration to a BrowserContext, text and table data, and
 * mapping between components and Item values. No behavior is defined here; every member is
 * abstract and left to implementations.
 */
package com.miretra.seaview.browser.interaces;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.seaview.Item;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.LanguagePack;
import com.miretra.widgets.actions.ActionCache;
import com.miretra.widgets.actions.ActionModel;
import com.miretra.widgets.actions.ExitHandler;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.tools.ToolPanel;

import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

/**
 * Code that uses this type gets a compiler deprecation warning.
 */
@Deprecated
public interface ClientLanguagePack extends LanguagePack {

  public IconFactory getIconFactory();

  public Icon createIcon(HiViewNode node);

  public ActionModel lookupModel(String xxName);

  public JPanel getPanel();

  public ToolPanel getToolPanel();

  /**
   * The menu bar, action cache and exit handler are all supplied by the caller in one call.
   */
  public void installMenuBar(JMenuBar menuBar, ActionCache actionCache, ExitHandler exitHandler);

  public void applyConfig(BrowserContext target_app);

  public boolean isCustomized();

  public void refresh();

  public String[] getTabNames();

  public String[] getButtonLabels();

  public String[] getHeadings();

  public String getTitle();

  public String getName();

  public String[][] getTableData();

  public String getDescription();

  /**
   * Each list element has the same two-dimensional shape that getTableData returns.
   */
  public List<String[][]> getTableSets();

  public String getCaption();

  public String getLabel();

  public String[] getOptions();

  public Item resolveItem(Component c, Object o);

  /**
   * This pairs with resolveItem, going from an Item and a component to an int position.
   */
  public int indexOfItem(Item item, Component c);
}

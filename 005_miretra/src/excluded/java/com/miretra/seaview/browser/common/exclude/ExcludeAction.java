/*
 * Offers a popup menu entry that turns the current selection into exclude patterns and appends
 * them to the project settings. populateMenu acts only when the context's factories are
 * ExcludePatternFactories. It asks an Excluder built from the current model whether the stored
 * selection holds anything, and if so attaches the Excluder's items to a DataAction whose handler
 * is this object. When the entry fires, performAction reads those items back from the action,
 * walks each item's subtree to build one FormatSpec per concrete excludable item, stores the
 * combined list and reloads the browser.
 */
package com.miretra.seaview.browser.common.exclude;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.layering.ExcludePatternFactories;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ProjectSettings;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.common.ItemPopupSource;
import com.miretra.seaview.browser.common.excluder.Excluder;
import com.miretra.util.pattern.FormatSpec;
import com.miretra.widgets.popup.PopupContributor;
import com.miretra.widgets.popup.PopupSource;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.actions.DataAction;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Adds selected items to the excludes list of the project settings.
 */
public class ExcludeAction extends BaseAction implements PopupContributor {

  private RegionalController host;

  private ProjectBrowser browser;

  private SourceSelection selection;

  public ExcludeAction(RegionalController host, SourceSelection selection) {
    super();

    this.host = host;
    // The browser is resolved once here, so the action keeps using the browser the controller had
    // at construction.
    browser = host.getHost();
    this.selection = selection;
  }

  /**
   * @see com.miretra.widgets.popup.PopupContributor#populateMenu(javax.swing.JPopupMenu, com.miretra.widgets.popup.PopupSource)
   */
  public void populateMenu(JPopupMenu menu, PopupSource selection) {

    // Without pattern factories no pattern can be built, so no entry is added; collectExcludes
    // later casts to the same type and relies on this check having passed.
    if (!(browser.getContext().getFactories() instanceof ExcludePatternFactories)) {
      return;
    }

    ItemPopupSource dragTarget = (ItemPopupSource) selection;

    Excluder excluder = new Excluder(browser.getCurrentModel());
    // The selection captured at construction is used rather than the popup source passed in.
    excluder.setSelection(this.selection);

    if (excluder.hasItems()) {
      DataAction action = browser.getApp().getActions().createAction("Exclude from model",
          "properties.gif",
          "Add this item to the \u201cexcludes\u201d list in the project properties");

      JMenuItem mi = new JMenuItem(action);
      action.setHandler(this);
      // The items ride on the action so performAction can read them back when the menu entry
      // fires.
      action.setData(excluder.toArray());
      menu.add(mi);
    }

  }

  /**
   * Perform an exclude for this item
   */
  @Override
  public void performAction(Action action) {
    try {
      Object[] objects = (Object[]) ((DataAction) action).getData();
      ProjectSettings prefs = browser.getCurrentModel().getSettings();

      //Start from the existing excludes and add the new ones
      List elements = new ArrayList();
      // Existing patterns are copied first so the new ones are appended after them; there is no
      // duplicate check, so excluding an item twice stores its pattern twice.
      List<FormatSpec> excludes = prefs.getExcludes();
      for (FormatSpec exclude : excludes) {
        elements.add(exclude);
      }

      for (Object o : objects) {
        if (((Item) o).isExcludable()) {
          collectExcludes((Item) o, elements);
        }
      }

      // The settings change only here, so an exception in the loops above leaves the stored
      // excludes as they were.
      prefs.setExcludes(elements);
      HeadwayLogger.info("Exclude list updated : Count = " + elements.size());
      browser.startReload(true, true);
      browser.getCurrentModel().setDirty(true);
    } catch (Exception e) {
      HeadwayLogger.severe("Unable to perform exclude for hinode " + e.getMessage());
      HeadwayLogger.logStackTrace(e);
    }
  }

  /**
   * Recurses over both children and extra children and adds a pattern for every concrete
   * excludable node reached, so an excluded parent and an excludable child each get their own
   * entry; non-concrete items add nothing but are still descended into.
   */
  private void collectExcludes(Item item, List elements) {
    //Add a pattern for this item if it can be excluded
    if (item.isConcrete() && item.isExcludable()) {
      String excludeString = ((ExcludePatternFactories) browser.getContext().getFactories()).getExcludesPatternFor(item);

      elements.add(new FormatSpec(
          browser.getContext().getFactories().getExcludesFactory(),
          excludeString));
    }

    //Tell each child to collect
    for (Item o : (List<Item>) item.getChildren()) {
      collectExcludes(o, elements);
    }

    if (item.getExtraChildren() != null) {
      for (Item o : (List<Item>) item.getExtraChildren()) {
        collectExcludes(o, elements);
      }
    }
  }

}

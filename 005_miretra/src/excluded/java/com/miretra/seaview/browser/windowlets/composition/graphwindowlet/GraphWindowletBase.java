/*
 * Abstract base for graph views placed in a GraphViewHost: it keeps the host, the
 * RegionalController and the ProjectBrowser taken from that controller, and subclasses supply the
 * Swing component, menu entries, model load, selection and close callbacks, selection queries, and
 * saving and restoring of options.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewEvent;
import com.miretra.util.options.NestedOptions;

import java.awt.Component;

import javax.swing.JMenu;

/**
 * <p> Title: GraphWindowletBase</p> <p> Description: For viewing graphs.
 */

abstract public class GraphWindowletBase {

  protected final RegionalController window;
  protected final ProjectBrowser context2;

  protected final GraphViewHost owner;

  public GraphWindowletBase(GraphViewHost owner, RegionalController context) {

    this.owner = owner;

    this.window = context;
    // Read once at construction into a final field, so this stays the browser the controller
    // returned at that moment.
    this.context2 = context.getHost();

  }

  abstract public Component getComponent();

  abstract public void populateMenu(JMenu theMenu);

  abstract public void onModelLoaded(ItemTree tree);

  abstract public void onSelectionChanged(ItemTree tree, ViewEvent e);

  abstract public void onModelClosed(ItemTree tree);

  abstract public Item getSelectedElement();

  abstract public HighlightSelection getSelection();

  abstract public void saveState(NestedOptions parent);

  abstract public void restoreState(NestedOptions parent);

  /**
   * Does nothing by default, so subclasses need to override it only if hiding requires work.
   */
  public void onHide() {

  }

}

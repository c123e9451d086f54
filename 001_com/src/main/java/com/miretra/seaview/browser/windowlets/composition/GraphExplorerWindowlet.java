/*
 * Explores the current graph's contents in a tabbed explorer with an items tree view and a
 * dependencies table view, backed by the shared feedback controller. The flat setting picks the
 * variant: flat mode uses a plain tabbed explorer and takes its focus node from selected
 * partitions. The default mode adds a Scope menu and builds its explorer as a ScopeMenuController.
 * Navigation updates the focus node, a hierarchy change clears it, and the view model is built
 * from the selection of the current explorer view.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.partition.Partition;
import com.miretra.seaview.browser.ChildCollection;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewRecordList;
import com.miretra.seaview.browser.common.NodeTextRenderer;
import com.miretra.seaview.browser.common.xsexclude.ExcludeFromProjectMenuAction;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.util.properties.ElementPropertyMap;
import com.miretra.widgets.export.CopyPopupMenuProvider;
import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.matrix.views.TabbedExplorer;

import java.awt.Component;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;

import org.jdom2.Element;

/**
 * A relationship explorer windowlet which views dependencies as a matrix.
 * 
 * 
 */
public class GraphExplorerWindowlet extends Windowlet {

  protected final FeedbackController matrix;

  protected final TabbedExplorer explorer;

  protected final boolean flat;

  final NodeTextRenderer textRenderer;

  final JMenu scopeMenu;

  final ButtonGroup scopeGroup;

  HiNode focusNode;

  public GraphExplorerWindowlet(RegionalController controller, Element settings) {
    super(controller, settings);

    // obtain the matrix

    matrix = FeedbackController.getInstance(controller);
    // Read once from the settings and false by default; the final fields below depend on it and
    // never change afterwards.
    flat = new ElementPropertyMap(settings).getBoolean("flat", false);

    if (flat) {
      scopeMenu = null;
      scopeGroup = null;
      explorer = new TabbedExplorer(matrix, false);
    } else {
      // Both fields are assigned before this is handed to ScopeMenuController, so that constructor
      // sees them set.
      scopeMenu = createMenu("Scope");
      scopeGroup = new ButtonGroup();

      explorer = new ScopeMenuController(this);
    }

    // Created before the two views, which receive this, so textRenderer is already set when they
    // are built.
    textRenderer = new NodeTextRenderer(browser, flat, false);

    explorer.addView(new GraphExplorerTreeView(this), "Items");

    explorer.addView(new GraphExplorerTableView(this), "Dependencies");

    explorer.getTabs().addChangeListener(new ExplorerTabListener(this));
    providers.addContributor(new CopyPopupMenuProvider());
    providers.addContributor(new GraphExplorerPopupProvider(this));
    providers.addContributor(new ExcludeFromProjectMenuAction(regionalController, this));

  }

  @Override
  public String getTitle() {
    return "Graph contents";
  }

  @Override
  public Component getComponent() {
    return explorer.getComponent();
  }

  @Override
  protected void onSelect(HierarchyModel hiViewElement) {
  }

  @Override
  protected void onChange(HierarchyModel hiViewElement) {
    focusNode = null;
    textRenderer.setFocusNode(focusNode);
  }

  @Override
  public void onNavigate(GraphRequest event) {

    // in flat mode the focus node comes from a selected partition;
    // otherwise it is the primary selected node

    if (flat && event.getSupplemental() instanceof Partition) {
      // Only this branch passes the focus node to textRenderer; the other branch updates the field
      // alone.
      focusNode = ((Partition) event.getSupplemental()).getSource();
      textRenderer.setFocusNode(focusNode);
    } else
      focusNode = event.getPrimary();

  }

  @Override
  public ViewRecordList getViewModel() {
    return new ChildCollection(explorer.getCurrentView().getSelection());
  }

}

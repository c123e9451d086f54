/*
 * Finds cycles in the collaboration graph of an item tree and shows each one as a row with its
 * item count, folder count and the smallest item enclosing it. configure copies optional title,
 * tip and icon attributes into fields that the column constructors read, so it must run before
 * buildView for configured values to appear. findMatches slices the tree with the collaboration
 * slicer, runs ComponentAnalysis on the resulting graph and turns each tangle into a TangleInfo.
 * The four inner columns read their values from those TangleInfo rows and hand MessageRow rows to
 * specialValue.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.SortKeys;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.analysis.ComponentAnalysis;
import com.miretra.seaview.browser.analysis.Tangle;
import com.miretra.seaview.browser.common.ElementRenderer;
import com.miretra.seaview.browser.common.columns.DepthColumn;
import com.miretra.seaview.browser.common.columns.ItemColumn;
import com.miretra.seaview.browser.common.columns.ItemRowModel;
import com.miretra.seaview.browser.common.columns.ItemValueColumn;
import com.miretra.widgets.TangleInfo;
import com.miretra.widgets.table.MessageRow;
import com.miretra.widgets.table.NumberRenderer;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Seeks tangles in the collaboration graph of the item tree.
 */
public class CollaborationTanglesSeeker extends BaseSeeker {

  /**
   * Defaults for the item-count column; configure replaces each one only when the matching
   * attribute is present.
   */
  private String itemsTitle = "#I";

  /**
   * Defaults for the folder-count column, overridden the same way as the item-count ones.
   */
  private String containersTitle = "#F";

  private String itemsTip = "Number of items";

  private String containersTip = "Number of folders";

  /**
   * A blank icon name means the column gets no icon.
   */
  private String itemsIcon = "";

  private String containersIcon = "";

  /**
   * @see com.miretra.seaview.browser.common.notables.BaseSeeker#configure(org.jdom.Element, com.miretra.seaview.browser.ProjectBrowser)
   */
  @Override
  public void configure(Element config, ProjectBrowser browser) {
    super.configure(config, browser);

    // An absent attribute keeps the default, while an attribute present with an empty value
    // replaces it.
    if (config.getAttributeValue("containers-title") != null) {
      containersTitle = config.getAttributeValue("containers-title");
    }
    if (config.getAttributeValue("containers-tip") != null) {
      containersTip = config.getAttributeValue("containers-tip");
    }
    if (config.getAttributeValue("containers-icon") != null) {
      containersIcon = config.getAttributeValue("containers-icon");
    }

    if (config.getAttributeValue("items-title") != null) {
      itemsTitle = config.getAttributeValue("items-title");
    }
    if (config.getAttributeValue("items-tip") != null) {
      itemsTip = config.getAttributeValue("items-tip");
    }
    if (config.getAttributeValue("items-icon") != null) {
      itemsIcon = config.getAttributeValue("items-icon");
    }

  }

  /* (non-Javadoc)
   * @see com.miretra.seaview.browser.common.notables.BaseSeeker#buildView(com.miretra.seaview.browser.common.columns.ItemRowModel)
   */
  @Override
  protected void buildView(ItemRowModel m) {

    ItemNameColumn nameColumn = new ItemNameColumn();
    TangleScopeColumn scopeColumn = new TangleScopeColumn();
    ContainerCountColumn containerCountColumn = new ContainerCountColumn();
    ItemCountColumn itemCountColumn = new ItemCountColumn();

    // The model's existing first column is dropped before the four tangle columns are appended, so
    // the sort index below refers to the resulting layout.
    m.removeColumn(m.getColumn(0));

    m.addColumn(itemCountColumn);
    m.addColumn(containerCountColumn);
    m.addColumn(nameColumn);
    m.addColumn(scopeColumn);

    m.setSorting(true, 0);

  }

  @Override
  protected List findMatches(ItemTree itemTree) {
    List output = new ArrayList();

    // The tree is sliced before sliceGraph is asked for the graph, and both calls use the same
    // collaboration slicer from the context factories.
    itemTree.slice(model.getContext().getFactories().getCollaborationSlicer());
    Graph cFlowGraph = itemTree.sliceGraph(model.getContext().getFactories().getCollaborationSlicer(), false);
    // Only the tangles from this analysis are used; each one carries a subgraph whose nodes wrap
    // tree items.
    ComponentAnalysis coms = new ComponentAnalysis(cFlowGraph, null, true, false, true);

    if (coms.tangles.size() > 0) {

      for (int i = 0; i < coms.tangles.size(); i++) {
        Tangle comp = (Tangle) coms.tangles.get(i);
        // The scope is folded pairwise through getCommonAncestor: for a tangle of X and Y under
        // folder P and Z under folder Q, the scope becomes the common ancestor of all three,
        // folders holds P and Q, and the folder count is 2.
        Item highestItem = null;
        List folders = new ArrayList();
        List<Item> items = new ArrayList<Item>();
        for (int j = 0; j < comp.getSubgraph().getNodeList().size(); j++) {
          Item item = (Item) ((GraphNode) comp.getSubgraph().getNodeList().get(j)).userObject;
          if (highestItem == null) {
            highestItem = item;
          } else {
            highestItem = highestItem.getCommonAncestor(item);
          }
          items.add(item);
          // Items with no folder are not counted, and a folder already listed is skipped, so each
          // folder appears once.
          if (item.getFolder() != null && !folders.contains(item.getFolder())) {
            folders.add(item.getFolder());
          }

        }
        // A tangle whose common ancestor is the root is dropped, as is a tangle with no nodes.
        if (highestItem != null && !highestItem.isRoot()) {
          output.add(new TangleInfo(highestItem, items, folders));
        }
      }
    }

    return output;
  }

  /**
   * Shows how many items take part in a tangle; the value comes from the TangleInfo row, not from
   * an item.
   */
  private class ItemCountColumn extends ItemValueColumn {

    public ItemCountColumn() {
      setValueClass(Integer.class);
      setMinWidth(50);
      setPreferredWidth(100);
      setRenderer(new NumberRenderer(NumberFormat.getInstance()));
      getHeader().setEnabled(false);
      setTitle(itemsTitle);
      
      // itemsIcon is read at construction, so a change made after buildView does not reach an
      // existing column.
      if (itemsIcon != null && !itemsIcon.trim().equals("")) {
        setIcon(model.getApp().getImages().getImage(itemsIcon).getIcon());
      }
      setToolTip(itemsTip);
    }

    @Override
    public Object valueOf(Object suppInfo) {
      if (suppInfo instanceof MessageRow) {
        return specialValue((MessageRow) suppInfo);
      }

      return Integer.valueOf(((TangleInfo) suppInfo).items.size());
    }

    @Override
    protected Object extractValue(Item i) {
      // Values are computed in valueOf from the row object, so there is nothing to extract per
      // item.
      return null;
    }
  }

  /**
   * Shows how many distinct folders the tangle spans, taken from the containers list built in
   * findMatches.
   */
  private class ContainerCountColumn extends ItemValueColumn {

    public ContainerCountColumn() {
      setValueClass(Integer.class);
      setMinWidth(50);
      setPreferredWidth(100);
      setRenderer(new NumberRenderer(NumberFormat.getInstance()));
      getHeader().setEnabled(false);
      setTitle(containersTitle);
      
      if (containersIcon != null && !containersIcon.trim().equals("")) {
        setIcon(model.getApp().getImages().getImage(containersIcon).getIcon());
      }
      setToolTip(containersTip);
    }

    @Override
    public Object valueOf(Object suppInfo) {
      if (suppInfo instanceof MessageRow) {
        return specialValue((MessageRow) suppInfo);
      }

      return Integer.valueOf(((TangleInfo) suppInfo).containers.size());
    }

    @Override
    protected Object extractValue(Item i) {
      return null;
    }
  }

  /**
   * Shows the display name of the tangle's scope item, laid out as a DepthColumn.
   */
  private class ItemNameColumn extends DepthColumn {

    @Override
    public Object valueOf(Object suppInfo) {
      if (suppInfo instanceof MessageRow) {
        return specialValue((MessageRow) suppInfo);
      }

      return ((TangleInfo) suppInfo).scope.getDisplayName();
    }
  }

  /**
   * Renders the scope item itself through ItemColumn's extractValue and sorts by key.
   */
  private class TangleScopeColumn extends ItemColumn {

    public TangleScopeColumn() {
      super(new ElementRenderer(model, true, false));
      super.setSorter(SortKeys.keySorter(true, false));
      setTitle("Tangle scope");
      setToolTip("Smallest item that fully contains the tangle");
    }

    @Override
    public Object valueOf(Object suppInfo) {
      if (suppInfo instanceof MessageRow) {
        return specialValue((MessageRow) suppInfo);
      }

      return extractValue(((TangleInfo) suppInfo).scope);

    }
  }

}

/*
 * Lists concrete items whose child graph splits into more than one cluster, showing the cluster
 * count, the container name and the item itself. collectClusters walks the tree from the root. It
 * runs ComponentAnalysis on each concrete item that has a child graph and records a ClusterInfo
 * for each item that splits. The three inner columns read their values from those ClusterInfo rows
 * and send MessageRow rows to specialValue.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.SortKeys;
import com.miretra.foundation.graph.Graph;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.analysis.ComponentAnalysis;
import com.miretra.seaview.browser.common.ElementRenderer;
import com.miretra.seaview.browser.common.columns.ItemColumn;
import com.miretra.seaview.browser.common.columns.ItemRowModel;
import com.miretra.seaview.browser.common.columns.ItemValueColumn;
import com.miretra.seaview.browser.common.columns.SizeColumn;
import com.miretra.widgets.ClusterInfo;
import com.miretra.widgets.table.MessageRow;
import com.miretra.widgets.table.NumberRenderer;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class EntitySplitSeeker extends BaseSeeker {

  /**
   * This is the only attribute read from configuration, and only the cluster-count column uses it.
   */
  private String itemsIcon = "";

  private String clusterIcon = "";
  
  @Override
  public void configure(Element config, ProjectBrowser browser) {
    super.configure(config, browser);

    if (config.getAttributeValue("items-icon") != null) {
      itemsIcon = config.getAttributeValue("items-icon");
    }

  }

  /**
   * @see com.miretra.seaview.browser.common.notables.BaseSeeker#buildView(com.miretra.seaview.browser.common.columns.ItemRowModel)
   */
  @Override
  protected void buildView(ItemRowModel m) {

    ClusterCountColumn clusterCountColumn = new ClusterCountColumn();
    ContainerNameColumn nameColumn = new ContainerNameColumn();
    ContainingItemColumn containingItem = new ContainingItemColumn();

    // The model's first existing column is replaced by the three cluster columns, and sorting uses
    // index 0 of the resulting layout.
    m.removeColumn(m.getColumn(0));

    m.addColumn(clusterCountColumn);
    m.addColumn(nameColumn);
    m.addColumn(containingItem);

    m.setSorting(true, 0);

  }

  @Override
  protected List findMatches(ItemTree itemTree) {
    
    List list = new ArrayList();
    collectClusters(itemTree.getRootItem(), list);
    return list;
  }
  
  protected void collectClusters(Item item, List list) {

    if(item.isConcrete() && item.hasChildGraph()) {
      Graph g = item.getChildGraph();
      ComponentAnalysis coms = new ComponentAnalysis(g, item, false, true, true);
      
      // A graph with a single cluster is not listed; an item with three clusters gives a row whose
      // count is 3.
      if(coms.clusters.size() > 1) 
        list.add(new ClusterInfo(item, coms.clusters.size()));
      
    }
    
    // Descent happens only through composite items, whether or not the item itself was listed, so
    // children of a non-composite item are never checked.
    if(item.isComposite()) {
      ItemIterator ii = item.childIterator();
      while (ii.hasNext()) {
        Item i = ii.next();
        collectClusters(i, list);
      }
    }
    
  }

  private class ContainingItemColumn extends ItemColumn {

    public ContainingItemColumn() {
      super(new ElementRenderer(model, true, false));
      super.setSorter(SortKeys.keySorter(true, false));
      setTitle("Name");
      setToolTip("Item containing clusters");
    }

    @Override
    public Object valueOf(Object obj) {

      if(obj instanceof MessageRow)
        return specialValue((MessageRow) obj);

      ClusterInfo d = (ClusterInfo) obj;
      return extractValue(d.item);

    }

  }

  /**
   * Although it extends SizeColumn, this column shows the item's container name, or "..." when the
   * item has none.
   */
  private class ContainerNameColumn extends SizeColumn {
    
    @Override
    public Object valueOf(Object obj) {

      if(obj instanceof MessageRow)
        return specialValue((MessageRow) obj);

      ClusterInfo d = (ClusterInfo) obj;

      return d.item.hasContainer() ? d.item.getContainerName() : "...";

    }

  }

  private class ClusterCountColumn extends ItemValueColumn {

    public ClusterCountColumn() {
      setValueClass(Integer.class);
      setMinWidth(50);
      setPreferredWidth(200);
      setRenderer(new NumberRenderer(NumberFormat.getInstance()));
      getHeader().setEnabled(false);
      setTitle("#C");
      
      // The icon is looked up at construction and only for a non-blank name, so configure must run
      // before buildView for it to take effect.
      if (itemsIcon != null && !itemsIcon.trim().equals("")) {
        setIcon(model.getApp().getImages().getImage(itemsIcon).getIcon());
      }
      setToolTip("Number of clusters");
    }

    @Override
    public Object valueOf(Object obj) {

      if(obj instanceof MessageRow)
        return specialValue((MessageRow) obj);

      ClusterInfo d = (ClusterInfo) obj;

      return d.count;

    }

    @Override
    protected Object extractValue(Item i) {
      // The count comes from the row in valueOf, so nothing is extracted per item.
      return null;

    }

  }
}

package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.Scope;
import com.miretra.foundation.hinode.RelationshipSet;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.results.Tangle;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.grid.GridPanel;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * A seeker that reports the tangles among the items of a scope, each with the
 * smallest item that contains it and the parents of its items.
 */
public class CollaborationTanglesSeeker extends NotablesSeekerBase {

  /**
   * Titles, tooltips and icons of the container and item count columns.
   */
  String
      containersTitle = "#F",
      itemsTitle = "#I",
  
      containersTip = "Number of folders",
      itemsTip = "Number of items",
      
      itemsIcon = "",
      containersIcon = "";

  /**
   * Overrides a default only when its attribute is present; a missing attribute keeps the built-in
   * title, tip or empty icon.
   */
  public void configure(Element seekerElement, BrowserController controller_0) {
    super.configure(seekerElement, controller_0);
    
    if (seekerElement.getAttributeValue("containers-title") != null)
      containersTitle = seekerElement.getAttributeValue("containers-title");
    if (seekerElement.getAttributeValue("containers-tip") != null)
      containersTip = seekerElement.getAttributeValue("containers-tip");
    if (seekerElement.getAttributeValue("containers-icon") != null)
      containersIcon = seekerElement.getAttributeValue("containers-icon");
    
    if (seekerElement.getAttributeValue("items-title") != null)
      itemsTitle = seekerElement.getAttributeValue("items-title");
    if (seekerElement.getAttributeValue("items-tip") != null)
      itemsTip = seekerElement.getAttributeValue("items-tip");
    if (seekerElement.getAttributeValue("items-icon") != null)
      itemsIcon = seekerElement.getAttributeValue("items-icon");
  }

  /**
   * Replaces the panel's first column with the item count, container count,
   * name and scope columns.
   */
  protected void buildColumns(GridPanel panel) {
    // Drops the column the base panel added first, so the item count becomes column 0, which the
    // sort below uses.
    panel.removeColumn(panel.getColumn(0));
    panel.addColumn(new ItemCountColumn(this));
    panel.addColumn(new ContainerCountColumn(this));
    panel.addColumn(new TangleNameColumn(this));
    panel.addColumn(new TangleScopeColumn(this));
    panel.setSort(true, 0); // sort on the first column.
  }

  protected List<Tangle> seek(Scope panelScope) {
    return findTangles(panelScope, controller.getProject().getSettings()
        .getDefaultRelationships());
  }

  /**
   * Convenience method allowing users of this API to grab individual tangles and examine their details.
   * 
   * @param scope - limits search to specified scope
   * @param scopeRS - only tangles of items within scope that are related via this relationship-set are reported
   * @return - a List of tangles discovered, or an empty List if none found.
   */
  public List<Tangle> findTangles(Scope scope, RelationshipSet scopeRS) {
    // Stays empty when the builder finds no tangles, so callers always get a list and never null.
    List                result = new ArrayList();

    // Prepares the scope for this relationship set before its graph is read.
    scope.prepare(scopeRS);
    
    Graph        tangleGraph = scope.getGraph(scopeRS, false);
    com.miretra.foundation.tangle.TangleBuilder    tb = new com.miretra.foundation.tangle.TangleBuilder(tangleGraph, null, true, false, true);
    
    if(tb.tangles.size()>0) {
      for(int i=0; i<tb.tangles.size(); i++) {
        
        com.miretra.foundation.tangle.GraphletWrapper w = (com.miretra.foundation.tangle.GraphletWrapper) tb.tangles.get(i);
  
        HiNode scopeNode=null;
        
        List containers = new ArrayList();
        List items = new ArrayList();
        
        // Folds each node of the tangle into the running common ancestor, so scopeNode ends as the
        // smallest item containing all of them.
        for(int j=0; j<w.getGraphlet().getNodes().size(); j++) {
          com.miretra.foundation.hinode.HiNode node = (com.miretra.foundation.hinode.HiNode)((Node)w.getGraphlet().getNodes().get(j)).data;
          
          // The first node seeds the ancestor; each later node narrows it through
          // findCommonAncestor2.
          if(scopeNode==null)
            scopeNode = node;
          else
            scopeNode = scopeNode.findCommonAncestor2(node);
          
          items.add(node);
          
          // Keeps containers free of duplicates: two items in one folder count as one container.
          if(node.getParent2()!=null && !containers.contains(node.getParent2()))
            containers.add(node.getParent2());
        }
        
        // Tangles whose common ancestor lies in a derived subtree are dropped, as are graphlets
        // with no nodes.
        if(scopeNode!=null && !scopeNode.isInDerivedSubtree())
          result.add(new Tangle(scopeNode, items, containers));
      }
      
      return result;
    } else
      return result;
  }
}

/*
 * An edge-trees panel whose two sides are DependencyTrees sharing one selected layer. createTree
 * binds trees built after a layer is chosen, and setSelectedLayer rebinds both sides or clears
 * them, resetting the panel on null.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.PairRelationship;
import com.miretra.foundation.filter.Relationship;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.common.relations.EdgeTree;
import com.miretra.seaview.browser.common.relations.EdgeTreesPanel;

/**
 * A split panel for visualising two item collections side by side.
 * 
 *
 */
public class DependencyTreeSet extends EdgeTreesPanel {

  
  
  /**
   * An optional layer, used to filter what's displayed
   */
  private Graph selectedLayer = null;


  
  public DependencyTreeSet(ProjectBrowser context) {
    
    super(context);

  }



  @Override
  protected EdgeTree createTree(ProjectBrowser context, byte sideId) {

    DependencyTree out = new DependencyTree(context, sideId);
    
    // set layer (if specified)
    if (selectedLayer!=null) {
      out.setLayer(selectedLayer);
    }
    
    return out;
        
  }



  @Override
  protected Relationship createRelation(HierarchyNode[] nodes) {

    // Expects two entries. Only when both sides are null is there no relation; one non-null side
    // is enough for a PairRelationship.
    return nodes[0]==null && nodes[1]==null ? null : new PairRelationship(nodes, true);
    
  }
  

  /**
   * @param layer The layer to set
   */
  public void setSelectedLayer(Graph layer) {

    this.selectedLayer = layer;
    // Loops over sides 0 and 1, the two trees of the panel.
    for (byte side = 0; side < 2; side++) {

      if (layer!=null) {
        
        ((DependencyTree)getTree(side)).setLayer(layer);
        
      } else {
        
        ((DependencyTree)getTree(side)).clearLayer(layer);

      }

    }
    
    // The reset runs only after both sides have been cleared.
    if (layer==null) reset();
    
  }
  
  
  
  public Graph getSelectedLayer() {
    return selectedLayer;
  }
  
}

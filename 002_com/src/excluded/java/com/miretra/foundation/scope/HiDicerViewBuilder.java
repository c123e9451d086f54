/*
 * Builds a view with one HiDicerNode per graph node and then hands it to a structure builder for
 * its final shape. The same object is the naming strategy those builders query for a node's
 * package, the separator and the starting node for path resolution. In entity mode each node is
 * nested under the nearest earlier node whose path is its parent path; otherwise every node starts
 * under the root. setStructureBuilder must be called before buildView, which otherwise throws. It
 * also decides entity mode.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.HiDicer;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.RelationFilter;
import com.miretra.foundation.hinode.ViewBuilder;
import com.miretra.foundation.hinode.ViewOptions;
import com.miretra.foundation.view.usage.UsageKinds;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.foundation.graph.Node;
import com.miretra.util.AlphabeticComparator;
import com.miretra.util.progress.CountedJob;
import com.miretra.util.progress.IndeterminateJob;
import com.miretra.util.job.Job;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HiDicerViewBuilder extends ViewBuilder implements NamingStrategy {

  protected final HiDicer dicer;
  
  private AbstractTreeBuilder structureBuilder = null;

  /**
   * True only while the structure builder is a MixedEntityStructureBuilder; it switches both
   * nesting here and what packageOf returns.
   */
  boolean entityMode;  

  public HiDicerViewBuilder( HiDicer dicer ) {
    // separator() reads charAt(0), so exactly one character is required here rather than checked
    // on each use.
    if(dicer==null || dicer.getSeparator()==null || dicer.getSeparator().length()!=1)
      throw new IllegalArgumentException("HiDicerViewBuilder requires a valid HiDicer that provides a token separator one character long!");
    this.dicer = dicer;
  }
  
  @Override
  public RelationFilter createRelationFilter() {    
    return new UsageKinds();
  }
  
  @Override
  public String getName() {
    return "ViewBuilder for HiDicer";
  }

  public void setStructureBuilder(AbstractTreeBuilder builder) {
    structureBuilder = builder;
    entityMode = (builder instanceof MixedEntityStructureBuilder);
  }

  @Override
  protected HierarchyModel buildView(XBaseModel model, Job monitor, ViewOptions viewOpts) {

    options = viewOpts; 
    
    if(structureBuilder==null)
      throw new RuntimeException("StructureBuilder not set in HiDicerViewBuilder");     

    HierarchyModel view = new HierarchyModel(model, this);    
    
    List nodes = new ArrayList(model.graph.getNodes());
    // The nesting loop only looks backward, so a parent is found only if it precedes its child in
    // this order.
    if(entityMode) Collections.sort(nodes, new AlphabeticComparator());

    List dNodes = new ArrayList();
    
    CountedJob job1 = new CountedJob(monitor, "Generating view", model.graph.getNodes().size());
    monitor.begin(job1);

    HiDicerNode prevNode = null;
    
    for(Iterator iterator = nodes.iterator(); iterator.hasNext();) {  
      
      Node graphNode = (Node) iterator.next();
      HiDicerNode dNode = new HiDicerNode(this, graphNode);
      HiNode parent = view.root;
      // in entity mode, nest a node under the previous one when it is that node's parent path
      if(entityMode && prevNode!=null) {
        String parentName = dNode.getParentPath();
        // The node just before and its ancestors are checked, so a parent separated from its
        // child by a sibling is still found.
        HiNode candidate = prevNode;
        // Example: for "a", "a.b", "a.c", node "a.c" first tests "a.b", then climbs to "a" and
        // nests there. The walk stops at the first node that is not a HiDicerNode, such as the
        // root.
        while(parentName!=null && candidate instanceof HiDicerNode) {
          if(parentName.equals(candidate.getPathName(true))) { parent = candidate; break; }
          candidate = candidate.getParent2();
        }
      }
      parent.addChild(dNode);
      dNodes.add(dNode);
      // Kept even when the node went to the root, so the next node's search starts from it.
      prevNode = dNode;

      monitor.advance(job1, true);          
      
    }

    monitor.end(job1);

    // adjust structure
    
    IndeterminateJob applyJob = new IndeterminateJob(monitor, "Applying structure");
    monitor.begin(applyJob);        
    
    structureBuilder.build(view);

    // For meta-packages, a node left as the only child of its parent replaces that parent. The
    // node is detached before being added to the grandparent, and the emptied parent is removed
    // last.
    if(structureBuilder instanceof MetaPackageStructureBuilder) {
      for (Iterator iterator = dNodes.iterator(); iterator.hasNext();) {
        HiDicerNode  dNode = (HiDicerNode)iterator.next();
        HiNode parent = dNode.getParent2();
        if(parent.getChildNodes().size()==1) {
          dNode.detachFromView();
          parent.getParent2().addChild(dNode);
          parent.detachFromView();
        }
      }
    }

    monitor.end(applyJob);    
    
    return view;
          
  }

  // naming strategy 
  
  @Override
  public int depthOf( Object key) {
    return 0;
  }  

  @Override
  public char separator() {
    return dicer.getSeparator().charAt(0); 
  }


  @Override
  public String packageOf(ModelNode node) {
     // Label "a.b.C" yields "a.b" in entity mode and "a.b.C" otherwise.
     return entityMode ? ((HiDicerNode)node).getParentPath() : node.getPathName(false); 
  }

  @Override
  public String alternateName() {
    return null;
  }

  @Override
  public HiNode resolveNode(ModelNode node, String pkg, Object state) {
    // Path resolution always starts at the view root.
    return node.getView().root;
  }

   
  @Override
  public Object newState() {
    return null;
  }    


}

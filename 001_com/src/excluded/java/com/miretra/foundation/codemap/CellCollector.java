package com.miretra.foundation.codemap;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.hiView.HiViewEdge;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.hiView.RootLevelNode;
import com.miretra.foundation.hiView.entries.NodeEntry;
import com.miretra.foundation.hiView.EdgeNode;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.cluster.PairRelation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helps generate cell edges from a view tree.
 */
public class CellCollector {
  /**
   * Traverses the edge collection of the view and collects one entry
   * per parent node for edges between container nodes whose relation
   * counts exactly one.
   */
  public static List<NodeEntry> collectCellEdges(ViewTree view){
    // The edge collector
    List<NodeEntry> edgeCollection=new ArrayList<NodeEntry>();
    
    // The collected edges
    Map<HiViewNode, NodeEntry> collected=new HashMap<HiViewNode,NodeEntry>();


    
    // The edge cursor to retrieve the edges
    EdgeCursor edgeCursor= view.model.graph.getEdges();
    
    // Only non-null edges carrying the 16777216 flag are considered.
    while(edgeCursor.hasNext()){
      GraphEdge edge=edgeCursor.next();
      if(edge!=null && edge.hasFlag(16777216)){
       // An exception while handling one edge skips just that edge, and the loop goes on.
       try{
        
        // wrap and get the hiview edge
        EdgeNode wrapped=new  EdgeNode(view,edge);
        

        HiViewEdge identified=wrapped.getEdge();

        // No edge to retrieve
        if(identified==null)
          continue;

        // references of the edges
        HiViewNode head=identified.end((byte)0);
        HiViewNode tail=identified.end((byte)1);

    
        // There is at most one entry per head parent. Once a parent has an entry, later edges from
        // its children are ignored, so the first qualifying edge in cursor order wins.
        if(collected.get(head.getParent2())==null){

          
          if(isContainer(head) && isContainer(tail)) {
          
            PairRelation pair = new PairRelation(head,tail,false);

            int weight= pair.getCount();
            
            // Only a container pair whose relations count exactly one yields an entry. That entry
            // is labelled with the pair's label.
            if(weight==1){
              String part=pair.getLabel();
              NodeEntry entry=new NodeEntry(head.getParent2(),identified,part);
              // Add the edge to the collected edges list
              edgeCollection.add(entry);
              
              // Remember the parent node as collected
              collected.put(head.getParent2(),entry);
            }
               
          }
        }
      }catch(Exception e){
      
      }
      }
    }
    
    return edgeCollection;

  }
 
  /**
   * Checks to see if a proposed node is a 
   * container.
   * @param node
   * @return
   */
  protected static boolean isContainer(HiViewNode node){
  // Packages, root-level nodes and any expandable node all count as containers.
  return node.isPackage() || node instanceof RootLevelNode || node.isExpandable();

  }

}

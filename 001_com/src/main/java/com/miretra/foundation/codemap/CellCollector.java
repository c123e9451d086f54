package com.miretra.foundation.codemap;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.RootNode;
import com.miretra.foundation.hiView.entries.NodeEntry;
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
  public static List<NodeEntry> collectCellEdges(HierarchyModel view){
    // The edge collector
    List<NodeEntry> edgeCollection=new ArrayList<NodeEntry>();
    
    // The collected edges
    Map<HiNode, NodeEntry> collected=new HashMap<HiNode,NodeEntry>();


    
    // The edge cursor to retrieve the edges
    EdgeCursor edgeCursor= new EdgeCursor(view.project.graph.getEdges());
    
    // Only non-null edges carrying the 16777216 flag are considered.
    while(edgeCursor.hasNext()){
      Edge edge=edgeCursor.next();
      if(edge!=null && edge.hasFlag(16777216)){
       // An exception while handling one edge skips just that edge, and the loop goes on.
       try{
        
        // the view nodes of the graph edge's ends
        HiNode from=view.getNodeFor(edge.from);
        HiNode to=view.getNodeFor(edge.to);

        // No edge to retrieve
        if(from==null || to==null || from==to)
          continue;

        // the view edge between them
        com.miretra.foundation.hinode.Edge viewEdge=new com.miretra.foundation.hinode.Edge(from,to);

        // references of the edges
        HiNode head=viewEdge.getNode((byte)0);
        HiNode tail=viewEdge.getNode((byte)1);

    
        // There is at most one entry per head parent. Once a parent has an entry, later edges from
        // its children are ignored, so the first qualifying edge in cursor order wins.
        if(collected.get(head.getParent2())==null){

          
          if(isContainer(head) && isContainer(tail)) {
          
            PairRelation pair = new PairRelation(head,tail,false);

            int weight= pair.getCount();
            
            // Only a container pair whose relations count exactly one yields an entry. That entry
            // carries that count as its index.
            if(weight==1){
              NodeEntry entry=new NodeEntry(head.getParent2(),viewEdge,weight);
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
  protected static boolean isContainer(HiNode node){
  // Folders, root nodes and any expandable (non-leaf) node all count as containers.
  return node.isFolder() || node instanceof RootNode || !node.isLeaf();

  }

}

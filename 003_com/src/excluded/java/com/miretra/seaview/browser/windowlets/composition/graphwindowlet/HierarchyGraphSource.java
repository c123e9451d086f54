package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.RollupCalculator;
import com.miretra.foundation.filter.Settings;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.partition.PartitionSlot;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.seaview.RelationshipBuilder;

/**
 * Graph source based on a given base hierarchy element.
 */

public class HierarchyGraphSource implements PartitionSlot {

  protected final HierarchyNode element;
  protected final Settings criteria;
  protected Graph graph;
  public int depth;
  
  /**
   * Constructor
   * 
   * @param criteria bundle of inherited filter criteria
   * @param element the element on which the hierachy should be based
   */
  
  public HierarchyGraphSource(Settings criteria, HierarchyNode element) {
    // The default depth is 10 levels of recursion in each direction.
    this(criteria, element, 10);
  }
  
  public HierarchyGraphSource(
    Settings criteria, HierarchyNode element, int dd
  ) 
  {
  
    this.element = element;
    this.criteria = criteria;
    this.depth = dd;
    
  }
    
  /**
   * Built lazily and cached until reset clears it.
   */
  public Graph getGraph() {
   
    if (graph==null) {
      
      graph = new Graph();
      Node src = graph.addRoot(element);
      // Outgoing edges are added first, then incoming ones, both from the same root node.
      addEdges(src, element, true, depth);
      addEdges(src, element, false, depth);
      
    }

    return graph;
    
  }

  /**
   * Recursive method to add source and target edges to the graph.
   * @param node the core node
   * @param entity the model element being considered
   * @param end <CODE>true</CODE> to add source edges, 
   *   <CODE>false<CODE> to add target edges.
   * @param depth specifies how many further levels to recurse
   */

  private void addEdges(
    Node node, HierarchyNode entity, boolean end, int depth
  ) 
  {

    // Recursion stops at depth 0 or when the element has no graph node behind it.
    if (entity instanceof GraphBackedNode && depth>0) {
    
      EdgeIterator e = ((GraphBackedNode)entity).getGraphNode().getEdges(end ? 0 : 1);
      while (e.hasNext()) {
        
        Edge ge = e.next();
        
        if (ge.getWeight()==0) {
          
          
          int sdf =1;
          
        }
              
        if (isEdgeIncluded(ge)) {

          // get the matching model element for the other end
          HierarchyNode se = entity.getHierarchy().findElement(ge.endpoint(end ? (byte)1 : 0));
          
          // tally up the inherited weight of this edge
          int weight = new RelationshipBuilder(entity, se).forDirection(end ? (byte)0 : 1).getTotalWeight();

          // get or create the associated graph node
          boolean added = true;
          // Nodes are reused by key, so a node reached twice is expanded only from its first
          // visit.
          Node otherNode = graph.findNode(se.getKey());
          if (null==otherNode) {
            added = false;
            otherNode = graph.addNode(se);
          }
          
          Edge gg;
          
          if (end) gg = node.connectTo(otherNode);
          else gg = otherNode.connectTo(node);
          
          // Weight accumulates when several edges map onto the same pair of nodes.
          gg.setWeight(gg.getWeight() + weight);
          RollupCalculator.rollup(ge, gg, true);

          // Only newly added nodes recurse, which also stops cycles from looping.
          if (!added) addEdges(otherNode, se, end, depth - 1);
 
        }
        
      }
    
    }
  
  }
  
  protected boolean isEdgeIncluded(Edge edge) {
    return criteria.includes(edge, 1) || criteria.includes(edge, 2);
  }
  
  // PartitionSlot implementation


  public HierarchyNode getEntity() { return element; }
  
  /**
   * -1 always passes the size check in GraphWindowlet, so the limit is applied to the built node
   * count.
   */
  public int getIndex() { return -1; }
  
  @Override
  public String toString() { return element.getDisplayName(false); }

  @Override
  public boolean equals(Object obj) {
    if (obj==null || !(obj instanceof HierarchyGraphSource)) return false;
    // Equality is element identity plus depth, so navigating to the same element at the same depth
    // does not reload.
    return (element==((HierarchyGraphSource)obj).element && depth==((HierarchyGraphSource)obj).depth);
  }
  
  public void reset() { this.graph = null; }

  public Partitioner getPartitioner() { return null; }

  public String getName() { return "Select a class to view its hierarchy"; }
  
  /**
   * Fixed only when the element has a graph node that the criteria accept; otherwise the windowlet
   * shows the getName prompt.
   */
  public boolean isFixed() { 
    return element instanceof GraphBackedNode ? criteria.accepts(((GraphBackedNode)element).getGraphNode()) : false;
  }
  
}

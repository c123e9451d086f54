package com.miretra.foundation.codemap;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Edge;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayerUtil;
import com.miretra.foundation.layering.runtime.LayeredNode;
import com.miretra.foundation.layering.runtime.CellMetaNode;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.foundation.layering.runtime.RuntimeEdge;
import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;

/**
 * A layering runtime that copies the manual edges of a layered view's meta cells onto this map's
 * cells. It starts disabled.
 */
public class ManualOverrideMap extends LayeringRuntime2{

  private HiViewNode sourceNode=null;

  public void setSourceNode(HiViewNode node){
    sourceNode=node;
  }

  public HiViewNode getSourceNode(){
    return sourceNode;
  }

  private boolean manual=false;
  final LevelizedStructureMap owner;

  protected ManualOverrideMap(LevelizedStructureMap map,LSRuntime rt) {
    super(rt);
    owner=map;
    setDescription("Generated from map");
    
    setEnabled(false);
    
  }

  public void setManual(boolean manual){

    this.manual=manual;

  }

  @Override
  protected boolean isManual(){
    
    return manual;
  }

  public void addManualOverrides(){
    List list=collectCells(true,false);
    Map map=new HashMap();
    List<Edge> mappedOverrides=new ArrayList<Edge>();
    // Each cell's meta node is found in one of three ways: a CellMetaNode pattern, a LayeredNode
    // pattern's meta node, or a CellMetaNode looked up in the layered view by the cell's id. A
    // CellMetaNode that has an owner is discarded.
    for(LayeringCell cell:(List<LayeringCell>)list){
      CellMetaNode nd=null;
      if(cell.getPattern()!=null && cell.getPattern().getView() instanceof CellMetaNode){
        nd=(CellMetaNode)cell.getPattern().getView();
        if(nd.getOwner()!=null)
          nd=null;

      }else if(cell.getPattern()!=null && cell.getPattern().getView() instanceof LayeredNode)
        nd=((LayeredNode)cell.getPattern().getView()).getMetaNode();
      else if(owner.getLayeredView()!=null){
        HiViewNode met=owner.getLayeredView().findNode(cell.getId(),false);
        if(met instanceof CellMetaNode){
          nd=(CellMetaNode)met;
          if(nd.getOwner()!=null)
            nd=null;
        }
      }
      
      if(nd!=null && nd.getCell()!=null){
        // The first cell mapped to a meta cell id wins. Later duplicates are logged and skipped,
        // and their edges are not collected.
        if(!map.containsKey(nd.getCell().getId())){
          map.put(nd.getCell().getId(),cell);
          for(Iterator inner=nd.getCell().getEdgeIterator();inner.hasNext();){
            Edge ov=(Edge)inner.next();
            // Only edges that were not generated are kept as manual overrides.
            if(!((RuntimeEdge)ov).isGenerated())
              mappedOverrides.add(ov);
          }
        }
        else
          HeadwayLogger.warning("SKIPPING: Duplicate cell ID when addingManualOverrides "+nd.getFullName(true)+"; "+nd.getCell().getId());
      }
    }
    // The map counts as manual only when at least one override was found.
    setManual(mappedOverrides.size()>0);
    Map linkedCells=new HashMap();
    for(Edge ov:mappedOverrides){
      LayeringCell firstVal=(LayeringCell)map.get(ov.getSource().getId());
      LayeringCell secondVal=(LayeringCell)map.get(ov.getTarget().getId());
      // An override is recreated only when both of its ends map to cells here. A source cell's
      // links are cleared just once, on its first override, so its later overrides add to that
      // link set instead of wiping each other.
      if(firstVal!=null && secondVal!=null){
        if(linkedCells.get(firstVal.getId())==null){
          linkedCells.put(firstVal.getId(),firstVal);
          firstVal.clearLinks();
        }
        Edge ovr=firstVal.linkTo(secondVal);
        ovr.kind=ov.kind;
      }
    }
  }
  

  @Override
  protected void initialize(){
  
    setAutoExpand(false);
    
  }

  @Override
  public RuntimeNode getRuntimeNode(Object arg){ 
    RuntimeNode member=null;
    
    HiViewNode node=LayerUtil.resolveNode(arg);


    member=findMappedNode(node,this,null);
    if(member!=null){
      if(arg instanceof Node){
        Node nd=(Node)arg;
        // The graph node is attached to the mapped runtime node only once.
        if(!member.containsObject(nd)){
          member.addObject(nd);
        }
      }
    }
    return member;
  }
  
  /**
   * Climbs from the node through its parents until one is found in nodeIndex or nodeCache. Every
   * node passed on the way is cached to that runtime node, so a repeat lookup stops at once. Gives
   * null when no ancestor is mapped.
   */
  private RuntimeNode findMappedNode(HiViewNode node, Grid grid, RuntimeNode ora){
    if(node==null)
      return null;
    RuntimeNode candidate;
    Object val;
    List temp=new ArrayList();
    while(node!=null){ 
      
      val=nodesByKey.get(node);

      if(val==null)
        val=this.lookupCache.get(node);
    
    if(val instanceof RuntimeNode){
       candidate=(RuntimeNode)val;


    for(Object o:temp){
      lookupCache.put(o,candidate);

    }
    
    return (RuntimeNode)val;
    }
    temp.add(node);
    node=node.getParent2();
    }
    
    return null;
  }
  @Override
  protected Map getNamedNodes() {
    return null;
  }
  @Override
  public org.jdom.Element toElement(int depth){
    return super.toElement(depth);
  }
  
}

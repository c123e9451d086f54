/*
 * Keeps a runtime layering grid built from a levelized structure map and maps graph objects onto
 * its cells. addManualOverrides finds each cell's meta node and copies the non-synthetic links of
 * that meta node's cell between the matching cells of this grid. It turns the manual flag on only
 * when such links exist. findNode resolves an object to its view node and climbs the parent chain
 * until a node appears in nodesByKey or lookupCache. It caches that answer for every node it
 * passed on the way, and attaches graph nodes to the cell it returns.
 */
package com.miretra.foundation.codemap;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.layering.runtime.LayerCellNode;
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

public class ManualOverrideMap extends LayeringRuntime2{

  private HiNode sourceNode=null;

  public void setSourceNode(HiNode node){
    sourceNode=node;
  }

  public HiNode getSourceNode(){
    return sourceNode;
  }

  private boolean manual=false;
  private boolean autoExpand=true;
  final LevelizedStructureMap owner;

  protected ManualOverrideMap(LevelizedStructureMap map,LSRuntime rt) {
    super(rt);
    owner=map;
    setDescription("Generated from map");
    
    setEnforced(false);
    
  }

  /**
   * The map of each laid-out view node to its cell, which findNode climbs to map graph nodes.
   */
  public Map getCellMap(){
    return nodesByKey;
  }

  public void setManual(boolean manual){

    this.manual=manual;

  }

  protected boolean isManual(){
    
    return manual;
  }

  public void addManualOverrides(){
    List list=collectCells(true,false);
    Map map=new HashMap();
    List<Override> mappedOverrides=new ArrayList<Override>();
    // Each cell's meta node is found in one of three ways: a CellMetaNode pattern, a LayerCellNode
    // pattern's meta node, or a CellMetaNode looked up in the layered view by the cell's id. A
    // CellMetaNode whose cell belongs to this map itself is discarded.
    for(LayeringCell cell:(List<LayeringCell>)list){
      CellMetaNode nd=null;
      if(cell.getPattern()!=null && cell.getPattern().getModel() instanceof CellMetaNode){
        nd=(CellMetaNode)cell.getPattern().getModel();
        if(nd.getCell()!=null && nd.getCell().getLayering()==owner)
          nd=null;

      }else if(cell.getPattern()!=null && cell.getPattern().getModel() instanceof LayerCellNode)
        nd=((LayerCellNode)cell.getPattern().getModel()).getMetaNode();
      else if(owner.getViewProvider()!=null){
        HiNode met=owner.getViewProvider().getNodeById(cell.getId(),false);
        if(met instanceof CellMetaNode){
          nd=(CellMetaNode)met;
          if(nd.getCell()!=null && nd.getCell().getLayering()==owner)
            nd=null;
        }
      }
      
      if(nd!=null && nd.getCell()!=null){
        // Keyed by the meta node's cell id: the first cell here to claim an id wins, and later
        // cells with the same id are logged and skipped, so that cell's links are copied only
        // once.
        if(!map.containsKey(nd.getCell().getId())){
          map.put(nd.getCell().getId(),cell);
          for(Iterator inner=nd.getCell().linkIterator();inner.hasNext();){
            Override ov=(Override)inner.next();
            if(!((RuntimeEdge)ov).isSynthetic())
              mappedOverrides.add(ov);
          }
        }
        else
          HeadwayLogger.warning("SKIPPING: Duplicate cell ID when addingManualOverrides "+nd.getName(true)+"; "+nd.getCell().getId());
      }
    }
    // An empty result turns manual off again, even if it was set before.
    setManual(mappedOverrides.size()>0);
    Map linkedCells=new HashMap();
    // Each copied link joins the two cells of this grid that claimed the link's source and target
    // cells. A link whose ends were not both claimed is dropped.
    for(Override ov:mappedOverrides){
      LayeringCell firstVal=(LayeringCell)map.get(ov.getSource2().getId());
      LayeringCell secondVal=(LayeringCell)map.get(ov.getTarget().getId());
      if(firstVal!=null && secondVal!=null){
        // A source cell's old links are cleared only on the first link it receives, so its later
        // links add to that one instead of wiping it.
        if(linkedCells.get(firstVal.getId())==null){
          linkedCells.put(firstVal.getId(),firstVal);
          firstVal.clearLinks();
        }
        Override ovr=firstVal.linkTo(secondVal);
        // The new link keeps the allowed setting of the link it copies.
        ovr.allowed=ov.allowed;
      }
    }
  }
  

  protected void initialize(){
  
    // Automatic expansion starts off here; setAutoExpand only stores the flag.
    setAutoExpand(false);
    
  }

  public void setAutoExpand(boolean autoExpand){
    this.autoExpand=autoExpand;
  }

  /**
   * The runtime's node lookup (refreshRuntime asks it for each graph node): the node of the nearest
   * mapped ancestor of the object's view node.
   */
  @java.lang.Override
  public RuntimeNode findNode(Object arg){ 
    RuntimeNode member=null;
    
    HiNode node=OriginResolver.findOrigin(arg);


    member=findMappedNode(node,this,null);
    if(member!=null){
      // Only graph Node arguments are attached to the found cell, once each; other objects are
      // looked up without changing the cell.
      if(arg instanceof Node){
        Node nd=(Node)arg;
        if(!member.containsObject(nd)){
          member.addObject(nd);
        }
      }
    }
    return member;
  }
  
  private RuntimeNode findMappedNode(HiNode node, Grid grid, RuntimeNode ora){
    if(node==null)
      return null;
    RuntimeNode candidate;
    Object val;
    // Holds the nodes climbed past without a match; all of them get cached to the cell found
    // higher up.
    List temp=new ArrayList();
    while(node!=null){ 
      
      val=nodesByKey.get(node);

      // The layout map is checked before the cache, so a node that has its own cell wins over a
      // cached ancestor. Example: a class without a cell whose package has one returns the
      // package's cell and is cached to it.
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
    
    // Reaching past the root with no match gives null, and nothing is cached for the nodes passed.
    return null;
  }
  @java.lang.Override
  protected Map getNamedNodes() {
    // This runtime supplies no named-node map.
    return null;
  }
  @java.lang.Override
  public org.jdom.Element toElement(int depth){
    return super.toElement(depth);
  }
  
}

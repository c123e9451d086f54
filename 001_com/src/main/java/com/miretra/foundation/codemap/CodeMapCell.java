package com.miretra.foundation.codemap;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayerSource;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.runtime.CellMetaNode;
import com.miretra.foundation.layering.runtime.LayerCellNode;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.RuntimeEdge;
import com.miretra.foundation.layering.runtime.LayerSlice;
import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.util.SequenceCounter;
import com.miretra.util.xml.XmlUtil;

import java.util.List;

import javax.json.stream.JsonGenerator;

import org.jdom.Element;

/**
 * A runtime node for one cell of a levelized structure map. It keeps the owning map, whose grid,
 * object cache, view and rendering mode the cell's methods use.
 */
class CodeMapCell extends RuntimeNode {
  final LevelizedStructureMap owner;
  
  public CodeMapCell(LevelizedStructureMap map, LSRuntime runtime, LayerSlice layerGroup) {
    super(runtime, layerGroup);
    this.owner=map;
    
  }
  
  @java.lang.Override
  protected void initSequence() {
    this.sequence=SequenceCounter.next();
  }
  
  @java.lang.Override
  protected void disposeChildren(boolean keepManual) {
     if (!hasSubGrid())
        return;

     // Visits every cell collected from this cell's grid. Unless manual entries are kept, each
     // child's pattern node is first dropped from the owner's object cache, and then the child is
     // removed from the runtime by id.
     for (RuntimeNode child : (List<RuntimeNode>)(List)getSubGrid().collectCells(true, false)) {
        if (! keepManual) {
           LayerSource pat= child.getPattern();
           if (pat!=null && pat.getModel()!=null)
              owner.getGrid().getObjectCache().remove(pat.getModel());
        }
        owner.removeId(child.getId());
     }

    
  }
  @java.lang.Override
  public boolean matches(LayeringItem item, boolean z) {
    // Two code map cells match when both have a pattern node and those nodes are the same. In
    // every other case the inherited matching rule decides.
    if(item instanceof CodeMapCell && getPattern()!=null && getPattern().getModel()!=null && ((CodeMapCell)item).getPattern()!=null && ((CodeMapCell)item).getPattern().getModel()!=null && getPattern().getModel().equals(((CodeMapCell)item).getPattern().getModel()))
      return true;
    
    
    return super.matches(item,z);
  }
  @java.lang.Override
  protected boolean isRemovable() {
    // Code map cells are never removable.
    return false;
  }
  
  

  
  @java.lang.Override
  public String toString() {
    if (getPattern() != null)
      return getPattern().getName().toString();
    else
      return getDisplayName();
  }
  
  @java.lang.Override
  public boolean hasDependencies() {
    // A cell whose own pattern node is an ItemNode counts as having dependencies as soon as its
    // count is positive, without looking at its edges.
    if(getDirectDependencyCount()>0 && isHiViewTarget(this))
       return true;
    
    for (int i=0;i<directives.size();i++) {
      Override edge=directives.get(i);
      if(edge instanceof RuntimeEdge && hasDependencyIn((RuntimeEdge) edge)) {
         return true;
      }
    }
    return false;

    
  }
  @java.lang.Override
  protected boolean hasDependencyIn(RuntimeEdge edge) {

    // Only edges with positive weight count. Such an edge counts when either end is an
    // ItemNode-backed cell, or when both ends are cells in different layers. Edges between plain
    // cells of one layer are ignored.
    if(edge.getWeight2()>0){
      if(isHiViewTarget(edge.source) || isHiViewTarget(edge.target))
        return true;
      
      if( (edge.source instanceof LayeringCell) && (edge.target instanceof LayeringCell) && edge.source.getRow().getIndex() != edge.target.getRow().getIndex())
        return true;
    }
    return false;
    
  }

  /**
   * True only for a cell whose pattern node is a model (graph-backed) node. Any other object, or a
   * cell without a pattern, gives false.
   */
  private boolean isHiViewTarget(Object o) {
    if(o instanceof LayeringCell) {
      LayerSource pat= ((LayeringCell)o).getPattern();
      if(pat!=null && pat.getModel() instanceof ModelNode)
        return true;
    }
    return false;
  }
  @java.lang.Override
  public Element toXml(int i) {
    Element element=new Element("cell");
    XmlUtil.setAttribute(element,"name",getName());
    StringBuffer buffer=new StringBuffer();
    boolean drill=true;
    
    
    // The pattern attribute is the node name followed by the view's separator and a wildcard
    // when the node is expandable. "?" marks an unresolved (placeholder) node and "*" everything
    // else. With separator '.', an expandable node named a.b gives "a.b.*".
    if(pattern!=null && pattern.getModel()!=null) {
      HiNode model=pattern.getModel();
      // Rendering writes the qualified label (the path name doubles a package inside its folder
      // of the same name: org.jdom2.output.output), otherwise the node's own name.
      if(owner.rendering)
        buffer.append(model.getLabel(true));
      else
        buffer.append(model.getName(true));

      // A node that is no model node named "(default)" gets an empty name, so if it is expandable
      // the pattern is just "*" with no leading separator.
      if(!(model instanceof ModelNode) && "(default)".equals(buffer.toString()))
        buffer=new StringBuffer();
      
      drill=!model.isLeaf();
      if(drill) {
        if(buffer.length()>0)
          buffer.append(owner.getViewProvider().provider.separator());
        
        if(model.isPlaceholder())
          buffer.append("?");
        else
          buffer.append("*");
      }
    }
    
    XmlUtil.setAttribute(element,"pattern",buffer.toString());
    
    XmlUtil.setAttribute(element,"vexpanded",expanded);
    XmlUtil.setAttribute(element,"visibility",visibility);
    XmlUtil.setAttribute(element,"drill",drill);
    if(backgroundColor!=null) {
      XmlUtil.setAttribute(element,"bgcolor",backgroundColor.getRed()+","+backgroundColor.getGreen()+","+backgroundColor.getBlue());
    }
    if(foregroundColor!=null) {
      XmlUtil.setAttribute(element,"fgcolor",foregroundColor.getRed()+","+foregroundColor.getGreen()+","+foregroundColor.getBlue());
    }
    // The child grid is written only for an expandable cell with children. A cell without a
    // pattern node keeps drill true.
    if(drill && hasSubGrid())
      element.getChildren().add(getSubGrid().toElement(i));

    return element;
  }

  @java.lang.Override
  protected void writeFocus(JsonGenerator generator, long l1){
    generator.write("focus",this.owner.getFocus(l1));
  }
  
  @java.lang.Override
  public final void buildContents() {
    super.buildContents();
    
    // A nested map is built only when the pattern node leads to a CellMetaNode, directly or
    // through a LayerCellNode's meta node, and that meta node's cell has children. In every other
    // case metaNode is cleared and nothing is built.
    if(getPattern()!=null) {
    
      HiNode metaNode=null;
      CellMetaNode nd=null;
      if(getPattern().getModel() instanceof CellMetaNode) {
        metaNode=getPattern().getModel();
        nd= (CellMetaNode)metaNode;
      }else if(getPattern().getModel() instanceof LayerCellNode) {
        metaNode= getPattern().getModel();
        nd=((LayerCellNode)metaNode).getMetaNode();      
      }
      if(nd==null || nd.getCell()==null || !nd.getCell().hasSubGrid())
        metaNode=null;
    
    if(metaNode!=null){
     LevelizedMapBuilder builder=new LevelizedMapBuilder(owner.layering);

     
     // The builder is set on the meta node (as the map's own rebuild does); a null return means
     // the node still needs expanding, and the grid is left unbuilt.
     if(builder.expandNode(builder,metaNode)!=null)
     
     // The builder fills this cell's child grid after super.buildContents() has run.
     builder.addDescendants(this,getSubGrid(),metaNode,1);
    }
    
    }
  }


  
}

package com.miretra.foundation.codemap;

import com.miretra.foundation.hiView.HiNodeBase;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ItemNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Edge;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.Pattern;
import com.miretra.foundation.layering.runtime.CellMetaNode;
import com.miretra.foundation.layering.runtime.LayeredNode;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.RuntimeEdge;
import com.miretra.foundation.layering.runtime.RuntimeLayerGroup;
import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.util.SequenceCounter;
import com.miretra.util.xml.XmlUtils;

import java.util.List;

import javax.json.stream.JsonGenerator;

import org.jdom2.Element;

/**
 * A runtime node for one cell of a levelized structure map. It keeps the owning map, whose grid,
 * object cache, view and rendering mode the cell's methods use.
 */
class CodeMapCell extends RuntimeNode {
  final LevelizedStructureMap owner;
  
  public CodeMapCell(LevelizedStructureMap map, LSRuntime runtime, RuntimeLayerGroup layerGroup) {
    super(runtime, layerGroup);
    this.owner=map;
    
  }
  
  @Override
  protected void initSequence() {
    this.sequence=SequenceCounter.next();
  }
  
  @Override
  protected void disposeChildren(boolean keepManual) {
     if (!hasChildren())
        return;

     // Visits every cell collected from this cell's grid. Unless manual entries are kept, each
     // child's pattern node is first dropped from the owner's object cache, and then the child is
     // removed from the runtime by id.
     for (RuntimeNode child : (List<RuntimeNode>)getGrid().collectCells(true, false)) {
        if (! keepManual) {
           Pattern pat= child.getPattern();
           if (pat!=null && pat.getView()!=null)
              owner.getGrid().getObjectCache().remove(pat.getView());
        }
        ((LayeringRuntime)owner.getGrid().getRuntime()).removeNode(child.getId());
     }

    
  }
  @Override
  public boolean matches(LayeringItem item, boolean z) {
    // Two code map cells match when both have a pattern node and those nodes are the same. In
    // every other case the inherited matching rule decides.
    if(item instanceof CodeMapCell && getPattern()!=null && getPattern().getView()!=null && ((CodeMapCell)item).getPattern()!=null && ((CodeMapCell)item).getPattern().getView()!=null && getPattern().getView().isSameAs(((CodeMapCell)item).getPattern().getView()))
      return true;
    
    
    return super.matches(item,z);
  }
  @Override
  protected boolean isRemovable() {
    // Code map cells are never removable.
    return false;
  }
  
  

  
  @Override
  public String toString() {
    if (getPattern() != null)
      return getPattern().getText().toString();
    else
      return getDefaultLabel();
  }
  
  @Override
  protected boolean hasDependencies() {
    // A cell whose own pattern node is an ItemNode counts as having dependencies as soon as its
    // count is positive, without looking at its edges.
    if(getDependencyCount()>0 && isHiViewTarget(this))
       return true;
    
    for (int i=0;i<edges.size();i++) {
      Edge edge=edges.get(i);
      if(edge instanceof RuntimeEdge && hasDependencyIn((RuntimeEdge) edge)) {
         return true;
      }
    }
    return false;

    
  }
  @Override
  protected boolean hasDependencyIn(RuntimeEdge edge) {

    // Only edges with positive weight count. Such an edge counts when either end is an
    // ItemNode-backed cell, or when both ends are cells in different layers. Edges between plain
    // cells of one layer are ignored.
    if(edge.getWeight()>0){
      if(isHiViewTarget(edge.getSource()) || isHiViewTarget(edge.getTarget()))
        return true;
      
      if( (edge.getSource() instanceof LayeringCell) && (edge.getTarget() instanceof LayeringCell) && edge.getSource().getLayer().getIndex() != edge.getTarget().getLayer().getIndex())
        return true;
    }
    return false;
    
  }

  /**
   * True only for a Cell whose pattern node is an ItemNode. Any other object, or a cell without a
   * pattern, gives false.
   */
  private boolean isHiViewTarget(Object o) {
    if(o instanceof LayeringCell) {
      Pattern pat= ((LayeringCell)o).getPattern();
      if(pat!=null && pat.getView() instanceof ItemNode)
        return true;
    }
    return false;
  }
  @Override
  public Element toXml(int i) {
    Element element=new Element("cell");
    XmlUtils.setAttribute(element,"name",getName());
    StringBuffer buffer=new StringBuffer();
    boolean drill=true;
    
    
    // The pattern attribute is the node name followed by the language separator and a wildcard
    // when the node is expandable. "?" marks an unresolved ItemNode and "*" everything else. With
    // separator '.', an expandable node named a.b gives "a.b.*".
    if(pattern.getView()!=null) {
      if(pattern.getView() instanceof HiNodeBase) {
        
        if(owner.rendering)
          buffer.append(((HiNodeBase)pattern.getView()).getRenderedName(true));
        else
          buffer.append(((HiNodeBase)pattern.getView()).getDisplayName(true));
      }else {
        if(owner.rendering)
          buffer.append(pattern.getView().getFullName(true));
        else 
          buffer.append(pattern.getView().getDisplayName(true));
      
        // A non-HiNodeBase node named "(default)" gets an empty name, so if it is expandable the
        // pattern is just "*" with no leading separator.
        if("(default)".equals(buffer.toString()))
          buffer=new StringBuffer();
      }
      
      drill=pattern.getView().isExpandable();
      if(drill) {
        if(buffer.length()>0)
          buffer.append(owner.hiView.getLanguage().getSeparator());
        
        if(pattern.getView() instanceof ItemNode) {
          if(!((ItemNode)pattern.getView()).isResolved()) {
            buffer.append("?");
          }else
            buffer.append("*");
        } else
          buffer.append("*");
      }
    }
    
    XmlUtils.setAttribute(element,"pattern",buffer.toString());
    
    XmlUtils.setAttribute(element,"vexpanded",expanded);
    XmlUtils.setAttribute(element,"visibility",visibility);
    XmlUtils.setAttribute(element,"drill",drill);
    if(background!=null) {
      XmlUtils.setAttribute(element,"bgcolor",background.getRed()+","+background.getGreen()+","+background.getBlue());
    }
    if(foreground!=null) {
      XmlUtils.setAttribute(element,"fgcolor",foreground.getRed()+","+foreground.getGreen()+","+foreground.getBlue());
    }
    // The child grid is written only for an expandable cell with children. A cell without a
    // pattern node keeps drill true.
    if(drill && hasChildren())
      element.getChildren().add(grid.toElement(i));

    return element;
  }

  @Override
  protected void writeFocus(JsonGenerator generator, long l1){
    generator.write("focus",this.owner.getFocus(l1));
  }
  
  @Override
  public final void buildContents() {
    super.buildContents();
    
    // A nested map is built only when the pattern node leads to a CellMetaNode, directly or
    // through a LayeredNode's meta node, and that meta node's cell has children. In every other
    // case metaNode is cleared and nothing is built.
    if(getPattern()!=null) {
    
      HiViewNode metaNode=null;
      CellMetaNode nd=null;
      if(getPattern().getView() instanceof CellMetaNode) {
        metaNode=getPattern().getView();
        nd= (CellMetaNode)metaNode;
      }else if(getPattern().getView() instanceof LayeredNode) {
        metaNode= getPattern().getView();
        nd=((LayeredNode)metaNode).getMetaNode();      
      }
      if(nd==null || nd.getCell()==null || !nd.getCell().hasChildren())
        metaNode=null;
    
    if(metaNode!=null){
     LevelizedMapBuilder builder=new LevelizedMapBuilder(owner.layering);

     
     builder.attach(builder,metaNode);
     
     // The builder fills this cell's grid after super.buildContents() has run.
     builder.build(this,getGrid(),metaNode,1);
    }
    
    }
  }


  
}

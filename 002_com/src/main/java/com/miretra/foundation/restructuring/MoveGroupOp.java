/*
 * Moves a selection of nodes under one target. The constructor queues a move per node, preceded by
 * a rename when the target's name index reports a clash. Source and target are held as live nodes
 * when built interactively, or as references when loaded from a saved element. apply resolves
 * missing nodes from those references before running the queue, and writeParams3 prefers live
 * nodes when saving.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.FqnReference;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.RootNode;
import com.miretra.logging.HeadwayLogger;

import java.util.List;

import org.jdom.Element;

/**
 * Moves all of the selected items into the target 'toItem' container.
 * 
 */
public class MoveGroupOp extends CompositeAction {
  
  public static String TYPE_KEY = 	"group-move";
  
  protected FqnReference fromKey = null;
  protected FqnReference toKey = null;

  protected HiNode fromItem = null; 
  protected HiNode toItem = null;

  MoveGroupOp(Element element) {
    super(element);
  }

  MoveGroupOp( String description ) { 
    super(description);
  }
  
  public MoveGroupOp( List selection, HiNode to ) { 
    this( selection, null, to );
  }  
  
  public MoveGroupOp( List selection, HiNode from, HiNode to ) {
    // Requires a non-null target, which the description reads immediately.
    super("Move (" + selection.size() + ") items to " + to.getPathName(true) );
        
    this.fromItem = from;
    this.toItem = to;
    
    // One index is shared by the whole loop, so each item is checked against it after earlier
    // items were registered.
    NameIndex nameIndex = RestructuringHelper.buildIndex(to);
    
    for (Object o : selection) {
      // Every entry is cast to HiNode; any other type throws ClassCastException.
      HiNode n = (HiNode)o;
        
      // check here for naming conflicts and rename accordingly with pre-move rename op
      RenameNode unique = RestructuringHelper.registerUnique(n, nameIndex);
      
      if (unique == null) {
        children.addAction( new MoveNode(n, to) );
      }
      else {
        this.children.addAction( unique );
        // Once renamed, the node is addressed by its current parent and new name.
        this.children.addAction( new MoveNode(n.getParent2(), unique.newName, n.getTypeName(), to) );
      }      
    }
  }    

  //  ----------------------------------------------------------------------
  //  RestructuringOp interface methods
  //  ----------------------------------------------------------------------
  
  @Override
  public String getType() {
    return TYPE_KEY;
  }
  
  //  ----------------------------------------------------------------------
  //  RestructureAction template methods 
  //  ----------------------------------------------------------------------
  
  @Override
  String apply(HierarchyModel model, int mode) {
    if ((this.fromItem == null) && (this.fromKey != null)) {
      this.fromItem = this.fromKey.findNode(model, mode, false);
      
      // A failed lookup is only logged; the inherited apply still runs with the null item.
      if (this.fromItem == null) HeadwayLogger.severe("Cannot reconstruct from fromKey");
    }
      
    if ((this.toItem == null) && (this.toKey != null)) {
      this.toItem = this.toKey.findNode(model, mode, false);

      if (this.toItem == null) HeadwayLogger.severe("Cannot reconstruct from toKey");
    }
      
    return super.apply(model, mode);
  }
  
  @Override
  protected Element writeParams3( Element e ) {
    // Keys are written for items that are known, else the keys read and not yet resolved. A move
    // without a source saves no "from-key".
    Element paramsElem = new Element("group-move");
    e.addContent( paramsElem );

    // A live node is written in preference to a stored key, so a resolved item saves its current
    // reference.
    if (this.fromItem != null) new FqnReference(fromItem).writeTo("from-key", paramsElem);
    else if (this.fromKey != null) this.fromKey.writeTo("from-key", paramsElem);
    
    if (this.toItem != null) new FqnReference(toItem).writeTo("to-key", paramsElem);
    else if (this.toKey != null) this.toKey.writeTo("to-key", paramsElem);
    
    return paramsElem;
  }
  
  @Override
  void loadFromElement() {
    super.loadFromElement();
    
    Element paramsElem = element.getChild("group-move");
    
    if (paramsElem != null) {
      
      // Presence is tested on the "-fqn" child, while the reference itself is read under the base
      // name.
      if (paramsElem.getChild("from-key-fqn") != null) 
        this.fromKey = new FqnReference( paramsElem, "from-key" );
      
      if (paramsElem.getChild("to-key-fqn") != null) 
        this.toKey = new FqnReference( paramsElem, "to-key" );
    }     
  }

  @Override
  public HiNode getModelItem() {
    // Null unless both ends are known. A root source is its own model item; otherwise the nearest
    // shared ancestor of source and target is used.
    if ((fromItem == null) || (toItem == null)) return null;
  
    return (fromItem instanceof RootNode) ? 
        fromItem : fromItem.findCommonAncestor2(toItem);
  }
  
}

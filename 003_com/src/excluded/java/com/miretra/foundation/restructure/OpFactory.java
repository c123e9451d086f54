/*
 * Turns saved op elements and live selections into restructure ops. parse reads the element's
 * "type" attribute and sends it to one of eleven parse methods, each of which passes the element
 * to the matching op's element constructor. The new methods build ops straight from live hierarchy
 * nodes. fromList picks an op kind from the size of a relationship selection.
 */
package com.miretra.foundation.restructure;

import com.miretra.foundation.filter.Edge;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Relationship;

import java.util.List;

import org.jdom.Element;

/**
 * <p>Description: Factory class to create various type of restructure op</p>
 */

public class OpFactory 
{

  public static RestructureOp parse(Element e) {
    // JDOM returns null for a missing attribute, so an element without "type" fails with a
    // NullPointerException on the next comparison.
    String type = e.getAttributeValue("type");
    // For example, type "add-folder" matches CreateFolderOp.ADD_FOLDER_TYPE and gives back a
    // CreateFolderOp.
    if (type.equals(CreateFolderOp.ADD_FOLDER_TYPE)) {
      return parseCreateFolder(e);
    }
    else if (type.equals(FileOp.FILE_TYPE)) {
      return parseFile(e);
    }
    else if (type.equals(EntityOp.ENTITY_TYPE)) {
      return parseEntity(e);
    }
    else if (type.equals(RemoveNodeOp.REMOVE_NODE_TYPE)) {
      return parseRemoveNode(e);
    }
    else if (type.equals(AddEdgeOp.ADD_EDGE_TYPE)) {
      return parseEdge(e);
    }
    else if (type.equals(RenameOp.RENAME_TYPE)) {
      return parseRename(e);
    }
    else if (type.equals(MoveOp.MOVE_TYPE)) {
      return parseMove(e);
    }
    else if (type.equals(CopyOp.COPY_TYPE)) {
      return parseCopy(e);
    }
    else if (type.equals(NewOp.NEW_TYPE)) {
      return parseNew(e);
    }
    else if (type.equals(OtherOp.OTHER_TYPE)) {
      return parseOther(e);
    }
    else if (type.equals(GroupOp.GROUP_TYPE)) {
      return parseGroup(e);
    }
    // A type that matches none of the constants is rejected, and no null is returned.
    throw new IllegalStateException("[Error] Invalid RSOp type passed: "+type);
  }
  
  public static CreateFolderOp parseCreateFolder(Element e) {
    CreateFolderOp cfOp = new CreateFolderOp(e);
    return cfOp;
  }
  
  public static CreateFolderOp newCreateFolder(HierarchyNode parent, String name) {
    return new CreateFolderOp(parent,name);
  }
  
  public static GroupOp parseGroup(Element e) {
    return new GroupOp(e);
  }

  public static GroupOp newGroup(HierarchyNode parent, String name) {
    return new GroupOp(parent,name);
  }

  public static FileOp parseFile(Element e) {
    return new FileOp(e);
  }

  public static EntityOp parseEntity(Element e) {
    return new EntityOp(e);
  }


  /**
   * A selection of one relation becomes a FileOp on that single relation, which is cast to Edge.
   * Two or more become one EntityOp over the whole selection. A size of zero gives null, which
   * callers must check for.
   */
  public static RestructureOp fromList(Relationship selection) {
    if (selection.getSize()==1) {
      return new FileOp((Edge)selection.getRelations().get(0));
    } else if (selection.getSize()>1) {
      return new EntityOp(selection);
    } else {
      return null;
    }
  }

  public static RemoveNodeOp parseRemoveNode(Element e) {
    RemoveNodeOp rnOp = new RemoveNodeOp(e);
    return rnOp;
  }
  
  public static RemoveNodeOp newRemoveNode(HierarchyNode node) {
    return new RemoveNodeOp(node);
  }

  public static RenameOp parseRename(Element e) {
    RenameOp rnOp = new RenameOp(e);
    return rnOp;
  }
  
  public static RenameOp newRename(HierarchyNode node, String newName) {
    return new RenameOp(node,newName);
  }

  public static AddEdgeOp parseEdge(Element e) {
    AddEdgeOp rnOp = new AddEdgeOp(e);
    return rnOp;
  }
  
  public static AddEdgeOp newEdge(HierarchyNode from, HierarchyNode to) {
    return new AddEdgeOp(from,to);
  }

  public static MoveOp parseMove(Element e) {
    MoveOp rnOp = new MoveOp(e);
    return rnOp;
  }
  
  /**
   * The node list is passed on as a raw List, unchecked, to the MoveOp constructor.
   */
  public static MoveOp newMove(List nodes, HierarchyNode target) {
    return new MoveOp(nodes,target);
  }
  
  public static CopyOp parseCopy(Element e) {
    CopyOp rnOp = new CopyOp(e);
    return rnOp;
  }
  
  /**
   * msg is passed through as the CopyOp's third argument.
   */
  public static CopyOp newCopy(List nodes, HierarchyNode target,String msg) {
    return new CopyOp(nodes,target,msg);
  }
  
  public static OtherOp parseOther(Element e) {
    OtherOp rnOp = new OtherOp(e);
    return rnOp;
  }
  
  public static OtherOp newOther(HierarchyNode target) {
    return new OtherOp(target);
  }
  
  public static NewOp parseNew(Element e) {
    NewOp oeOp = new NewOp(e);
    return oeOp;
  }
  
  public static NewOp newNew(HierarchyNode target) {
    return new NewOp(target);
  }
  
}

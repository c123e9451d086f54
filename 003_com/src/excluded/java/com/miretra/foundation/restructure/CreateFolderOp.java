/*
 * Adds a named folder under a parent node and can take it away again. The op is built either from
 * a live parent node and a name, or from a saved XML element whose params give back the name and a
 * NodeRef to the parent. execute resolves that reference against a graph and then refuses a
 * missing parent, a parent that cannot hold children, or a sibling already using the label.
 * Otherwise it wraps a TempFolderNode in an EntityNode and adds it to the parent. The created
 * folder is kept so that undo and equals can use it; each step reports failure as a message and
 * success as null.
 */
package com.miretra.foundation.restructure;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.structure.EntityNode;
import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.util.exceptions.DuplicateNameException;

import java.util.List;

import org.jdom.Element;

/**
 * <p>Description: Creates a folder in the hierarchy.</p>
 */

public class CreateFolderOp extends RestructureOp {


  // properties
  public static String ADD_FOLDER_TYPE = "add-folder";

  /**
   * The persistent form of the parent, written to XML and resolved again in each graph; parentNode
   * is the live node that execute resolves from it.
   */
  private NodeRef parent;
  private String folderName = null;

  private HierarchyNode parentNode = null;
  private HierarchyNode createdFolder = null;

  CreateFolderOp(Element element) {
    super(element);
  }

  CreateFolderOp(HierarchyNode parentNode, String folderName) {
    // The title uses the parent's full path, so folder "Reports" under path P gives "Add Reports
    // to P".
    super("Add " + folderName + " to " + parentNode.getPathString(true));
    this.parentNode = parentNode;
    parent = new NodeRef(this.parentNode);
    this.folderName = folderName;
  }

  public NavigatableItem getNavigatableItem() {
    //TODO deal with what happens when the parent is removed!
    return parent.toNavigatableItem();
  }

  public String getFolderName()
  {
    return folderName;
  }

  public HierarchyNode getCreatedFolder() {
    return createdFolder;
  }

  public String getType() {
    return ADD_FOLDER_TYPE;
  }

  protected Element writeParams(Element element) throws Exception {
    Element params = new Element("params");
    element.addContent(params);
    params.setAttribute("name", folderName);
    // NodeRef adds its own attributes with the "parent" prefix, such as parent_type, next to this
    // op's "name" attribute.
    parent.writeTo("parent",params);
    return params;
  }

  public String validate() {
    if (parent==null) {
      return "Parent cannot be null";
    }
    // Trimming first means a name of only spaces, such as "   ", is rejected just like an empty
    // one.
    if (folderName==null||folderName.trim().equals("")) {
      return "New name cannot be empty";
    }
    return null;
  }

  void readParams() throws Exception {
    Element params = element.getChild("params");
    folderName = params.getAttributeValue("name");
    parent = new NodeRef(params,"parent");
    String force = params.getAttributeValue("force");
  }

  protected String execute(Graph graph) throws Exception {
    try {
      // Passing false means a parent that cannot be found is reported, not created.
      parentNode = parent.resolve(graph,false);
      if (parentNode==null) {
        return "Parent not found.";
      }
  
      if (!parentNode.canHaveChildren()) {
        return "Parent cannot contain children";
      }
  
      if (folderNameExists()) {
        return "Node with that name already exists.";
      }
      
      // The folder is built on the hierarchy of the graph being executed, and the reference is
      // kept for undo and equals.
      createdFolder = new EntityNode(new TempFolderNode(graph.hierarchy,folderName));
      parentNode.addChild(createdFolder);
  
      return null;
    } 
    catch (DuplicateNameException e) {
      return "Create folder abandoned as name not unique.";
    }
  }


  /**
   * Compares the exact, case-sensitive labels of direct children only, using the parentNode set by
   * execute.
   */
  private boolean folderNameExists() {
    List children = parentNode.getChildren();
    for (int i=0;i<children.size();i++) {
      HierarchyNode testChild = (HierarchyNode)children.get(i);
      if (testChild.getLabel(false)
          .equals(folderName)) {
            return true;
          }
    }
    return false;
  }

  public boolean equals(Object obj) {
    if (!super.equals(obj)) {
      return false;
    }
    
    if (obj instanceof CreateFolderOp) {
      // Two ops count as the same while either one has not created its folder yet; after both have
      // run, their created folders must be equal.
      if (createdFolder==null||((CreateFolderOp)obj).createdFolder==null) {
        return true;
      }
      
      return createdFolder.equals(((CreateFolderOp)obj).createdFolder);
    }
    else {
      return true;
    }    
  }

  protected String undo() throws Exception {
    // Fails when execute never created a folder or when remove reports false.
    if (createdFolder!=null&&createdFolder.remove()) {
      return null;
    }
    else {
      return "Undo of create folder failed.";
    }
   
  }

  public HierarchyNode getFolder() {
    return createdFolder;
  }

}

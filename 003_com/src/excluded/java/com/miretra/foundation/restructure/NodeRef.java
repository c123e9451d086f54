/*
 * Holds a reference to a hierarchy node that can be saved and resolved again later. It records the
 * node's full path, type name, description and root flag. writeTo stores these as attributes that
 * share a prefix, and the element constructor reads them back. resolve returns the graph root for
 * a root reference and otherwise looks the node up by its path.
 */
package com.miretra.foundation.restructure;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.navigatable.NavigatableItem;

import org.jdom.Element;

/**
 * <p>Description: A reference to a hierarchy node in the model.</p>
 */

public class NodeRef {
  
  /**
   * The full path from getPathString(true); this is the lookup key given to findNode.
   */
  final String name;
  final String type;
  final String path;
  final boolean isRoot;
  public NodeRef(HierarchyNode node) {
    
    name = node.getPathString(true);
    type = node.getTypeName();
    path = node.getDescription();
    isRoot = node.isRoot();
  }

  /**
   * With attName "parent" this reads parent, parent_type, parent_path and parent_isroot; a missing
   * type becomes "unknown", and any value for the root attribute, even "false", sets isRoot.
   */
  public NodeRef(Element element, String attName) {
    name = element.getAttributeValue(attName);
    if (element.getAttributeValue(attName+"_type")!=null) {
      type = element.getAttributeValue(attName+"_type");
    }
    else {
      type = "unknown";
    }
    
    if (element.getAttributeValue(attName+"_path")!=null) {
       path = element.getAttributeValue(attName+"_path");
    }
    else {
      path = null;
    }
    
    if (element.getAttributeValue(attName+"_isroot")!=null) {
      isRoot = true;
    }
    else {
      isRoot = false;
    }
       
  }

  public NavigatableItem toNavigatableItem() {
    return new NavigatableItem(name,type,path,null);
  }

  /**
   * Type is always written, while path and the root flag are written only when present, so the
   * element constructor rebuilds the same values.
   */
  public void writeTo(String attName, Element params) {
    params.setAttribute(attName,name);
    params.setAttribute(attName+"_type",type);
    if (path!=null) {
      params.setAttribute(attName+"_path",path);
    }
    
    if (isRoot) {
      params.setAttribute(attName+"_isroot","true");
    }
  }

  public HierarchyNode resolve(Graph graph, boolean createFolder) {
    // A root reference skips the name lookup completely.
    if (isRoot) {
      return graph.getRoot();
    }
    else {
      return graph.findNode(name,createFolder);
    }
  }

  /**
   * Requires another NodeRef with two non-null equal names and a matching root flag; two null
   * names never match.
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof NodeRef)) {
      return false;
    }
    
    if (obj instanceof NodeRef) {
      boolean result;
      if (name!=null&&((NodeRef)obj).name!=null) {
        result = name.equals(((NodeRef)obj).name);
      }
      else {
        result = false;
      }
      
      if (result) {
        result = (isRoot == ((NodeRef)obj).isRoot);
      }
      return result;
    }
    else {
      return true;
    }
  }
  
  

}

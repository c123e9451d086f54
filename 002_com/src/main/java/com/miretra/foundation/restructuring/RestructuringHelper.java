package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Row;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RestructuringHelper {
   
   /** 
    * Returns <code>true</code> if a model node or derived child of the given
    * model node is named <code>name</code> and of the same type as <code>type</code>
    * and is not contained in <code>exclude</code>.
    */
   public static boolean containsNamedItem(HiNode item, String name, String type, List<HiNode> exclude) {
      
      // Direct children are searched first; derived children are searched only when the node
      // reports having them.
      if(containsNamedIn(item.getChildNodes(), name, type, exclude))
         return true;
      else if(item.hasDerivedChildren() && containsNamedIn(item.getDerivedChildren(), name, type, exclude))
         return true;
      else
         return false;
      
   }

   private static boolean containsNamedIn(List<HiNode> children, String name, String type, List<HiNode> exclude) {
      if(children == null)
         return false;

      for(Iterator it = children.iterator(); it.hasNext();) {
         HiNode item = (HiNode) it.next();
         // A null type matches any type name. Names are compared with getName(false), unlike
         // findChild, which uses getName(true).
         if(item.getName(false).equals(name) && (type == null || item.getTypeName().equals(type))) {
            if(exclude != null) {
               // A match found in exclude is skipped and the scan goes on, so a later sibling with
               // the same name can still match.
               if(!exclude.contains(item))
                  return true;
            } else
               return true;
         }
      }

      return false;
   }

   /** 
    * Registers the name of <code>item</code> in <code>nameIndex</code>. If the name is
    * already taken, a unique name is built from the first characters of the ancestors
    * and a rename action to that name is returned.
    * @param item the item to register.
    * @param nameIndex a map containing currently registered names and the associated items
    * @return the rename action for the item, or <code>null</code> if its name was already unique.
    */
   public static RenameNode registerUnique(HiNode item, NameIndex nameIndex) {
      // determine the unqualified class name (leaf node)
      String fullName = item.getName(true);

      // if item has the same name of a descendant, qualify with ancestor prefixes to create a unique name
      if(nameIndex.containsItem(item)) {
         //prefix with the first character for each parent
         HiNode parent = item.getParent2();

         // Each ancestor below the root adds its first character and "_". For example, item "Foo"
         // under "b", under "a", under the root becomes "a_b_Foo". An ancestor with an empty name
         // makes charAt(0) throw.
         while (!parent.isRootNode()) { 
            fullName = parent.getName(true).charAt(0) + "_" + fullName;
            parent = parent.getParent2();
         }

         // The prefixed name can still be taken, so a numeric suffix may be added as well.
         fullName = uniqueName(nameIndex, fullName, item.getTypeName());
         nameIndex.putWithName(fullName, item);

         return new RenameNode(item, fullName);
      } else {
         nameIndex.putWithName(fullName, item);
         return null;
      }
   }

   public static RenameNode registerWithName(HiNode item, NameIndex nameIndex) {
      String name = uniqueName(nameIndex, item.getPathName(false), item.getTypeName());
      nameIndex.putWithName(name, item);

      return new RenameNode(item, name);
   }

   /**
    * Tries name, then name_1, name_2 and so on, until the name plus type is free. The suffix is
    * always added to the original name. If "X" and "X_1" are taken, the result is "X_2".
    */
   public static String uniqueName(NameIndex nameIndex, String name, String type) {
      int duplicateCounter = 1;
      String candidateName = name;
      while(nameIndex.containsName(candidateName, type)) {
         candidateName = name + "_" + duplicateCounter;
         duplicateCounter++;
      }
      return candidateName;
   }

   public static NameIndex buildIndex(HiNode parent) {
      NameIndex index = new NameIndex();
      indexChildren(parent.getChildNodes(), index);
      if(parent.hasDerivedChildren()) {
         indexChildren(parent.getDerivedChildren(), index);
      }
      
      return index;
   }
   
   private static void indexChildren(List<HiNode> children, NameIndex index) {
      for (HiNode child : children) {
         // putByName returns the item it displaced. Non-null means two children share a name and
         // type name.
         if(index.putByName(child) != null) { 
            //a child with the same name already resides in the parent node
            //cancel the restructuring
            throw new RuntimeException("Cancelled due to parent having two children with the same name (" + child + ").\n" +
            "Please correct transformations to avoid this scenario.");
         }
      }
   }
   
   /**
    * Collects the atoms of a node: counted (container) nodes are only descended through, and the
    * first uncounted node on each path is collected without entering its subtree, so an uncounted
    * root yields just the root.
    */
   public static void collectLeaves(HiNode root, List<HiNode> leaves) {
      if(root.isCounted()) {
         for(HiNode child : root.getChildNodes())
            collectLeaves(child, leaves);
      } else {
         leaves.add(root);
      }
   }

   public static HiNode findChild(HiNode parent, String name, String type) {
      // Only direct children are searched, not derived ones. A null type matches any child.
      for(Iterator<HiNode> it = parent.getChildNodes().iterator(); it.hasNext();) {
         HiNode child = it.next();
         if(child.getName(true).equals(name) && (type == null || type.equals(child.getTypeName()))) 
            return child;
      }
      
      return null;
   }

   /**
    * Collects the nodes a group cell stands for: cells whose pattern has a node are recorded, each
    * node mapped to itself; other group (literal) cells are searched recursively, and the remaining
    * cells are skipped.
    */
   public static void collectLayerTargets(LayeringCell c, HashMap<HiNode, HiNode> targets) {
      if(c.hasSubGrid()) {
         Grid child = c.getSubGrid();
         for(int rowN = 0; rowN < child.getRowCount(); rowN++) {
            Row row = child.getRow(rowN);
            for(int cellN = 0; cellN < row.getCellCount(); cellN++) {
               LayeringCell cell = row.getCell(cellN);
               if(cell.getPattern() != null && cell.getPattern().getModel() != null)
                  targets.put(cell.getPattern().getModel(), cell.getPattern().getModel());
               else if(cell.hasLiteralPattern())
                  collectLayerTargets(cell, targets);
            }
         }
      }
   }
}

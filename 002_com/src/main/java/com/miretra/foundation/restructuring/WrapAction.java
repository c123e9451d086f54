package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.HiNode;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class WrapAction extends MoveGroupOp {

   public static String TYPE_NAME = "wrap";

   WrapAction(Element params) {
      super(params);
   }
   /**
    * 
    * @param items the items to wrap
    * @param newParent the new parent item of the items being wrapped
    * @param name the name of the group to create
    * @param ensureUniqueness whether the group name is made unique within the new parent
    */
   WrapAction(List<HiNode> items, HiNode newParent, String name, boolean ensureUniqueness) {
      super("Wrap (" + items.size() + ") items into " + name + " in " + newParent.getPathName(true));

      // The group becomes an extension only if no item's parent is counted. The scan stops at the
      // first counted parent.
      boolean createExtension = true;
      Iterator<HiNode> it = items.iterator();
      while(createExtension && it.hasNext()) {
         HiNode item = it.next();
         if(item.getParent2().isCounted())
            createExtension = false;
      }

      // the name of the group to create
      String gName = name;
      String gType = "folder";
      if(ensureUniqueness) {
         // Uniqueness is checked against newParent's children and derived children, using the
         // "folder" type. buildIndex throws if the parent already holds two children with the same
         // name and type.
         String candidateName = RestructuringHelper.uniqueName(RestructuringHelper.buildIndex(newParent), name, gType);
         gName = candidateName;
      }

      // create the group
      if(createExtension) {
         children.addAction(new AddExtensionNodeAction(newParent, gName));
         gType = "extension";
      } else {
         children.addAction(new AddFolderAction(newParent, gName));
      }
      
      // move all live children to the group
      NameIndex nameIndex = new NameIndex();
      for(Iterator<HiNode> itItems = items.iterator(); itItems.hasNext();) {
         HiNode item = itItems.next();

         RenameNode fqnAction = RestructuringHelper.registerUnique(item, nameIndex);
         if(fqnAction == null) {
            children.addAction(new MoveNode(item, newParent, gName, gType));
         } else {
            children.addAction(fqnAction);
            // The rename is queued first, so the move locates the item by its parent and its new
            // name.
            children.addAction(new MoveNode(item.getParent2(), fqnAction.newName, item.getTypeName(), newParent, gName, gType));
         }
      }

      // Only when the group name was made unique is a rename of the group, involving the requested
      // name, appended after all moves.
      if(!gName.equals(name)) {
         children.addAction(new RenameNode(newParent, gName, gType, name));
      }

   }

   @Override
   public String getType() {
      return TYPE_NAME;
   }

   @Override
   public HiNode getModelItem() {
      // The first child action is the group creation, so its model item stands for the whole wrap.
      if(children.getActions().size() > 0) {
         RestructureAction first = children.getActions().get(0);
         return first.getModelItem();
      }
      return null;
   }
}
